package com.brilezo.lock.net;

import com.brilezo.lock.download.DownloadTask2;
import com.brilezo.lock.download.ProgressListener;

/**
 * 不处理下载结果的监听器
 */
final class EmptyDownloadListener implements ProgressListener {
    /**
     * Does nothing, whether the download succeeded or not.
     */
    @Override
    public final void onComplete(DownloadTask2 task, boolean success, boolean badAddress) {
    }
}
