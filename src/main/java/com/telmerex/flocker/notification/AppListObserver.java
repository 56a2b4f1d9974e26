/*
 * Watches the content URI of the notification app-list preference. When the list changes, it
 * stores the new value in NotificationMonitor.appListPref and calls
 * NotificationMonitor.reloadAppList. On API 16 and later a change to appListUri only sets
 * pendingChange, and the reload waits for the next callback with any other URI. Older releases
 * re-read the preference at once.
 */
package com.telmerex.flocker.notification;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.PrefsUtil;

final class AppListObserver extends ContentObserver {
    private boolean pendingChange;

    AppListObserver(Handler handler) {
        super(handler);
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void onChange(boolean selfChange) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // A null uri never equals appListUri, so this call can only complete a pending change.
            onChange(selfChange, null);
        } else {
            String oldPref = NotificationMonitor.appListPref;
            NotificationMonitor.appListPref = PrefsUtil.getNotificationApps(FLockerApp.appContext);
            boolean changed = true;
            // The list counts as changed when the new text differs, or when it became empty after
            // being non-empty. Two empty values count as no change.
            if (!TextUtils.isEmpty(NotificationMonitor.appListPref)) {
                changed = !NotificationMonitor.appListPref.equals(oldPref);
            } else if (TextUtils.isEmpty(oldPref)) {
                changed = false;
            }
            if (changed) {
                NotificationMonitor.reloadAppList();
            }
        }
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        if (NotificationMonitor.appListUri.equals(uri)) {
            pendingChange = true;
        } else if (pendingChange) {
            pendingChange = false;
            NotificationMonitor.appListPref = PrefsUtil.getNotificationApps(FLockerApp.appContext);
            NotificationMonitor.reloadAppList();
        }
    }
}
