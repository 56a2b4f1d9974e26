package com.telmerex.flocker.settings;

import android.view.View;

import com.telmerex.flocker.settings.widget.LoadingState;

final class EmptyClickListener implements View.OnClickListener {
    final BaseSceneListFragment fragment;

    EmptyClickListener(BaseSceneListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Taps are ignored while a load is running, so repeated taps do not stack refreshes.
        if (this.fragment.emptyView.getState() != LoadingState.LOADING) {
            this.fragment.emptyView.setState(LoadingState.LOADING);
            this.fragment.onRefresh();
        }
    }
}
