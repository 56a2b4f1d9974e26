package com.telmerex.flocker.settings;

import com.telmerex.flocker.settings.widget.LoadingState;

/**
 * Shows a given loading state in the fragment's empty view when run, for posting later.
 */
final class DelayedStateRunnable implements Runnable {
    final BaseSceneListFragment fragment;
    final LoadingState state;

    DelayedStateRunnable(BaseSceneListFragment fragment, LoadingState state) {
        this.fragment = fragment;
        this.state = state;
    }

    public final void run() {
        fragment.showEmptyState(state, false);
    }
}
