/*
 * Retry step for ScenesGridFragment.onRefresh: it asks SceneManager to refresh its scenes, then
 * calls onRefresh again, which may schedule another run.
 */
package com.telmerex.flocker.settings;

import com.brilezo.lock.cache.SceneManager;

final class ScenesRefreshRunnable implements Runnable {
    final ScenesGridFragment fragment;

    ScenesRefreshRunnable(ScenesGridFragment fragment) {
        this.fragment = fragment;
    }
    
    public final void run() {
        SceneManager.getInstance().refreshScenes();
        fragment.onRefresh();
    }
}
