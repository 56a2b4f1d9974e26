package com.telmerex.flocker.notification;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.view.accessibility.AccessibilityEvent;

public final class LockscreenAccessibilityPreJellyBean extends LockscreenAccessibility {
    /**
     * The base registration runs first. The service info is then set in code so that only
     * notification state changes arrive, at most once per 100 ms.
     */
    @Override
    protected final void onServiceConnected() {
        super.onServiceConnected();
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        //Requested notification events
        info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;   //Feedback to be provided to the user in response 
        info.flags = AccessibilityServiceInfo.DEFAULT;
        info.notificationTimeout = 100;           //Timeout after a notification event received  
        setServiceInfo(info);
    }
}
