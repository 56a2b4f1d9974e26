package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryReceiver2 extends BroadcastReceiver
{
  final BatteryWidget2 owner;

  BatteryReceiver2(BatteryWidget2 paramBatteryWidget2)
  {
	  owner = paramBatteryWidget2;
  }

  @Override
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    String str = paramIntent.getAction();
    if ("android.intent.action.BATTERY_CHANGED".equals(str))
    {
      int i = paramIntent.getIntExtra("status", 1);
      owner.level = paramIntent.getIntExtra("level", 0);
      owner.scale = paramIntent.getIntExtra("scale", 100);
      boolean bool = false;
      if (i == 2)
        bool = true;
      owner.charging = bool;
      if (owner.charging)
      	owner.ratio = (owner.level / owner.scale);
    }
  }
}
