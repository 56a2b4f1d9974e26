package com.brilezo.lock.download;

import com.brilezo.lock.net.NetworkUtils;
import com.telmerex.flocker.FLockerApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载队列：依次下载加入的项，每项由一个DownloadTask分段下载，
 * 失败时按请求的flags重试(有多个资源服务器时换一个)，结束时通知ProgressListener
 */
public final class DownloadManager implements ResultListener {
    DownloadTask task;
    UrlSelector urlSelector;
    ProgressListener progressListener;
    boolean autoResume;
    List<UrlSelector> pendingItems = new ArrayList<UrlSelector>();
    /**
     * Starts paused: enqueue only queues until start() or resume() is called.
     */
    boolean paused = true;

    public DownloadManager() {
    }

    public static boolean isNetworkReady() {
        // With no app context the network is taken as ready.
        return FLockerApp.appContext == null || NetworkUtils.isNetworkAvailable(FLockerApp.appContext);
    }

    public final synchronized void prepare() {
        // release() sets pendingItems to null. prepare() recreates it so enqueue still works
        // afterwards.
        if (pendingItems == null) {
            pendingItems = new ArrayList<UrlSelector>();
        }
    }

    /**
     * @param enabled  请求是否启用
     * @param rewriteHost 是否按"http://主机/路径"拆分地址，以便换用其他资源服务器
     */
    public final synchronized void enqueue(DownloadTask2 request, boolean enabled, boolean rewriteHost) {
        prepare();
        pendingItems.add(new UrlSelector(this, request, enabled, rewriteHost));
        if (!paused && task == null) {
            startNext();
        }
    }

    public final synchronized void setListener(ProgressListener listener) {
        progressListener = listener;
    }

    public final synchronized void start() {
        paused = false;
        if (task == null) {
            startNext();
        } else if (task.isPaused()) {
            task.resume();
        }
    }

    public final synchronized void stop() {
        paused = true;
        if (task != null) {
            // The task is kept, so start() or resume() can continue it when it reports isPaused().
            task.cancelChunks();
        }
    }

    final synchronized void resume() {
        paused = false;
        if (task == null) {
            startNext();
        } else if (task.isPaused()) {
            task.resume();
        }
    }

    public final synchronized void cancelAll() {
        paused = true;
        if (task != null) {
            task.abort();
        }
        // Clearing urlSelector makes any later result from the old source be ignored in onResult.
        task = null;
        urlSelector = null;
        if (pendingItems != null) {
            pendingItems.clear();
        }
    }

    public final synchronized void release() {
        cancelAll();
        progressListener = null;
        pendingItems = null;
    }

    /**
     * 当前项已结束(地址为url)，不再下载
     */
    final synchronized void dropCurrent(String url) {
        // A null url matches only a request whose url is also null.
        if (urlSelector != null && urlSelector.request != null
                && (url == null ? urlSelector.request.url == null : url.equals(urlSelector.request.url))) {
            task = null;
            urlSelector = null;
        }
    }

    private void startNext() {
        if (paused || task != null || pendingItems == null || pendingItems.isEmpty()) {
            return;
        }
        // Items are started in the order they were enqueued.
        urlSelector = pendingItems.remove(0);
        new ConnectionStateHandler(this).onConnectionChanged(isNetworkReady());
    }

    @Override
    public final void onResult(boolean success, UrlSelector source, boolean badAddress) {
        ProgressListener listener;
        DownloadTask2 request;
        synchronized (this) {
            // Results from a source that is no longer current, after cancelAll or dropCurrent, are
            // ignored.
            if (source != urlSelector || source == null || source.request == null) {
                return;
            }
            request = source.request;
            // request.flags bounds the retries: a new task is made while source.attempts is below
            // flags. No retry happens while paused.
            if (!success && !paused && source.attempts < request.flags) {
                // 重试：有其他资源服务器时换一个，否则从中断处继续
                source.attempts++;
                source.pickNextUrl();
                task = new DownloadTask(source);
                task.listener = this;
                task.startDownload();
                return;
            }
            // The listener and request are taken under the lock, and the callback runs outside it,
            // so the listener may call back into the manager.
            listener = progressListener;
            task = null;
            urlSelector = null;
        }
        if (success) {
            // Only on success is the .seg progress record removed. After a failure it stays, so a
            // later download of the same url can continue.
            SegmentedDownload.deleteTempFile(request);
        }
        if (listener != null) {
            listener.onComplete(request, success, badAddress);
        }
        synchronized (this) {
            // The next item starts only after the listener has been told.
            startNext();
        }
    }
}
