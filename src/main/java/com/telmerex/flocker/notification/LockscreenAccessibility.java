/*
 * Accessibility service that feeds notification events into NotificationMonitor. Connecting
 * registers it with the monitor and destruction releases it. An event is passed on only while
 * CoreService.isSelfFinished() is false, its package is in allowedPackages, it has a class name
 * and its joined text is non-empty. The attached Notification is then cached with notify true, so
 * the monitor broadcasts the change itself.
 */
package com.telmerex.flocker.notification;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.telmerex.flocker.lockscreen.CoreService;

public class LockscreenAccessibility extends AccessibilityService {

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (!CoreService.isSelfFinished()) {
            CharSequence packageName = event.getPackageName();
            if (packageName != null && NotificationMonitor.allowedPackages != null
                    && NotificationMonitor.allowedPackages.contains(packageName)) {
                CharSequence className = event.getClassName();
                // Rejects class names that contain Toast$TN at a position after the first
                // character.
                if (className != null && className.toString().indexOf("Toast$TN") <= 0) {
                    StringBuilder text = new StringBuilder();
                    for (CharSequence t : event.getText()) {
                        text.append(t);
                    }
                    if (!TextUtils.isEmpty(text.toString())) {
                        Notification notification = (Notification) event.getParcelableData();
                        if (notification != null) {
                            // Accessibility events give no tag or id, so null and 0 are stored in
                            // their place.
                            NotificationMonitor.cacheNotification(this, packageName.toString(), notification, true, null, 0);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationMonitor.release(this);
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        NotificationMonitor.register(this);
    }
}
