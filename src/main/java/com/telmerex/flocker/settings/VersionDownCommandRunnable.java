/*
 * Carries out one start command for the download service by reading the notification id and action
 * from the intent. "Start" begins a download with the service as listener, and any other non-empty
 * action runs a plain download for that id.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.text.TextUtils;

import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.settings.sync.SceneDownloader;

final class VersionDownCommandRunnable implements Runnable {
	
	final VersionDownService service;
    final Intent intent;
	VersionDownCommandRunnable(VersionDownService service, Intent intent){
		this.service = service;
		this.intent = intent;
	}
	public final void run() {
		try{
			int mNotificationId = intent.getIntExtra("NotificationId", 0);
			String action = intent.getStringExtra("Action");
			
			// An empty action stops the service only when no download tasks remain; all exceptions
			// in this method are logged.
			if(TextUtils.isEmpty(action)){
				if(VersionDownService.downloadTasks.size() == 0){
					service.stopSelf();
				}
				return;
			}
			
			if (action.equals("Start")) {
				SceneDownloader.getInstance().downloadSceneWithListener(service.getApplicationContext(), mNotificationId,service);
			} else {
				SceneDownloader.getInstance().downloadScene(service.getApplicationContext(),mNotificationId);
			}
		}catch(Exception e){
			Logger.logException(e);
		}
	}
}
