package com.brilezo.lock.download;

/**
 * 下载进度通知
 */
public interface CompletionListener {
    /**
     * task tells which request the byte counts belong to.
     */
    public void onProgress(DownloadTask2 task, long downloaded, long total);
}
