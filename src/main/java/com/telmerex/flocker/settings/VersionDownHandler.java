/*
 * Updates download notifications from messages keyed by the notification id in arg1, looked up as
 * a string in the service's static downloadTasks map. Code 1001 redraws progress. Code 1002
 * replaces the progress notification with a completion one that opens VersionDownloadActivity.
 * Code 1003 cancels the notification. Codes 1002 and 1003 remove the task and stop the service
 * once none remain.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.settings.function.NotificationHelper;

final class VersionDownHandler extends Handler {
	
	final VersionDownService service;

    VersionDownHandler(VersionDownService service) {
        this.service = service;
    }
	
	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			// download progress
			case 1001: {
				VersionDownTask task = VersionDownService.downloadTasks.get(msg.arg1 + "");
				if (task != null) {
					// At 100 the text and bar are left unchanged, but the notification is still
					// re-posted.
					if (task.progress < 100) {
						RemoteViews contentView = task.notification.contentView;
						contentView.setTextViewText(R.id.rate, task.progress
								+ "%");
						contentView.setProgressBar(R.id.progress, 100,
								task.progress, false);
					}
					service.notificationManager.notify(
							task.notificationId, task.notification);
				}
			}
				break;
			// download finished
			case 1002: {
				VersionDownTask task = VersionDownService.downloadTasks.get(""+ msg.arg1);
				if (task != null) {
					service.notificationManager.cancel(task.notificationId);
					Intent intent1 = new Intent(service, VersionDownloadActivity.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent1.putExtra("action", 3);
					
					// The completion notice uses notificationId - 1, e.g. 41 for task 42, an id
					// distinct from the cancelled progress notification.
					NotificationHelper.postNotification(service, service.getString(R.string.down_overs),
							service.getString(R.string.down_overs_message),
							service.getString(R.string.down_overs), intent1,
							task.notificationId - 1);
			
				}
				// The task is removed even when none was found, so the stop check still runs.
				VersionDownService.downloadTasks.remove("" + msg.arg1);
				if(VersionDownService.downloadTasks.size() == 0)
					service.stopSelf();
			}
				break;
			// download failed
			case 1003: {
				VersionDownTask task = VersionDownService.downloadTasks.get("" + msg.arg1);
				if (task != null) {
					service.notificationManager.cancel(msg.arg1);
				}
				VersionDownService.downloadTasks.remove("" + msg.arg1);
				
				if(VersionDownService.downloadTasks.size() == 0)
					service.stopSelf();
			}
				break;
			}
		} catch (Exception e) {
			Logger.logException(e);
			e.printStackTrace();
		}
	}
}
