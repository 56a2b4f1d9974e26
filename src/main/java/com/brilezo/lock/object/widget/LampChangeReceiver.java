/*
 * Forwards the app's own broadcasts to one LampObject. A function-change action re-reads whether
 * the lamp accepts taps, and a lamp-change action redraws it for the current torch flag.
 */
package com.brilezo.lock.object.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LampChangeReceiver extends BroadcastReceiver
{
  final LampObject lamp;

  LampChangeReceiver(LampObject lampobject)
  {
    this.lamp = lampobject;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    try
    {
      if (intent.getAction().equals("com.brilezo.lock.function.change"))
        this.lamp.functionEnabled = LampObject.readFunctionEnabled();
      // Runs at most once, since the body returns.
      while ("com.brilezo.lock.lamp.change".equals(intent.getAction()))
      {
        this.lamp.refresh();
        return;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
