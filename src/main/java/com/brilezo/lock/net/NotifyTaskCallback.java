/*
 * Shows the deferred new-version notification when its countdown task fires, after clearing the
 * stored expire time so UpdateChecker.scheduleNotify no longer treats a notification as pending.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.TaskListener;
import com.brilezo.lock.storage.NotificationStore;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.settings.function.NotificationHelper;

final class NotifyTaskCallback implements TaskListener {
    final UpdateChecker owner;
    final String title;
    final String text;
    final String ticker;

    NotifyTaskCallback(UpdateChecker checker, String title, String text, String ticker) {
        owner = checker;
        this.title = title;
        this.text = text;
        this.ticker = ticker;
    }

    @Override
    public void onTrigger(CountdownTask countdownTask) {
        try {
            NotificationStore notificationStore = new NotificationStore(FLockerApp.appContext);
            notificationStore.setExpireTime(0);
            notificationStore.release();
            // The strings go out in constructor order; scheduleNotify supplies title, reminder
            // text and content, matching the immediate showVersionNotification call in
            // UpdateChecker.onSuccess.
            NotificationHelper.showVersionNotification(FLockerApp.appContext, title, text, ticker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
