/*
 * Lazily fetches the system NotificationManager from AppConfig.context and caches it. It returns
 * null while no context is set and tries again on the next call.
 */
package com.brilezo.lock.net;

import android.app.NotificationManager;
import android.content.Context;

import com.brilezo.lock.config.AppConfig;

public final class NotificationHelper {
	
	
	private static NotificationManager notificationManager;

	public static NotificationManager getNotificationManager() {
		if((notificationManager == null) && (AppConfig.context != null)){
			notificationManager = (NotificationManager)AppConfig.context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return notificationManager;
	}
    
}
