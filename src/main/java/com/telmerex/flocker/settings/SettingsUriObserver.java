/*
 * Watches for content changes and refreshes the notification-access summary in the settings
 * activity when the listener setting changes, using the same two-step flag pattern as
 * AppCountObserver.
 */
package com.telmerex.flocker.settings;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.telmerex.flocker.common.PrefsUtil;

final class SettingsUriObserver extends ContentObserver {
    final SettingsActivity activity;

    SettingsUriObserver(SettingsActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    /**
     * Set when a callback carries listenerUri and cleared once the summary has been refreshed.
     */
    private boolean changed;
    
    @Override
    public final void onChange(boolean selfChange) {
        // From API 16 on, the call goes to the two-argument form with a null URI.
        if (Build.VERSION.SDK_INT >= 16) {
            onChange(selfChange, null);
        } else if (activity.notificationEnabled != PrefsUtil.isNotificationListenerEnabled(activity)) {
            activity.refreshNotificationSummary(false);
        }
    }
    
    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        // A callback for listenerUri only arms the flag. The refresh happens on the next callback
        // with a different or null URI.
        if (activity.listenerUri.equals(uri)) {
            changed = true;
        } else if (changed) {
            changed = false;
            activity.refreshNotificationSummary(false);
        }
    }
  
}
