package com.brilezo.lock.object.unlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by TimeDateWidget for time, date and time-zone changes.
 */
final class TimeChangeReceiver extends BroadcastReceiver {
  final TimeDateWidget widget;
  
  TimeChangeReceiver(TimeDateWidget w) {
    widget = w;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent) {
    // Makes the widget read the clock afresh on its next update.
    widget.time = null;
  }
}
