/*
 * Keeps feedback entries in step with the server's replies and announces newly answered ones. The
 * "HasReply" timer runs ReplyCheckCallback, which calls loadLocalReplies to snapshot pending
 * feedback into replyList and submit a fetch; requestReplies submits a fetch for a waiting
 * listener instead. Both routes end in onSuccess, which rewrites the feedback table and then
 * either hands the list to the listener or compares it with the snapshot to build a notification.
 * That notification is shown at once or stored under slot 300 for scheduleReplyNotify. The
 * last-seen time and last notice id written here decide when the next check runs and from which
 * id.
 */
package com.brilezo.lock.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.DelayedTask;
import com.brilezo.lock.event.TaskManager;
import com.brilezo.lock.storage.MessageStore;
import com.brilezo.lock.storage.NotificationStore;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.database.FeedbackDao;
import com.telmerex.flocker.common.database.FeedbackRecord;
import com.telmerex.flocker.settings.function.NotificationHelper;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.locker.api.dtd.BaseResult;
import com.telmerex.locker.api.dtd.FeedbackData;
import com.telmerex.locker.api.dtd.GetSysReplyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理反馈与回复数据。
 */
public final class FeedbackReplyManager implements ResultCallback {
    /**
     * Created on the first getInstance call; listener and replyList live on it, so every request
     * path shares them.
     */
    private static FeedbackReplyManager instance = null;

    /**
     * Arms the repeating "HasReply" task, doing nothing while appContext is null or a task of that
     * name already exists.
     */
    public static void scheduleReplyCheck() {
        if (FLockerApp.appContext != null) {
            CountdownTask countdownTask = TaskManager.getInstance().findTask(
                    "HasReply");
            if (countdownTask == null) {
                final DelayedTask task = new DelayedTask("HasReply");
                task.setUnlimited(true);
                task.scheduleAfterHour();
                final NotificationStore store = new NotificationStore(
                        FLockerApp.appContext);
                // Written by onSuccess on each successful response; 0 means none has arrived yet.
                final long start = store.getLastSeen();
                store.release();
                if (start != 0) {
                    task.setIntervalHours(24);
                    // The wait is the 24-hour interval minus the time since the last response, in
                    // milliseconds like System.currentTimeMillis, clamped at 0 and converted to
                    // seconds: a response 20 hours ago leaves 4 hours, so the task fires after
                    // 14400 seconds, and one 30 hours ago fires at once.
                    long remaining = task.getInterval()
                            - (System.currentTimeMillis() - start);
                    if (remaining < 0) {
                        remaining = 0;
                    }
                    task.scheduleAfterSeconds((int) (remaining / 1000));
                } else {
                    task.setIntervalHours(24);
                }
                task.onTick();
                TaskManager.getInstance().schedule(task, new ReplyCheckCallback());
            }
        }
    }

    /**
     * Re-arms an existing "HasReply" task to one hour and then every 24 hours; without one it
     * falls back to scheduleReplyCheck, which also accounts for the last-seen time.
     */
    public static void updateReplyState() {
        final CountdownTask task = TaskManager.getInstance().findTask(
                "HasReply");
        if (task != null) {
            task.setUnlimited(true);
            task.scheduleAfterHour();
            task.setIntervalHours(24);
            task.onTick();
        } else {
            scheduleReplyCheck();
        }
    }

    /**
     * Delivers a reply notification that onSuccess deferred; the stored absolute time must be
     * non-zero and not yet past, or nothing is scheduled.
     */
    public static void scheduleReplyNotify() {
        final NotificationStore store = new NotificationStore(FLockerApp.appContext);
        long noticeTime = store.getSnoozeCount();
        final long now = System.currentTimeMillis();
        if (noticeTime != 0 && noticeTime >= now) {
            final CountdownTask task = TaskManager.getInstance().findTask(
                    "HasReplyNotify");
            if (task != null) {
                task.setUnlimited(false);
                // An existing "HasReplyNotify" task keeps its texts and only gets the seconds left
                // until the stored time, e.g. 90000 ms ahead gives 90.
                task.scheduleAfterSeconds((int) ((noticeTime - now) / 1000));
                task.onTick();
            } else {
                // Slot 300 holds the title, body and message text that onSuccess wrote before
                // calling this method.
                final String title = store.getTitleAt(300);
                final String text = store.getBodyAt(300);
                final String message = store.getIconAt(300);
                final CountdownTask notifyTask = new DelayedTask("HasReplyNotify");
                notifyTask.setUnlimited(false);
                notifyTask.scheduleAfterSeconds((int) ((noticeTime - now) / 1000));
                notifyTask.onTick();
                // The listener's parameter names differ from the values given, but it passes them
                // on in the same title, message, body order as the immediate notification in
                // onSuccess.
                TaskManager.getInstance().schedule(
                        notifyTask, new ReplyNotifyCallback(title, message, text));
            }
            store.release();
        }
    }

