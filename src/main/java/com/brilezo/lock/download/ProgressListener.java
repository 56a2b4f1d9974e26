package com.brilezo.lock.download;

/**
 * 一个下载项结束(成功或失败)时通知
 */
public interface ProgressListener {
    /**
     * Called once per item after its retries are used up, outside the manager's lock.
     */
    public void onComplete(DownloadTask2 task, boolean success, boolean badAddress);
}
