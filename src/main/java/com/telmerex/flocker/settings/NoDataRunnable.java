/*
 * Switches the pop app screen's empty view to the no-data state, wrapped as a Runnable so the
 * change can be scheduled.
 */
package com.telmerex.flocker.settings;

import com.telmerex.flocker.settings.widget.LoadingState;

final class NoDataRunnable implements Runnable {
    final PopAppScreenActivity activity;

    NoDataRunnable(PopAppScreenActivity popAppScreenActivity) {
        this.activity = popAppScreenActivity;
    }

    @Override
    public final void run() {
        this.activity.updateEmptyState(LoadingState.NO_DATA);
    }
}
