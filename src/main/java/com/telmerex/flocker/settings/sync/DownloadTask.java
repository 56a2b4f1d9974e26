/*
 * Carries one scene download's URL, file name, scene id and size, plus its owning SceneDownloader;
 * fields start empty or zero.
 */
package com.telmerex.flocker.settings.sync;

public final class DownloadTask {
    final SceneDownloader owner;
    String url;
    String name;
    int sceneId;
    long size;

    public DownloadTask(SceneDownloader owner) {
        this.owner = owner;
        url = "";
        name = "";
        sceneId = 0;
        size = 0;
    }
}
