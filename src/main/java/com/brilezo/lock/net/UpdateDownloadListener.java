package com.brilezo.lock.net;

import com.brilezo.lock.cache.SceneManager;

/**
 * The scene update in progress of SceneSyncManager: holds the download queue that runs it.
 */
final class UpdateDownloadListener {
    /**
     * Null until assigned; nothing in this class sets it.
     */
    SceneManager downloader;
}
