package com.brilezo.lock.net;

import android.app.NotificationManager;
import android.content.Context;

import com.brilezo.lock.config.AppConfig;

public final class NotificationHelper {
	
	
	private static NotificationManager notificationManager;

	public static NotificationManager getNotificationManager() {
		if((notificationManager == null) && (AppConfig.appContext != null)){
			notificationManager = (NotificationManager)AppConfig.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return notificationManager;
	}
    
}
