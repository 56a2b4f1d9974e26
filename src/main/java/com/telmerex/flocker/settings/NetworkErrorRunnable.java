/*
 * Switches the pop app screen's empty view to the network error state, wrapped as a Runnable so
 * the change can be scheduled.
 */
package com.telmerex.flocker.settings;

import com.telmerex.flocker.settings.widget.LoadingState;

final class NetworkErrorRunnable implements Runnable {
    final PopAppScreenActivity activity;

    NetworkErrorRunnable(PopAppScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.updateEmptyState(LoadingState.NETWORK_ERROR);
    }
}
