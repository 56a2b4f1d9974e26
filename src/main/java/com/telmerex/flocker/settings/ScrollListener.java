package com.telmerex.flocker.settings;

import android.widget.AbsListView;

// Keeps the visible rows for reportViewedScenes() and loads the next page at the end of the list.
final class ScrollListener implements AbsListView.OnScrollListener {
    final BaseSceneListFragment fragment;

    ScrollListener(BaseSceneListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        fragment.lastPosition = firstVisibleItem * 3;
        fragment.visibleCount = visibleItemCount;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts only once scrolling stops.
        if (scrollState != SCROLL_STATE_IDLE) {
            return;
        }
        // The viewed scenes are reported before the next page is requested.
        fragment.reportViewedScenes();
        // The next page loads only at the last row, with a footer, more pages and no load running;
        // the loading flag prevents duplicate requests.
        if (view.getLastVisiblePosition() == view.getCount() - 1 && fragment.shouldShowFooter()
                && fragment.hasMore && !fragment.loading) {
            fragment.footerView.show();
            fragment.onLoadFinished();
        }
    }
}
