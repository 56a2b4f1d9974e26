package com.brilezo.lock.service;

import android.app.NotificationManager;
import android.content.Intent;

import com.brilezo.lock.net.NotificationHelper;

/**
 * Carries a notify intent to the service handler, where the notification is posted.
 */
final class NotifyRunnable implements Runnable {
    final Intent intent;
    final LockLifeReceiver receiver;

    NotifyRunnable(LockLifeReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public final void run() {
        NotificationManager notificationManager = NotificationHelper.getNotificationManager();
        LockLifeService.postNotification(this.receiver.service,notificationManager, this.intent);
    }
}
