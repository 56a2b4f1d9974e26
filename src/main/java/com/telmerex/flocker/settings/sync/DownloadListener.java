/*
 * Callbacks that SceneDownloader raises, keyed by scene id: start, file readiness, percentage
 * progress and completion with a success flag.
 */
package com.telmerex.flocker.settings.sync;

public interface DownloadListener {
    public void onProgress(int sceneId, int percent);
    public void onStarted(int sceneId);
    public void onDone(int sceneId, boolean success);
    public void onFileReady(int sceneId, String name);
}
