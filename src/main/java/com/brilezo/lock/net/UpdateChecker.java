/*
 * Coordinates update checks: requests go to AppConfig.taskPool, and answers come back through the
 * ResultCallback methods of this shared instance. A successful UpdateVersionResult is saved into
 * VersionDownStore, then either handed to a one-shot UpdateListener or, when none is waiting,
 * turned into a notification shown now or deferred through NotificationStore and a countdown task.
 * scheduleUpdateCheck registers a repeating 48-hour task whose trigger calls fetchUpdate, and
 * scheduleNotify arms the deferred notification.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.DelayedTask;
import com.brilezo.lock.event.TaskManager;
import com.brilezo.lock.storage.NotificationStore;
import com.brilezo.lock.storage.VersionDownStore;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.settings.function.NotificationHelper;
import com.telmerex.locker.api.dtd.UpdateVersionResult;

public final class UpdateChecker implements ResultCallback {
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static UpdateChecker instance = null;

    /**
     * Caller waiting on the current check; null means the result came from a background run and
     * should produce a notification instead.
     */
    private UpdateListener listener = null;

    public static UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    /**
     * Each call overwrites any earlier listener; without a task pool nothing is sent and this
     * listener is never answered.
     */
    public void checkUpdate(UpdateListener listenerParam) {
        listener = listenerParam;
        if (AppConfig.taskPool != null) {
            AppConfig.taskPool.submit(null, null, new DefaultUpdateRequest(this));
        }
    }

    @Override
    public void onSuccess(Object result) {
        try {
            if (result instanceof UpdateVersionResult) {
                UpdateVersionResult versionResult = (UpdateVersionResult)result;
                NotificationStore notificationStore = new NotificationStore(FLockerApp.appContext);
                // Records the time of this successful check; scheduleUpdateCheck measures the next
                // 48-hour wait from it.
                notificationStore.setLastDismiss(System.currentTimeMillis());
                if (FLockerApp.appContext != null) {
                    VersionDownStore versionStore = new VersionDownStore(FLockerApp.appContext);
                    versionStore.setVersionLabel(versionResult.getVersionName());
                    versionStore.setPath(versionResult.getInstruction());
                    // Both version numbers are cast to int; when the server number differs from
                    // the stored one, the timestamp is reset to 0 before the new number is kept.
                    final int newVersionNum = (int) versionResult.getVersionNumber();
                    final int oldVersionNum = (int) versionStore.getSize(100);
                    if (newVersionNum != oldVersionNum) {
                        versionStore.setTimestampValue(0);
                        versionStore.setPosition(newVersionNum);
                    }
                    versionStore.setUrl(versionResult.getDownUrl());
                    versionStore.setOffset(versionResult.getFileSize());
                    versionStore.setFlagStatus(versionResult.isNeedUpdate());
                    versionStore.setDownloaded(versionResult.isForceUpdate());
                    versionStore.close();
                }
                final boolean needUpdate = versionResult.isNeedUpdate();
                // A waiting listener is answered once and cleared, so a later background result
                // falls through to the notification branch.
                if (listener != null) {
                    listener.onCheckResult(needUpdate);
                    listener = null;
                } else {
                    if (needUpdate) {
                        VersionDownStore versionStore = new VersionDownStore(FLockerApp.appContext);
                        final String title = AppUtils.getStringSafe(FLockerApp.appContext, R.string.app_name)
                                + AppUtils.getStringSafe(FLockerApp.appContext, R.string.findupdatepage);
                        final String content = AppUtils.getStringSafe(FLockerApp.appContext, R.string.app_name)
                                + versionStore.getSize(100)
                                + AppUtils.getStringSafe(FLockerApp.appContext, R.string.updatebanfabu);
                        final String tickerTitle = AppUtils.getStringSafe(FLockerApp.appContext, R.string.notifyremind);
                        final long delay = NotificationHelper.getDelayUntilMorning();
                        // A non-positive delay shows the notification now; otherwise the texts and
                        // an absolute expire time (now plus delay) are stored for the deferred
                        // notification.
                        if (delay <= 0) {
                            NotificationHelper.showVersionNotification(FLockerApp.appContext, title, tickerTitle, content);
                        } else {
                            NotificationStore notificator = new NotificationStore(FLockerApp.appContext);
                            notificator.setExpireTime(delay + System.currentTimeMillis());
                            notificator.setIconAt(100, tickerTitle);
                            notificator.setTitleAt(100, title);
                            notificator.setBodyAt(100, content);
                            // scheduleNotify reads the expire time and texts back from
                            // NotificationStore, so they are written just before it runs.
                            scheduleNotify();
                            notificator.release();
                        }
                        versionStore.close();
                    }
                }
                notificationStore.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Exception exception) {
        if (listener != null) {
            listener.onCheckResult(false);
            listener = null;
        }
    }

    @Override
    public void onBusinessError(Object arg1) {
        if (listener != null) {
            listener.onCheckResult(false);
            listener = null;
        }
    }

    /**
     * Registers the repeating update task only if no task with this key exists yet; an existing
     * one is left untouched.
     */
    public void scheduleUpdateCheck() {
        final String taskKey = "updateversionmaintask";
        final TaskManager taskManager = TaskManager.getInstance();
        CountdownTask countdownTask = taskManager.findTask(taskKey);
        if (countdownTask == null) {
            countdownTask = new DelayedTask(taskKey);
            countdownTask.setUnlimited(true);
            countdownTask.setIntervalHours(48);
            NotificationStore notificationStore = new NotificationStore(FLockerApp.appContext);
            final long lastDimiss = notificationStore.getLastDismiss();
            notificationStore.release();
            // With a recorded check time, the wait is what remains of the interval, treated as
            // milliseconds: an interval of 172,800,000 with the last check 10 hours ago leaves 38
            // hours, scheduled as 136,800 seconds; an overdue check is clamped to 0.
            if (lastDimiss != 0l) {
                final long interval = countdownTask.getInterval();
                long estimate = interval - (System.currentTimeMillis() - lastDimiss);
                if (estimate < 0) {
                    estimate = 0;
                }
                countdownTask.scheduleAfterSeconds((int)(estimate / 1000l));
            } else {
                // No check has been recorded, so the first one runs 300 seconds from now.
                countdownTask.scheduleAfterSeconds(300);
            }
            countdownTask.onTick();
            taskManager.schedule(countdownTask, new UpdateTaskCallback(this));
        }
    }

    /**
     * Like checkUpdate but sends the app version code and the id parsed from productId; a null
     * listener, as passed by UpdateTaskCallback, routes a found update to a notification.
     */
    public void fetchUpdate(UpdateListener listenerParam) {
        try {
            listener = listenerParam;
            // the numeric id sits between the first character and the first 'X'
            final String productId = "2000328XXSPID^^^^VC,00";
            final String spidStr = productId.substring(1, productId.indexOf("X"));

            String versionCode = AppUtils.getVersionCode(FLockerApp.appContext) + "";
            // A non-numeric id makes parseInt throw; any exception here is swallowed, nothing is
            // submitted and the listener set above gets no result.
            String spid = Integer.parseInt(spidStr) + "";
            if (AppConfig.taskPool != null) {
                AppConfig.taskPool.submit(null, null, new SpidUpdateRequest(this, versionCode, spid));
            }
        } catch (Exception e) {

        }

    }

    /**
     * Arms the deferred notification only when a nonzero expire time is still in the future; a
     * cleared or past time does nothing.
     */
    public void scheduleNotify() {
        final NotificationStore notificationStore = new NotificationStore(FLockerApp.appContext);
        final long expireTime = notificationStore.getExpireTime();
        final long current = System.currentTimeMillis();
        if (expireTime != 0l && expireTime >= current) {
            final String taskKey = "task_notify_name";
            CountdownTask countdownTask = TaskManager.getInstance().findTask(taskKey);
            // An existing task keeps the callback and texts it was created with; only its
            // countdown is reset to the remaining seconds, truncated by integer division, so
            // 90,500 ms left gives 90.
            if (countdownTask != null) {
                countdownTask.setUnlimited(false);
                countdownTask.scheduleAfterSeconds((int)((expireTime - current) / 1000l));
                countdownTask.onTick();
            } else {
                final String title = notificationStore.getTitleAt(100);
                final String content = notificationStore.getBodyAt(100);
                final String tickerTitle = notificationStore.getIconAt(100);
                countdownTask = new DelayedTask(taskKey);
                countdownTask.setUnlimited(false);
                countdownTask.scheduleAfterSeconds((int)((expireTime - current) / 1000l));
                countdownTask.onTick();
                TaskManager.getInstance().schedule(countdownTask, new NotifyTaskCallback(this, title, tickerTitle, content));
            }
            notificationStore.release();
        }
    }

}
