/*
 * Turns gestures on the horizontal list into list state and listener calls. Downs and flings are
 * passed to the list, and a scroll adds its distance to scrollOffset and requests a layout. Taps
 * and long presses are hit-tested against each visible child, and the first child hit is reported
 * under the adapter position one past leftIndex.
 */
package com.telmerex.flocker.settings.widget;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final NewHorizontalListView listView;

    GestureListener(NewHorizontalListView view) {
        listView = view;
    }

    /**
     * Builds the child's rectangle in screen coordinates and tests the event's raw screen position
     * against it, so both sides of the test use screen coordinates.
     */
    private static boolean hitTest(MotionEvent ev, View view) {
        Rect rect = new Rect();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int right = left + view.getWidth();
        int top = location[1];
        int bottom = top + view.getHeight();
        rect.set(left, top, right, bottom);
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    @Override
    public final boolean onDown(MotionEvent ev) {
        return listView.onDown();
    }

    @Override
    public final boolean onFling(MotionEvent ev1,
            MotionEvent ev2, float velocityX, float velocityY) {
        return listView.onFling(velocityX);
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = listView.getChildAt(i);
            if (hitTest(event, child)) {
                if (listView.onItemLongClickListener != null) {
                    // Child i maps to adapter position leftIndex + 1 + i; with leftIndex 4, the
                    // first visible child is position 5.
                    listView.onItemLongClickListener.onItemLongClick(listView, child, i + 1 + listView.leftIndex,
                            listView.adapter.getItemId(i + 1 + listView.leftIndex));
                }
                break;
            }
        }
    }

    @Override
    public final boolean onScroll(
            MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Locks on the list itself, the same monitor the data observer holds while setting
        // dataChanged.
        synchronized (listView) {
            listView.scrollOffset += (int) distanceX;
        }
        listView.requestLayout();
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        // A tap fires the click listener and then the selected listener for the first child hit;
        // later children are not checked.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (hitTest(event, child)) {
                if (listView.onItemClickListener != null) {
                    listView.onItemClickListener.onItemClick(listView, child, i + 1 + listView.leftIndex,
                            listView.adapter.getItemId(i + 1 + listView.leftIndex));
                }
                if (listView.onItemSelectedListener != null) {
                    listView.onItemSelectedListener.onItemSelected(listView, child, i + 1 + listView.leftIndex,
                            listView.adapter.getItemId(i + 1 + listView.leftIndex));
                }
                break;
            }
        }
        return true;
    }
}
