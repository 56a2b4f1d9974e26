/*
 * Keeps a reminder widget's missed-call and unread-message counts in step with app broadcasts,
 * writing straight into the owning PhoneAndSmsRemindBox's fields. One action reloads the enabled
 * flag. The others replace the call list, the SMS list or the notification list, then recompute a
 * badge count. The SMS and notification counts are always summed together. Each count branch runs
 * only when the owner's isDaytime() returns 0 or 3, or isReceive() is true; otherwise the count is
 * set to zero.
 */
package com.brilezo.lock.object.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilezo.lock.texture.CallLogItem;
import com.brilezo.lock.texture.NotificationItem;
import com.brilezo.lock.texture.SmsItem;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.notification.NotificationMonitor;

import java.util.ArrayList;
import java.util.HashMap;

final class ReminderReceiver extends BroadcastReceiver {
    /**
     * Widget whose lists, counters and animation every branch below reads and overwrites in place.
     */
    final PhoneAndSmsRemindBox owner;
    
    ReminderReceiver(PhoneAndSmsRemindBox owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
			// Reloads the flag only; no list or count changes on this action.
			if (intent.getAction().equals("com.brilezo.lock.function.change")) {
	            owner.enabled = owner.loadEnabledState();
	        }

	        else if (intent.getAction().equals("com.brilezo.lock.chick.phone")) {
	            // isDaytime() is called up to twice, and isReceive() is consulted only when
	            // neither call returns 0 or 3.
	            if ((owner.isDaytime() == 0 || owner.isDaytime() == 3 ||
	                    owner.isReceive())) {
	                owner.phoneList = (ArrayList<CallLogItem>) intent
	                        .getSerializableExtra("Phone");

	                // Cleared first, so a deferred count left over from an earlier broadcast never
	                // survives a new update.
	                owner.pendingCount = -1;

	                // With no SD card mounted and, say, 4 calls, pendingCount becomes 4 and
	                // updateCount is skipped. With a card mounted, or an empty list, updateCount
	                // runs at once with the size.
	                if (!AppUtils.isSdCardMounted() && owner.phoneList.size() != 0) {
	                    owner.pendingCount = owner.phoneList.size();
	                } else {
	                    owner.updateCount(owner.phoneList.size());
	                }
	                // In edit mode, rewinds the owner's animation to frame 0 when one exists.
	                if (owner.isEdit()) {
	                	if (owner.animation != null) {
	                        owner.animation.gotoFrame(0);
	                    }
	                }
	            } else {
	                owner.updateCount(0);
	            }
	        } else if (intent.getAction().equals("com.brilezo.lock.chick.sms")) {

	            if ((owner.isDaytime() == 0 || owner.isDaytime() == 3 ||
	                    owner.isReceive())) {

	                owner.smsList = (ArrayList<SmsItem>) intent.getSerializableExtra("Sms");
	                // Sums with the last notification list, so 2 SMS and 3 notifications give a
	                // count of 5.
	                int countNum = 0;
	                if (owner.smsList != null) {
	                    countNum += owner.smsList.size();
	                }
	                if (owner.notificationList != null) {
	                    countNum += owner.notificationList.size();
	                }
	               
	                owner.pendingCount = -1;
	               
	                if (!AppUtils.isSdCardMounted() && countNum != 0) {
	                    owner.pendingCount = countNum;
	                } else {
	                    owner.updateCount(countNum);
	                }
	                if (owner.isEdit()) {
	                	if (owner.animation != null) {
	                        owner.animation.gotoFrame(0);
	                    }
	                }
	            } else {
	            	// Both lists are emptied, not just SMS, so a later broadcast cannot add stale
	            	// entries to its sum.
	            	if (owner.smsList!=null) {
	            		owner.smsList.clear();
					}
	            	if (owner.notificationList!=null) {
	            		owner.notificationList.clear();
					}
	                owner.updateCount(0);
	            }

	        } else if (intent.getAction().equals("com.brilezo.lock.chick.notification")) {
	            if ((owner.isDaytime() == 0 || owner.isDaytime() == 3 || owner.isReceive())) {
	                if (owner.notificationList == null) {
	                	owner.notificationList = new ArrayList<NotificationItem>();
	                }
	                // Rebuilt from scratch on each broadcast, so the list mirrors the monitor's
	                // current map. Null values are skipped, and order follows the HashMap's key
	                // iteration.
	                owner.notificationList.clear();

	                HashMap<String, Object> notifications = NotificationMonitor.getNotifications();

	                if (notifications != null) {
	                    for (String key : notifications.keySet()) {
	                        NotificationItem item = (NotificationItem) notifications.get(key);
	                        if (item != null) {
	                        	owner.notificationList.add(item);
	                        }
	                    }

	                }

	                // The same SMS-plus-notification sum as the SMS branch, now using the
	                // refreshed notification list.
	                int smsSize = owner.smsList != null ? owner.smsList.size() : 0;
	                int notificationSize = owner.notificationList != null ? owner.notificationList.size(): 0;
	                int count = smsSize + notificationSize;
	               
	                owner.pendingCount = -1;

	                if (!AppUtils.isSdCardMounted() && count != 0) {
	                	owner.pendingCount = count;
	                } else {
	                	owner.updateCount(count);
	                }
	                if (owner.isEdit()) {
	                	if (owner.animation != null) {
	                        owner.animation.gotoFrame(0);
	                    }
	                }
	            }
	            else {
	            	if (owner.smsList!=null) {
	            		owner.smsList.clear();
					}
	            	if (owner.notificationList!=null) {
	            		owner.notificationList.clear();
					}
	                owner.updateCount(0);
	            }
	        }
		} catch (Exception e) {
			// Any exception in a branch is only printed; fields already written before it stay
			// changed.
			e.printStackTrace();
		}
        
    }
}
