/*
 * Listener for the "NotifyMessage" task armed by SystemMessageManager.scheduleMessageNotify: on
 * trigger it clears the stored notify time and shows the deferred system-message notification with
 * the texts given at construction.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.TaskListener;
import com.brilezo.lock.storage.NotificationStore;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.settings.function.NotificationHelper;

final class MessageNotifyCallback implements TaskListener {
	final String message;
	final String title;
	final String messageTitle;
	MessageNotifyCallback(String message, String title, String messageTitle) {
		this.message = message;
		this.title = title;
		this.messageTitle = messageTitle;
	}
	
	@Override
	public void onTrigger(CountdownTask task) {
		try {
			final NotificationStore store = new NotificationStore(FLockerApp.appContext);
			// A zero time makes scheduleMessageNotify skip re-arming once this notice has been
			// shown.
			store.setSnoozeUntil(0L);
			store.release();
			NotificationHelper.showNotification(FLockerApp.appContext,
					message, title, messageTitle);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
