/*
 * Acts once, on the list's first global layout after registration. It removes the list's
 * layoutListener from the view tree and then selects the stored selectedPosition, now that the
 * views are laid out.
 */
package com.telmerex.flocker.settings.widget;

import android.view.ViewTreeObserver;

final class ScrollToSelectionListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final HorizontalListView listView;
	
    ScrollToSelectionListener(HorizontalListView lst) {
        this.listView = lst;
    }

    public final void onGlobalLayout() {
    	this.listView.getViewTreeObserver().removeGlobalOnLayoutListener(
    			this.listView.layoutListener);
    	this.listView.setSelection(this.listView.selectedPosition);
    }
}
