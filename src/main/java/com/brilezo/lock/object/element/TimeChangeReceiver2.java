/*
 * Forwards each broadcast it receives to a ClockWidget, first refreshing the widget's 12/24-hour
 * flag so that updateTime reads the matching hour field.
 */
package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;

import java.util.Calendar;

final class TimeChangeReceiver2 extends BroadcastReceiver 
{
	final ClockWidget clock;
	TimeChangeReceiver2(ClockWidget c)
	{
		clock = c;
	}
      @Override
      public final void onReceive(Context context, Intent intent)
      {
    	  clock.is12Hour=!DateFormat.is24HourFormat(context);
          Calendar calendar = Calendar.getInstance();
          clock.updateTime(calendar);
          calendar.clear();
      }
     

}
