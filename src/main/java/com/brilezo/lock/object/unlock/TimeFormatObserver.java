/*
 * Watches the system 12/24-hour setting and mirrors it into the widget. register observes the
 * time_12_24 settings URI. On a real change, onChange updates use12HourFormat and sets
 * forceRefresh so the next onInit rewrites the hour.
 */
package com.brilezo.lock.object.unlock;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;

import com.telmerex.flocker.FLockerApp;

final class TimeFormatObserver extends ContentObserver {
  final TimeDateWidget widget;
  
  public TimeFormatObserver(TimeDateWidget target, Handler handler) {
    super(handler);
    widget = target;
  }
  
  public final void register() {
    FLockerApp.appContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("time_12_24"), false, this);
  }

  public final void unregister() {
    FLockerApp.appContext.getContentResolver().unregisterContentObserver(this);
  }

  @Override
  public final void onChange(boolean selfChange) {
    // The one-argument callback forwards to the two-argument one so both share the same check.
    onChange(selfChange, null);
  }

  @Override
  public final void onChange(boolean selfChange, Uri uri) {
    boolean twelveHour = !DateFormat.is24HourFormat(FLockerApp.appContext);
    if (widget.use12HourFormat != twelveHour) {
      widget.use12HourFormat = twelveHour;
      widget.forceRefresh = true;
    }
  }
}
