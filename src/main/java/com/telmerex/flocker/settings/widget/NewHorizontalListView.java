package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 说明：可自由滑动（带惯性）的横向列表，子视图按需创建并回收 <br>
 */
public class NewHorizontalListView extends AdapterView<ListAdapter> {
	/**
	 * The adapter is registered for data changes through dataObserver, and it is unregistered
	 * again when setAdapter replaces it.
	 */
	ListAdapter adapter;

	/**
	 * The adapter position just left of the first child. -1 means there is nothing more to add on
	 * the left.
	 */
	int leftIndex = -1;

	/**
	 * The adapter position the next child added on the right will take.
	 */
	private int rightIndex = 0;

	private int currentX;

	/**
	 * The wanted scroll position, clamped to 0..maxX in onLayout. currentX is the position last
	 * laid out.
	 */
	int scrollOffset;

	/**
	 * Stays Integer.MAX_VALUE until the last item has been added, so scrolling right is unbounded
	 * until then.
	 */
	private int maxX = Integer.MAX_VALUE;

	/**
	 * Left edge of the first child. It is zero or negative once items have scrolled off to the
	 * left.
	 */
	private int displayOffset = 0;

	private Scroller scroller;

	private GestureDetector gestureDetector;

	/**
	 * Views taken off screen are handed back to the adapter as convertView.
	 */
	private final Queue<View> removedViews = new LinkedList<View>();

	AdapterView.OnItemSelectedListener onItemSelectedListener;

	AdapterView.OnItemClickListener onItemClickListener;

	AdapterView.OnItemLongClickListener onItemLongClickListener;

	/**
	 * When true, the next onLayout rebuilds every child but keeps the old scroll position.
	 */
	boolean dataChanged = false;

	private final DataSetObserver dataObserver = new ListDataObserver(this);

	public NewHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private synchronized void init() {
		leftIndex = -1;
		rightIndex = 0;
		displayOffset = 0;
		currentX = 0;
		scrollOffset = 0;
		maxX = Integer.MAX_VALUE;
		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), new GestureListener(this));
	}

	@Override
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		onItemLongClickListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		reset();
	}

	synchronized void reset() {
		init();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * Children without params get wrap-content width and full height. They are measured at most
	 * this view's size.
	 */
	private void addAndMeasureChild(View child, int viewPos) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		// Rebuild from position 0. With currentX now 0, dx is minus the old position, so children
		// are added until they pass it, and positionItems shifts them back.
		if (dataChanged) {
			int oldCurrentX = currentX;
			init();
			removeAllViewsInLayout();
			scrollOffset = oldCurrentX;
			dataChanged = false;
		}
		if (scroller.computeScrollOffset()) {
			scrollOffset = scroller.getCurrX();
		}
		if (scrollOffset <= 0) {
			scrollOffset = 0;
			scroller.forceFinished(true);
		}
		if (scrollOffset >= maxX) {
			scrollOffset = maxX;
			scroller.forceFinished(true);
		}
		// dx is how far the content moves in this pass. For example, currentX 300 and scrollOffset
		// 340 give dx -40, moving the children 40px left. Removing first puts recycled views in
		// removedViews before fillList asks for them.
		int dx = currentX - scrollOffset;
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		currentX = scrollOffset;
		// A running fling keeps going by posting another layout until the scroller finishes.
		if (!scroller.isFinished()) {
			post(new LayoutRequester(this));
		}
	}

	private void fillList(int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);
		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, int dx) {
		while (rightEdge + dx < getWidth() && rightIndex < adapter.getCount()) {
			View child = adapter.getView(rightIndex, removedViews.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			if (rightIndex == adapter.getCount() - 1) {
				// Scroll limit is the right edge of the last item minus the width, in scroll
				// coordinates. For example, currentX 0, edge 1500 and width 1080 give 420. A list
				// shorter than the view is clamped to 0.
				maxX = currentX + rightEdge - getWidth();
			}
			if (maxX < 0) {
				maxX = 0;
			}
			rightIndex++;
		}
	}

	private void fillListLeft(int leftEdge, int dx) {
		while (leftEdge + dx > 0 && leftIndex >= 0) {
			View child = adapter.getView(leftIndex, removedViews.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			leftIndex--;
			// Prepending moves the first child's left edge further negative.
			displayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		while (child != null && child.getRight() + dx <= 0) {
			displayOffset += child.getMeasuredWidth();
			removedViews.offer(child);
			removeViewInLayout(child);
			leftIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			removedViews.offer(child);
			removeViewInLayout(child);
			rightIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			displayOffset += dx;
			int left = displayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
				// A child's right padding is added as a gap after it.
				left += childWidth + child.getPaddingRight();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children see the event first. The gesture detector still gets every event, so dragging
		// works over clickable children.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= gestureDetector.onTouchEvent(ev);
		return handled;
	}

	final boolean onFling(float velocityX) {
		synchronized (this) {
			// The velocity is negated, so a leftward swipe increases scrollOffset. The fling is
			// bounded to 0..maxX.
			scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
		}
		requestLayout();
		return true;
	}

	final boolean onDown() {
		// Touching down stops a running fling.
		scroller.forceFinished(true);
		return true;
	}
}
