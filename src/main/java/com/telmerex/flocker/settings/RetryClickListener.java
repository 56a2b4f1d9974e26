/*
 * Restarts the banner load when the pop app empty view is tapped.
 */
package com.telmerex.flocker.settings;

import android.view.View;

import com.telmerex.flocker.settings.widget.LoadingState;

final class RetryClickListener implements View.OnClickListener {
    final PopAppScreenActivity activity;

    RetryClickListener(PopAppScreenActivity popAppScreenActivity) {
        this.activity = popAppScreenActivity;
    }

    @Override
    public final void onClick(View view) {
        // Taps are ignored while a load is already running, so repeated taps do not start
        // overlapping loads.
        if (this.activity.emptyView.getState() != LoadingState.LOADING) {
            this.activity.updateEmptyState(LoadingState.LOADING);
            this.activity.loadBanners();
        }
    }
}
