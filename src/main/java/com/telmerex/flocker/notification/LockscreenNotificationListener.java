/*
 * Notification listener service that mirrors notifications from allowed packages into
 * NotificationMonitor's cache. Binding stores the running instance in a static field and registers
 * with the monitor, and unbinding clears both. Notifications are cached with notify false, so this
 * class sends NOTIFICATION_CHANGED_ACTION itself.
 */
package com.telmerex.flocker.notification;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class LockscreenNotificationListener extends NotificationListenerService {
    private static final String TAG = "FLocker.Notification";
    /**
     * Set in onBind and cleared in onUnbind. While it is null, cancel requests are dropped.
     */
    private static LockscreenNotificationListener instance;

    private void postNotification(StatusBarNotification statusBarNotification) {
        String packageName = statusBarNotification.getPackageName();
        // The tag and id are kept with the cached item so that cancelPostedNotification can later
        // target this exact notification.
        NotificationMonitor.cacheNotification(this, packageName, statusBarNotification.getNotification(), false, statusBarNotification.getTag(), statusBarNotification.getId());
    }

    /**
     * Does nothing when the service is not bound.
     */
    static void cancelPostedNotification(String packageName, String tag, int id) {
        if (null != instance) {
            instance.cancelNotification(packageName, tag, id);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        instance = this;
        NotificationMonitor.register(this);
        return super.onBind(intent);
    }

    @Override
    public final void onListenerConnected() {
        super.onListenerConnected();
        // get initial notifications, which the system answers only once this listener is connected
        if (!(NotificationMonitor.allowedPackages == null || NotificationMonitor.allowedPackages.size() <= 0)) {
            try {
                StatusBarNotification[] statusBarNotifications = getActiveNotifications();
                if (statusBarNotifications != null && statusBarNotifications.length > 0) {
                    // Counts the cached items so that one broadcast covers the whole batch, and
                    // none goes out when no allowed package had an active notification.
                    int reported = 0;
                    for (StatusBarNotification statusBarNotification : statusBarNotifications) {
                        String packageName = statusBarNotification.getPackageName();
                        if (NotificationMonitor.allowedPackages.contains(packageName)) {
                            postNotification(statusBarNotification);
                            reported++;
                        }
                    }
                    if (reported > 0) {
                        sendBroadcast(new Intent(NotificationMonitor.NOTIFICATION_CHANGED_ACTION));
                    }
                }
            } catch (Exception e) {
                // A failure here only loses the initial snapshot; notifications posted later still
                // arrive through onNotificationPosted.
                Log.w(TAG, "Failed to getActiveNotifications: " + e);
            }
        }
    }

    @Override
    public final void onNotificationPosted(StatusBarNotification statusBarNotification) {
        if (null != NotificationMonitor.allowedPackages) {
            String packageName = statusBarNotification.getPackageName();
            if (NotificationMonitor.allowedPackages.contains(packageName)) {
                postNotification(statusBarNotification);
                sendBroadcast(new Intent(NotificationMonitor.NOTIFICATION_CHANGED_ACTION));
            }
        }
    }

    @Override
    public final void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        if (null != NotificationMonitor.activeNotifications) {
            String packageName = statusBarNotification.getPackageName();
            // The cache holds one item per package, so removing any notification of a package
            // drops that package's entry. A broadcast follows only when an entry existed.
            if (null != NotificationMonitor.activeNotifications.remove(packageName)) {
                sendBroadcast(new Intent(NotificationMonitor.NOTIFICATION_CHANGED_ACTION));
            }
        }
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        instance = null;
        NotificationMonitor.release(this);
        return super.onUnbind(intent);
    }
}
