/*
 * Keeps a BatteryWidget2's battery fields in step with each battery-changed broadcast: it copies
 * level, scale and the charging flag into the widget. When the device is charging, it also resets
 * the widget's fill ratio to level divided by scale.
 */
package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryReceiver2 extends BroadcastReceiver
{
  final BatteryWidget2 owner;

  BatteryReceiver2(BatteryWidget2 widget)
  {
	  owner = widget;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    String str = intent.getAction();
    if ("android.intent.action.BATTERY_CHANGED".equals(str))
    {
      int i = intent.getIntExtra("status", 1);
      owner.level = intent.getIntExtra("level", 0);
      owner.scale = intent.getIntExtra("scale", 100);
      boolean bool = false;
      // Status 2 is the platform's charging status value; every other status, including the
      // default of 1 when the extra is missing, counts as not charging.
      if (i == 2)
        bool = true;
      owner.charging = bool;
      if (owner.charging)
      	owner.ratio = (owner.level / owner.scale);
    }
  }
}
