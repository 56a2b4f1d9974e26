/*
 * Calls the fragment's onRefresh again; onRefresh schedules this two seconds ahead while the scene
 * manager is not yet loaded.
 */
package com.telmerex.flocker.settings;

final class RetryLoadRunnable implements Runnable {
    final SceneGridFragment fragment;

    RetryLoadRunnable(SceneGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.onRefresh();
    }
}
