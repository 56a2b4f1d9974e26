/*
 * Dispatches UI work for DeleteTaskDialogController by message code. Codes 0 and 1 show and
 * dismiss an update-check dialog kept on the owner, 2 shows a toast saying there is no update,
 * 1001 opens the delete-task dialog, and 5 and 6 post status-bar notifications. Both notification
 * paths cancel any notification with the same id, then post one built from a RemoteViews layout
 * that clears itself when tapped. Exceptions are caught and printed, not rethrown.
 */
package com.brilezo.lock.net;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.settings.SettingsActivity;
import com.telmerex.flocker.settings.function.DialogUtils;

final class NotificationHandler extends Handler {
	final DeleteTaskDialogController owner;

	public NotificationHandler(DeleteTaskDialogController owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			AppUtils.getStringSafe(AppConfig.context,
					R.string.app_name);
			switch (msg.what) {
			// Shows the update-check dialog over SettingsActivity.instance only if none is already
			// tracked, so repeated 0 messages do not stack dialogs.
			case 0:
				// 更新检查中
				if (owner.updateCheckDialog == null) {
					// 提示更新信息
					owner.updateCheckDialog = DialogUtils.showTextDialog(
							SettingsActivity.instance,
							AppConfig.context.getString(R.string.update_check_title),
							AppUtils.getStringSafe(AppConfig.context,
									R.string.update_check_message), true);
				}
				break;
			// Dismisses and forgets the update-check dialog, so a later 0 message shows a fresh
			// one.
			case 1:
				// 更新检查完成
				if (owner.updateCheckDialog != null) {
					owner.updateCheckDialog.dismiss();
					owner.updateCheckDialog = null;
				}
				break;
			case 2:
				// 无更新
				Toast.makeText(AppConfig.context,
						AppUtils.getStringSafe(AppConfig.context, R.string.notupdate),
						Toast.LENGTH_SHORT).show();
				break;
			case 1001:
				owner.showDeleteTaskDialog(msg);
				break;
			case 5:
				// msg.obj must be the message text; anything else fails the cast, and the outer
				// catch drops the message.
				String str_message = (String) msg.obj;
				NotificationManager notificationManager = null;
				if (AppConfig.context != null) {
					try {
						notificationManager = NotificationHelper
								.getNotificationManager();
						// Cancels any earlier notification with this id before a new one is posted
						// under it.
						notificationManager
								.cancel(180033545);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Without a manager there is nothing to post to, so the handler returns early.
					if (notificationManager == null) {
						return;
					}
					try {
						// The title is the app name followed by the opinionmessage string.
						String mTitle = AppUtils.getStringSafe(AppConfig.context,
								R.string.app_name)
								+ AppUtils.getStringSafe(AppConfig.context,
										R.string.opinionmessage);
						long when_ci = System.currentTimeMillis();
						final Notification notification = new Notification(
								R.drawable.icon, mTitle, when_ci);
						notification.flags = Notification.FLAG_AUTO_CANCEL;
						// 返回之前的设定，除非禁止音频
						if (PrefsUtil.isSoundEnabled(FLockerApp.instance)
								&& !AppConfig.muteSound) {
							// Reached only when sound is on in preferences and AppConfig.muteSound
							// is false; otherwise the notification is silent.
							notification.defaults |= Notification.DEFAULT_SOUND;
						}

						RemoteViews rv = new RemoteViews(
								AppConfig.context.getPackageName(),
								R.layout.brilezo_notification_def_layout);
						rv.setTextViewText(R.id.textViewMsgTitle, mTitle);
						rv.setTextViewText(R.id.textViewMsg, str_message);

						// Below API 9 both text views are forced to black.
						if (Build.VERSION.SDK_INT < 9) {
							rv.setTextColor(R.id.textViewMsgTitle, 0xff000000);
							rv.setTextColor(R.id.textViewMsg, 0xff000000);
						}
						notification.contentView = rv;
						// Tapping the notification sends a broadcast with this action.
						Intent intent = new Intent(
								"com.brilezo.lock.opinion.message");
						notification.contentIntent = PendingIntent.getBroadcast(
								AppConfig.context, 0, intent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						notificationManager.notify(
								180033545,
								notification);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 6:
				try {
					PendingIntent pintent = (PendingIntent) msg.obj;
					NotificationManager notificationManager2 = null;

					Bundle data = msg.getData();
					// Expects the keys ID, title, message and messagetitle in the data bundle;
					// messagetitle falls back to title when empty.
					int id = data.getInt("ID");
					String title = data.getString("title");
					String message = data.getString("message");
					String message_title = data.getString("messagetitle");
					if (TextUtils.isEmpty(message_title)) {
						message_title = title;
					}
					// Nothing is posted unless title and message are non-empty and a context
					// exists; for example, title "A" with message "" returns without touching
					// notifications.
					if (TextUtils.isEmpty(title)
							|| TextUtils.isEmpty(message)
							|| AppConfig.context == null) {
						return;
					}
					try {
						notificationManager2 = NotificationHelper
								.getNotificationManager();
						notificationManager2.cancel(id);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (notificationManager2 == null) {
						return;
					}
					try {
						long when_ci = System.currentTimeMillis();
						// title serves as the ticker text, while message_title heads the custom
						// layout.
						final Notification notification = new Notification(
								R.drawable.icon, title, when_ci);
						notification.flags = Notification.FLAG_AUTO_CANCEL;
						// 返回之前的设定，除非禁止音频
						if (PrefsUtil.isSoundEnabled(FLockerApp.instance)
								&& !AppConfig.muteSound) {
							notification.defaults |= Notification.DEFAULT_SOUND;
						}

						RemoteViews rv = new RemoteViews(
								AppConfig.context.getPackageName(),
								R.layout.brilezo_notification_def_layout);
						rv.setTextViewText(R.id.textViewMsgTitle, message_title);
						rv.setTextViewText(R.id.textViewMsg, message);

						if (Build.VERSION.SDK_INT < 9) {
							rv.setTextColor(R.id.textViewMsgTitle, 0xff000000);
							rv.setTextColor(R.id.textViewMsg, 0xff000000);
						}
						notification.contentView = rv;
						// When the caller supplies no PendingIntent, a broadcast of an empty
						// intent becomes the content intent.
						if (pintent == null) {
							Intent intent = new Intent();
							notification.contentIntent = PendingIntent
									.getBroadcast(AppConfig.context, 0, intent,
											PendingIntent.FLAG_UPDATE_CURRENT);
						} else {
							notification.contentIntent = pintent;
						}

						notificationManager2.notify(id, notification);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
