/*
 * Reacts to adapter data events on the horizontal list. A change sets its dataChanged flag under
 * the list's lock and an invalidation resets the list. Both then redraw and re-lay it out.
 */
package com.telmerex.flocker.settings.widget;

import android.database.DataSetObserver;

final class ListDataObserver extends DataSetObserver {
    final NewHorizontalListView listView;

    ListDataObserver(NewHorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onChanged() {
        synchronized (this.listView) {
            this.listView.dataChanged = true;
        }
        this.listView.invalidate();
        this.listView.requestLayout();
    }

    @Override
    public final void onInvalidated() {
        this.listView.reset();
        this.listView.invalidate();
        this.listView.requestLayout();
    }
}
