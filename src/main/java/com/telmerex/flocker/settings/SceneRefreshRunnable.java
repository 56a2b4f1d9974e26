/*
 * Refreshes the shared scene manager's scenes; onRefresh runs this through BackgroundTask.runAsync
 * while the manager is not yet loaded.
 */
package com.telmerex.flocker.settings;

import com.brilezo.lock.cache.SceneManager;

final class SceneRefreshRunnable implements Runnable {
    final SceneGridFragment fragment;

    SceneRefreshRunnable(SceneGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        SceneManager.getInstance().refreshScenes();
    }
}
