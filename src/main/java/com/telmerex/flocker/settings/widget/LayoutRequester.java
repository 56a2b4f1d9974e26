/*
 * Runnable that requests a new layout of the horizontal list each time it runs, so the request can
 * be posted for later.
 */
package com.telmerex.flocker.settings.widget;

final class LayoutRequester implements Runnable {
    final NewHorizontalListView listView;

    LayoutRequester(NewHorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public final void run() {
        this.listView.requestLayout();
    }
}
