package com.brilezo.lock.net;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.storage.QqMusicStore;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the QQ Music APK (QqMusicStore's download url) to AppUtils.getUpdateApkPath(), resuming a partial
 * download kept beside it as ".te", and shows its progress through DownloadNotifier.
 */
public final class UpdateManager implements Runnable {
    private static UpdateManager instance;

    /**
     * Volatile because the download thread reads these while pause, reset and the UI write or read
     * them.
     */
    private volatile boolean running;
    private volatile long downloadedBytes;
    private volatile long totalSize;
    private volatile Thread thread;
    private DownloadNotifier notifier;

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public synchronized void startDownload() {
        if (running) {
            return;
        }
        running = true;
        notifier = new DownloadNotifier();
        notifier.start2();
        // The new thread joins the old one first, so two downloads never write the ".te" file at
        // once. The old loop ends because thread no longer points at it.
        final Thread previous = thread;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (previous != null) {
                    try {
                        previous.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                UpdateManager.this.run();
            }
        }, "qq-apk-download");
        thread.start();
    }

    /** Stops the download; the part already fetched is kept for the next start. */
    public static synchronized void pause() {
        if (instance != null) {
            instance.running = false;
            if (instance.notifier != null) {
                instance.notifier.stop();
                instance.notifier = null;
            }
        }
    }

    /** Stops the download and deletes what was fetched. */
    public static synchronized void reset() {
        if (instance == null) {
            return;
        }
        instance.running = false;
        if (instance.notifier != null) {
            instance.notifier.stop();
            instance.notifier = null;
        }
        // Only the partial file is deleted; a finished APK at the target path is kept.
        new File(AppUtils.getUpdateApkPath() + ".te").delete();
        instance.downloadedBytes = 0;
        instance.totalSize = 0;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public void run() {
        File target = new File(AppUtils.getUpdateApkPath());
        File temp = new File(target.getPath() + ".te");
        HttpURLConnection conn = null;
        try {
            QqMusicStore store = new QqMusicStore(AppConfig.context);
            String url = store.getDownloadUrl();
            store.release();
            temp.getParentFile().mkdirs();
            // The partial file's length is the resume offset; a missing file gives 0.
            downloadedBytes = temp.length();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            if (downloadedBytes > 0) {
                // For example, 1000 bytes on disk sends "Range: bytes=1000-".
                conn.setRequestProperty("Range", "bytes=" + downloadedBytes + "-");
            }
            int code = conn.getResponseCode();
            // A 200 means the server ignored the range and sends the whole file, so writing
            // restarts at 0 and setLength drops the old part.
            if (code == HttpURLConnection.HTTP_OK) {
                downloadedBytes = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new java.io.IOException("HTTP " + code);
            }
            // A 206 body holds only the rest. For example, 1000 kept plus 4000 sent gives 5000.
            totalSize = downloadedBytes + conn.getContentLength();
            RandomAccessFile out = new RandomAccessFile(temp, "rw");
            try {
                out.setLength(downloadedBytes);
                out.seek(downloadedBytes);
                InputStream in = conn.getInputStream();
                byte[] buf = new byte[8192];
                int n;
                // Stops when paused, reset, or replaced by a newer startDownload.
                while (running && thread == Thread.currentThread() && (n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    downloadedBytes += n;
                }
                in.close();
            } finally {
                out.close();
            }
            // The APK is only put in place when fully fetched and not stopped. Any old target is
            // deleted so the rename does not meet an existing file.
            if (running && downloadedBytes >= totalSize) {
                target.delete();
                temp.renameTo(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure after pause or reset shows no error.
            if (running && notifier != null) {
                notifier.updateContent(AppUtils.getStringSafe(AppConfig.context, R.string.qqnames),
                        AppUtils.getStringSafe(AppConfig.context, R.string.down_error_message0));
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            synchronized (this) {
                // Only the current thread clears the state, so an older thread ending late cannot
                // mark a newer download as stopped.
                if (thread == Thread.currentThread()) {
                    running = false;
                    thread = null;
                }
            }
        }
    }
}
