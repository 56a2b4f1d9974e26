/*
 * Receives reminder broadcasts and refills the matching list on its RemindObject. SMS and call
 * lists come from the intent's serializable extras, while the notification list is rebuilt from
 * NotificationMonitor's current map. After any of the three, the owner recounts at once if the SD
 * card is mounted; otherwise pendingRefresh is set to 1 so onGlDraw recounts later.
 */
package com.brilezo.lock.object.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telmerex.flocker.notification.NotificationMonitor;
import com.brilezo.lock.texture.NotificationItem;
import com.brilezo.lock.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

final class RemindChangeReceiver extends BroadcastReceiver {
	final RemindObject owner;

	RemindChangeReceiver(RemindObject remindObject) {
		this.owner = remindObject;
	}

	/** 提示信息改变。 */
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		try {
			boolean changed = false;
			if (intent.getAction().equals("com.brilezo.lock.chick.sms")) {
				// The old list is cleared before being replaced; if the extra is absent the list
				// becomes null, which refreshSelection counts as zero.
				if (this.owner.smsList != null)
					this.owner.smsList.clear();
				this.owner.smsList = ((ArrayList) intent
						.getSerializableExtra("Sms"));
				changed = true;
			} else if (intent.getAction().equals("com.brilezo.lock.chick.phone")) {
				if (this.owner.phoneList != null)
					this.owner.phoneList.clear();
				this.owner.phoneList = ((ArrayList) intent
						.getSerializableExtra("Phone"));
				changed = true;
			} else if(intent.getAction().equals("com.brilezo.lock.chick.notification")) {
				if(this.owner.notificationList == null)
					this.owner.notificationList = new ArrayList<NotificationItem>();
				this.owner.notificationList.clear();
				HashMap<String,Object> notifications = NotificationMonitor.getNotifications();
				if(notifications!=null){
					// Null entries in the map are skipped, so the list holds only items.
					for(String key:notifications.keySet()){
						NotificationItem item = (NotificationItem) notifications.get(key);
						if(item!=null){
							this.owner.notificationList.add(item);
						}
					}
				}
				changed = true;
			}
				
			if (changed) {
				// -1 means no deferred refresh; it becomes 1 only when the card is not mounted.
				this.owner.pendingRefresh = -1;
				if (AppUtils.isSdCardMounted())
					this.owner.refreshSelection();
				else
					this.owner.pendingRefresh = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
