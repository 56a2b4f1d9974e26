/*
 * Static entry points for single-app detail requests, a throttled sync round, and queued file
 * requests. File requests are matched back to their callers through pendingCallbacks, keyed by
 * task string and drained by PendingCallbackDispatcher.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.download.DownloadManager;
import com.brilezo.lock.download.DownloadTask2;
import com.brilezo.lock.download.ProgressListener;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.Runner;

import java.util.HashMap;

public final class AppRequestManager  {
	private static DownloadManager queue = new DownloadManager();
	private static SyncTask syncTask;
	private static SyncCallback syncCallback;
	static HashMap<String, ResultCallback2> pendingCallbacks = new HashMap<String, ResultCallback2>();
	public static ProgressListener queueListener = new PendingCallbackDispatcher();
	
    /**
     * Returns the submitted runner, or null when there is no task pool or no network. The callback
     * travels in the Pair, with the id as its code.
     */
    public static Runner requestAppData(AppDataCallback callback, int id) {
        Runner runner = null;
        if (AppConfig.taskPool != null && NetworkUtils.isNetworkAvailable(AppConfig.context)) {
            Pair payload = new Pair();
            payload.payload = callback;
            payload.code = id;
            runner = AppConfig.taskPool.submit(payload, null, new TempAppRequestListener());
        }
        return runner;
    }
	
	/**
	 * Starts a new SyncTask unless the last one is busy. The callback set through setSyncCallback
	 * is captured at this point, and exceptions are ignored.
	 */
	public static void startSync() {
		try {
			if (syncTask == null || !syncTask.isBusy()) {
				if (AppConfig.taskPool != null) {
					syncTask = new SyncTask(syncCallback);
					AppConfig.taskPool.submit(null, null, syncTask);
				}
			}
		} catch (Exception e) {
		}
	}
	
	public static void setSyncCallback(SyncCallback callback) {
		syncCallback = callback;
	}
	
	/**
	 * op travels in the retries field and comes back as the id in ResultCallback2. Reusing a task
	 * key replaces the earlier callback.
	 */
	public static void enqueueRequest(String url, String path, int op, String task, ResultCallback2 callback) {
		DownloadTask2 item = new DownloadTask2();
		item.filePath = path;
		item.url = url;
		item.flags = 2;
        item.retries = op;
        item.tag = task;
        if (pendingCallbacks != null) {
        	pendingCallbacks.put(task, callback);
        }
        queue.enqueue(item, false, false);
        queue.setListener(queueListener);
        queue.start();
	}
}
