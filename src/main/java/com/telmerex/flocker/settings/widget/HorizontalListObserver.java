/*
 * Keeps a HorizontalListView's selection on the same item when its adapter's data changes, then
 * rebuilds its child views and scrolls to the nearest child.
 */
package com.telmerex.flocker.settings.widget;

import android.database.DataSetObserver;
import android.view.View;

final class HorizontalListObserver extends DataSetObserver {
	final HorizontalListView listView;
	
    HorizontalListObserver(final HorizontalListView lstView) {
        listView = lstView;
    }

    public final void onChanged() {
        View v;        
        // The selected child is matched against adapter items with equals; with no child or no
        // match, selectedPosition keeps its old value.
        v = this.listView.getChildAt(this.listView.selectedChildIndex);
        if (v != null) {
            for (int i = 0; i < this.listView.adapter.getCount(); i++) {
                if (v.equals(this.listView.adapter.getItem(i))) {
                	this.listView.selectedPosition = i;
                    break;
                }
            }
        }
        HorizontalListView.reloadViews(this.listView);
        this.listView.scrollToNearestChild();
    }

    public final void onInvalidated() {
    }
}
