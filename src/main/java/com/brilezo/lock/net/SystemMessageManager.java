/*
 * Fetches system messages on a 12-hour timer, stores them and announces them.
 * scheduleSystemMessages arms "getSyStemMsg", whose MessageFetchCallback calls requestMessages,
 * and MessageRequestCallback asks for messages after the last stored id. onSuccess saves the
 * records, advances that id and the first-seen time, and then notifies at once or stores the texts
 * under slot 200 for scheduleMessageNotify.
 */
package com.brilezo.lock.net;

import com.google.gson.Gson;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.DelayedTask;
import com.brilezo.lock.event.TaskManager;
import com.brilezo.lock.storage.MessageStore;
import com.brilezo.lock.storage.NotificationStore;
import com.brilezo.lock.storage.RequestStore;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.database.MessageDao;
import com.telmerex.flocker.common.database.MessageRecord;
import com.telmerex.flocker.settings.function.NotificationHelper;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.locker.api.dtd.message.GetMessagesResult;
import com.telmerex.locker.api.dtd.message.MessageData;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理系统消息数据。
 */
public final class SystemMessageManager implements ResultCallback {
	private static SystemMessageManager instance = null;

	public static SystemMessageManager getInstance() {
		if (instance == null) {
			instance = new SystemMessageManager();
		}
		return instance;
	}

	/**
	 * Creates the repeating task only when none with that name exists.
	 */
	public static void scheduleSystemMessages() {
		
		if (TaskManager.getInstance().findTask("getSyStemMsg") == null) {
			final DelayedTask task = new DelayedTask("getSyStemMsg");
			task.setUnlimited(true);
			task.setIntervalHours(12);
			final NotificationStore store = new NotificationStore(
					FLockerApp.appContext);
			// Written by onSuccess on each successful response; 0 means none yet.
			final long start = store.getFirstSeen();
			store.release();
			if (start != 0) {
				// The wait is the 12-hour interval minus the time since the last response, clamped
				// at 0: a response 5 hours ago leaves 7 hours, so the task fires after 25200
				// seconds.
				long remaining = task.getInterval()
						- (System.currentTimeMillis() - start);
				if (remaining < 0)
					remaining = 0;
				task.scheduleAfterSeconds((int) (remaining / 1000));
			} else {
				// The first run waits 75 seconds plus AppUtils.randomAbs(100).
				final int seconds = 60
						+ 15 + AppUtils.randomAbs(100);
				task.scheduleAfterSeconds(seconds);
			}
			task.onTick();
			TaskManager.getInstance().schedule(
					task, new MessageFetchCallback());
		}
	}

	public static void scheduleMessageNotify() {
		final NotificationStore store = new NotificationStore(
				FLockerApp.appContext);
		final long noticeTime = store.getSnoozeUntil();
		final long now = System.currentTimeMillis();
		// Acts only when the stored time is non-zero and not yet past; an empty message table then
		// blocks the notice.
		if (noticeTime != 0 && noticeTime >= now) {
			final MessageDao messageDao = new MessageDao();
			final int count = messageDao.countMessages(FLockerApp.appContext);
			// 防止消息已經被刪除，但是通知仍然發出了。
			if (count != 0) {
				final CountdownTask task = TaskManager.getInstance()
						.findTask("NotifyMessage");
				if (task != null) {
					task.setUnlimited(false);
					// An existing task only gets the seconds left until the stored time.
					task.scheduleAfterSeconds((int) ((noticeTime - now) / 1000));
					task.onTick();
				} else {
					// Slot 200 texts come from onSuccess; the listener gets them in the same
					// title, message, body order as the immediate showNotification call.
					final String title = store.getTitleAt(200);
					final String text = store.getBodyAt(200);
					final String message = store.getIconAt(200);
					final CountdownTask notifyTask = new DelayedTask("NotifyMessage");
					notifyTask.setUnlimited(false);
					notifyTask.scheduleAfterSeconds((int) ((noticeTime - now) / 1000));
					notifyTask.onTick();
					TaskManager.getInstance()
							.schedule(notifyTask, new MessageNotifyCallback(title, message, text));
				}
				store.release();
			}
		}
	}
	