    public static FeedbackReplyManager getInstance() {
        if (instance == null)
            instance = new FeedbackReplyManager();
        return instance;
    }

    /**
     * Set by requestReplies; while set, onSuccess hands it the list and skips the notification.
     */
    private ItemListCallback listener;
    /**
     * Pending feedback snapshot taken by loadLocalReplies before the fetch; onSuccess compares it
     * with the pending list after the update and removes matched entries from it.
     */
    private List<FeedbackRecord> replyList;

    /**
     * The result is round-tripped through Gson into GetSysReplyResult before use; any exception is
     * printed and dropped.
     */
    @Override
    public void onSuccess(Object result) {
        try {
            if (result instanceof BaseResult) {
                final BaseResult base = (BaseResult) result;
                final Gson gson = new Gson();
                final GetSysReplyResult reply = gson.fromJson(gson
                        .toJson(base), GetSysReplyResult.class);
                if (reply != null && FLockerApp.appContext != null) {
                    // Starts at 1, so with no recent unanswered entry the stored last notice id
                    // ends up 0.
                    long maxId = 1;
                    final NotificationStore nStore = new NotificationStore(
                            FLockerApp.appContext);
                    // Stamped before the list is checked, so even an empty response restarts the
                    // 24-hour wait in scheduleReplyCheck.
                    nStore.setLastSeen(System.currentTimeMillis());
                    final List<FeedbackData> feed = reply.getFeedbackDataList();
                    final List<FeedbackRecord> repList = new ArrayList<FeedbackRecord>();
                    // An empty list leaves the table, the listener and the last notice id
                    // untouched.
                    if (feed.size() > 0) {
                        for (FeedbackData data : feed) {
                            final FeedbackRecord r = new FeedbackRecord();
                            r.setMsgId(data.getId());
                            r.setFeedbackContent(data.getContent());
                            r.setFeedbackTime(data.getFeedbackTime() == null ? 0 : data
                                    .getFeedbackTime().getTime());
                            r.setReplyContent(data.getReplyContent());
                            r.setReplyTime(data.getReplyTime() == null ? 0 : data
                                    .getReplyTime().getTime());
                            final String t = data.getReplyContent();
                            // Entries with reply text get status 1; entries without it get 0 or 2
                            // depending on their age.
                            if (TextUtils.isEmpty(t)) {
                                final long start = System.currentTimeMillis();
                                final long last = r.getFeedbackTime();
                                // Age in whole days by integer division: 6 days 23 hours gives 6
                                // and status 2, 7 days gives 7 and status 0; a missing feedback
                                // time of 0 gives a huge age and status 0.
                                final long elapse = (start - last) / 1000 / 60 / 60 / 24;
                                if (elapse > 6) {
                                    r.setReplyStatus(0);
                                } else {
                                    r.setReplyStatus(2);
                                    // Only unanswered entries younger than 7 days raise maxId; for
                                    // ids 7 and 12 it becomes 12, and 11 is stored below.
                                    if (maxId < r.getMsgId()) {
                                        maxId = r.getMsgId();
                                    }
                                }
                            } else {
                                r.setReplyStatus(1);
                            }
                            repList.add(r);
                        }
                        // 只有获取到新的反馈紀录才进行更新。
                        new FeedbackDao().updateFeedback(FLockerApp.appContext, repList);
                        // The listener receives every converted entry and is cleared, so it gets
                        // one result only.
                        if (listener != null) {
                            listener.onItemsLoaded(repList);
                            listener = null;
                        } else {
                            String message = null;
                            String cantent = null;

                            // 本地反馈与获取的反馈对比，反馈有没有增加
                            final List<FeedbackRecord> old = FeedbackDao
                                    .getPendingFeedback(FLockerApp.appContext);
                            // Snapshot size minus pending count after the update, i.e. how many
                            // entries left the pending set; 5 before and 2 after gives 3.
                            int difference = replyList.size() - old.size();// 反馈差值
                            if (difference > 1) {
                                message = FLockerApp.appContext
                                        .getString(R.string.notice_reply_message);
                                // String.replace swaps every '0' character in the template, so a
                                // difference of 3 becomes "3".
                                message = message.replace("0", String.valueOf(difference));
                            } else if (difference == 1) {
                                // Strips from the snapshot every entry whose id is still pending,
                                // leaving those that left the pending set.
                                for (int i = 0; i < old.size(); i++) {
                                    long id = old.get(i).getMsgId();
                                    for (int j = 0; j < replyList.size(); j++) {
                                        if (replyList.get(j).getMsgId() == id) {
                                            replyList.remove(j);
                                            break;
                                        }
                                    }
                                }
                                // Only a single leftover entry supplies the message, read back
                                // from the table; otherwise message stays null and nothing is
                                // shown.
                                if (replyList.size() == 1) {
                                    long id = replyList.get(0).getMsgId();
                                    message = FeedbackDao.getFeedback(FLockerApp.appContext, id).getReplyContent();
                                }
                            }

                            if (!TextUtils.isEmpty(message)) {
                                final String titleTemplate = FLockerApp.appContext
                                        .getString(R.string.notice_reply_title);
                                final String textTemplate = FLockerApp.appContext
                                        .getString(R.string.notice_reply_messagetitle);
                                final String title = titleTemplate.replace("0", String.valueOf(difference));
                                cantent = textTemplate.replace("0", String.valueOf(difference));
                                // A positive delay postpones the notification: its absolute time
                                // and texts go to slot 300 and scheduleReplyNotify arms the timer;
                                // zero or less shows it now.
                                final long delayed = NotificationHelper.getDelayUntilMorning();
                                if (delayed <= 0L) {
                                    NotificationHelper.showSuggestionNotification(FLockerApp.appContext, title, message, cantent);
                                } else {
                                    nStore.setSnoozeCount(delayed + System.currentTimeMillis());
                                    nStore.setIconAt(300, message);
                                    nStore.setTitleAt(300, title);
                                    nStore.setBodyAt(300, cantent);
                                    // Must follow the writes above, because scheduleReplyNotify
                                    // reads the time and texts back from the store.
                                    scheduleReplyNotify();
                                }
                            }
                        }

                        // 记录待回复反馈的最大ID减一
                        long lastNoticeId = maxId - 1;
                        // ReplyFetchCallback and ReplyRetryCallback send this id with the next
                        // request.
                        MessageStore store = new MessageStore(FLockerApp.appContext);
                        store.setLastNoticeId(lastNoticeId);
                        store.release();
                    }
                    nStore.release();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Failures and business errors are ignored, so a listener set by requestReplies stays set
     * until a later success.
     */
    @Override
    public void onFailure(Exception e) {
    }

    @Override
    public void onBusinessError(Object error) {
    }

    /**
     * The listener is stored even when appContext is null; ReplyFetchCallback is only submitted
     * when the task pool exists, and its result reaches onSuccess.
     */
    public void requestReplies(ItemListCallback listener) {
        this.listener = listener;
        if (FLockerApp.appContext == null) {
            return;
        }
        if (AppConfig.taskPool != null) {
            AppConfig.taskPool.submit(null, null, new ReplyFetchCallback(this));
        }

    }

    /**
     * Takes the snapshot onSuccess compares against and submits a fetch only when at least one
     * pending entry exists; a null or empty list, a null appContext or any exception means no
     * request.
     */
    public void loadLocalReplies() {
        if (FLockerApp.appContext == null) {
            return;
        }
        try {
            replyList = new FeedbackDao().getPendingFeedback(FLockerApp.appContext);
            if (replyList == null || replyList.size() <= 0) {
                return;
            }
            if (AppConfig.taskPool != null) {
                AppConfig.taskPool.submit(null, null, new ReplyRetryCallback(this));
            }
        } catch (Exception ex) {

        }
    }
}
