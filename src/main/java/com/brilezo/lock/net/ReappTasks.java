/*
 * Static entry points for app-position work. scheduleReapp registers a 48-hour repeating task
 * whose trigger starts a retry task, and the retry task calls refreshFetcher to run an
 * AppPositionFetcher on the task pool. requestAppPosition queues file downloads, and
 * PositionDispatcher reports their completion through callbacks kept in pendingCallbacks by tag.
 * The listener set here is handed to each new fetcher.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.download.DownloadManager;
import com.brilezo.lock.download.DownloadTask2;
import com.brilezo.lock.download.ProgressListener;
import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.DelayedTask;
import com.brilezo.lock.event.TaskManager;
import com.brilezo.lock.storage.ReAppStore;
import com.brilezo.lock.util.AppUtils;

import java.util.HashMap;

public final class ReappTasks
{
    /** 下载管理对象 */
    private static DownloadManager requestQueue = new DownloadManager();

    /**
     * 为了便于回调,保存所有发起下载请求的回调对象
     */
    static HashMap<String, PositionCallback> pendingCallbacks = new HashMap<String, PositionCallback>();

    /** 应用位置结果监听者 */
    private static AppPositionListener listener;

    /** 网络相关统一管理对象 */
    private static AppPositionFetcher fetcher;

    /** 完成回调 */
    public static ProgressListener dispatcher = new PositionDispatcher();

    /* 注册定期获取应用数据的任务 */
    public static void scheduleReapp()
    {
        final TaskManager manager = TaskManager.getInstance();
        final String id = "task_request_reapp_data";
        if (manager.findTask(id) == null)
        {
            final long hour = 48;
            final CountdownTask task = new DelayedTask(id);
            task.setUnlimited(true);

            final ReAppStore reSt = new ReAppStore(AppConfig.context);
            long lastTime = reSt.getReTime();
            reSt.release();
            task.setIntervalHours((int) hour);
            // With a stored time, the first run waits out the rest of the interval. With the
            // 48-hour interval, a time 40 hours old leaves 8 hours, so the task fires after 28800
            // seconds; an overdue time is clamped to 0.
            if (lastTime > 0)
            {
                long millisToNext = task.getInterval() - (System.currentTimeMillis() - lastTime);
                millisToNext = millisToNext > 0 ? millisToNext : 0;
                final int seconds = (int) (millisToNext / 1000);
                task.scheduleAfterSeconds(seconds);
            }
            else
            {
                final int seconds = AppUtils.randomAbs(300) + 90;
                task.scheduleAfterSeconds(seconds);
            }
            task.onTick();
            manager.schedule(task, new ReappFinishListener());
        }
    }

    /* 设置重新获取应用唯一的监听者 */
    public static void setListener(AppPositionListener listener)
    {
        ReappTasks.listener = listener;
    }

    public static void requestAppPosition(String url, String saveDir, int requestIndex, String tag,
            PositionCallback callback)
    {
        final DownloadTask2 task = new DownloadTask2();
        task.filePath = saveDir;
        task.url = url;
        task.flags = 2;
        // retries holds requestIndex only so PositionDispatcher can pass it back to the callback.
        task.retries = requestIndex;
        task.tag = tag;

        /* 保存该原始请求 */
        if (pendingCallbacks != null) {
            // A second request with the same tag replaces the earlier callback, which then never
            // gets called.
            pendingCallbacks.put(tag, callback);
        }
        requestQueue.enqueue(task, false, false);
        requestQueue.setListener(dispatcher);
        requestQueue.start();
    }

    /* 立即刷新最近 网络请求对象.避免长时间保持 */
    public static void refreshFetcher()
    {
        // A fetcher still executing, or started within the last 15 seconds, is kept and no new
        // request is made. A new fetcher picks up whatever listener is set at this moment.
        if (fetcher == null || !fetcher.isBusy())
        {
            try
            {
                /* 重建一个新的 */
                fetcher = new AppPositionFetcher(listener);
                if (AppConfig.taskPool != null)
                {
                    AppConfig.taskPool.submit(null, null, fetcher);
                }
            } catch (Exception e)
            {
                /* ignore */
            }
        }
    }

}