	DeleteTaskDialogController messageStore = new DeleteTaskDialogController();

	@Override
	public void onSuccess(Object result) {
		try {
			if (result instanceof GetMessagesResult) {
				final GetMessagesResult base = (GetMessagesResult) result;
				final Gson gson = new Gson();
				final GetMessagesResult messages = gson.fromJson(gson.toJson(base), GetMessagesResult.class);
				if (null != messages && FLockerApp.appContext != null) {
					final List<MessageData> source = messages.getMessageList();
					List<MessageRecord> list = null;
					boolean agentMessage = false;
					final NotificationStore store = new NotificationStore(FLockerApp.appContext);
					// Stamped before the batch is checked, so even an empty answer restarts the
					// 12-hour wait.
					store.setFirstSeen(System.currentTimeMillis());
					if (source.size() > 0) {
						list = new ArrayList<MessageRecord>();
						long maxId = 0;
						for (final MessageData data : source) {
							final MessageRecord record = new MessageRecord();
							record.setMsgId(data.getId());
							record.setTitle(data.getTitle());
							record.setContent(data.getContent());
							record.setAction(data.getAction());
							record.setCreateTime(data.getCreateTime());
							record.setActionParams(data.getActionParams());
							list.add(record);
							// The batch's highest id, e.g. 9 for ids 4, 9 and 6, becomes the last
							// message id that MessageRequestCallback sends next.
							if (maxId < data.getId()) {
								maxId = data.getId();
							}
							if (data.getAction() == 1) {
								agentMessage = true;
							}
						}
						final MessageStore mStore = new MessageStore(FLockerApp.appContext);
						mStore.setLastMessageId(maxId);
						mStore.release();
						MessageDao mDao = new MessageDao();
						mDao.insertAll(FLockerApp.appContext, list);
						if (agentMessage) {
							// Any message with action 1 resets RequestStore's last request time to
							// 0.
							new RequestStore(FLockerApp.appContext).setLastRequest(0L);
						}
					}
					// list is only non-null when the batch had messages, so an empty answer raises
					// no notification.
					if (null != list) {
						String message = AppUtils.getStringSafe(
								FLockerApp.appContext, R.string.notice_system_msg_message);
						String title = null;
						String textDescription = null;
						// A single message uses its own title and content; several use templates
						// where every '0' becomes the count, e.g. "3" for three messages.
						if (list.size() == 1) {
							MessageRecord record = list.get(0);
							title = record.getTitle();
							textDescription = record.getContent();
						} else {
							title = AppUtils.getStringSafe(FLockerApp.appContext,
									R.string.notice_system_msg_title);
							textDescription = AppUtils.getStringSafe(
									FLockerApp.appContext,
									R.string.notice_system_msg_messagetitle);
							title = title.replace("0", "" + list.size());
							textDescription = textDescription.replace(
									"0",
									"" + list.size());
							
						}


						final long delayed = NotificationHelper
								.getDelayUntilMorning();
						// A positive delay stores the time and texts under slot 200, and
						// scheduleMessageNotify then arms the timer; otherwise the notification
						// shows now.
						if (delayed <= 0L) {
							NotificationHelper.showNotification(
									FLockerApp.appContext,
									title, message, textDescription);
						} else {
							store.setSnoozeUntil(delayed
									+ System.currentTimeMillis());
							store.setIconAt(200, message);
							store.setTitleAt(200, title);
							store.setBodyAt(200, textDescription);
							scheduleMessageNotify();
						}
					}
					store.release();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onFailure(Exception e) {
	}

	@Override
	public void onBusinessError(Object error) {
	}

	/**
	 * Needs appContext and a network, and then submits MessageRequestCallback only when the task
	 * pool exists.
	 */
	public void requestMessages() {
		if (FLockerApp.appContext== null
				|| !NetworkUtils.isNetworkAvailable(FLockerApp.appContext)) {
			return;
		}
		if (AppConfig.taskPool != null) {
			AppConfig.taskPool.submit(null, null, new MessageRequestCallback(this));
		}
	}
}
