/*
 * Keeps the clock and date pattern of a DiyV3Widget current: when a registered time, date or
 * time-zone broadcast arrives, it replaces the widget's shared Date and SimpleDateFormat, which
 * the widget reads when drawing.
 */
package com.brilezo.lock.object.diy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

final class DateChangeReceiver
  extends BroadcastReceiver
{
  final DiyV3Widget owner;

  DateChangeReceiver(DiyV3Widget diyV3Widget)
  {
	  super();
      owner = diyV3Widget;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    owner.now = null;
    owner.now = new Date(System.currentTimeMillis());
    owner.dateFormat = null;
    // A new formatter picks up the current default time zone, which a SimpleDateFormat fixes when
    // it is built.
    owner.dateFormat = new SimpleDateFormat(AppUtils.getStringSafe(
      AppConfig.context, R.string.wetherformartday2));
  }
}
