/*
 * Shows adapter items one per page in a horizontal strip, keeping only the selected item and up to
 * preloadCount neighbours on each side as children. Drags move the content directly. On release, a
 * fling or the nearest-page rule calls scrollToChild, which starts a Scroller animation toward a
 * page. When that animation ends, computeScroll moves the selection by one, recycles the child
 * that leaves the window, obtains the new neighbour through obtainView, and snaps back with
 * scrollToChildAt. setSelection and reloadViews rebuild the whole window, and detached views are
 * offered back to the adapter for reuse.
 */
package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.EnumSet;
import java.util.LinkedList;

public class HorizontalListView extends AdapterView<Adapter> {
	/**
	 * Neighbours kept on each side of the selection; with 1, at most three children exist at once.
	 */
	int preloadCount = 1;
	private boolean hasWindowFocus;
	private ItemClickCallback itemScrollListener;
	private WidgetCallback childRecycledListener;
	private LinkedList<View> recycledViews;
	/**
	 * Starts with every direction; drags remove entries in updateEdgeDirections, while
	 * computeScroll and reloadViews add them back.
	 */
	EnumSet<Direction> pendingDirections = EnumSet.allOf(Direction.class);
	/**
	 * 0 means idle and 1 means a horizontal drag is in progress; both touch handlers share this
	 * value.
	 */
	private int touchState = 0;
	private float lastTouchX;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int maxFlingVelocity;
	private Scroller scroller;
	/**
	 * Index into the children, not an adapter position; page i sits at scrollX = i * getWidth().
	 */
	private int currentPage;
	/**
	 * -1 means no page change is waiting; scrollToChild sets it, and computeScroll consumes it
	 * once the scroller finishes.
	 */
	private int targetChildIndex = -1;
	private boolean needsInitialScroll = true;
	/**
	 * Only the sign is used later: positive moves the selection right by one, negative moves it
	 * left.
	 */
	private int pendingScrollOffset;
	Adapter adapter;
	private HorizontalListObserver adapterObserver;
	LinkedList<View> childViews;
	/**
	 * selectedChildIndex indexes childViews, while selectedPosition is the adapter position of
	 * that same child.
	 */
	int selectedChildIndex;
	int selectedPosition;
	private int lastOrientation = -1;
	WidgetMarker dataObserver;
	ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ScrollToSelectionListener(
			this);

	public HorizontalListView(Context context) {
		this(context, null, 1);
	}

	public HorizontalListView(Context context, int preloadCount) {
		this(context, null, preloadCount);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		this(context, attrs, 1);
	}

	public HorizontalListView(Context context, AttributeSet attrs,
			int preloadCount) {
		super(context, attrs);
		this.preloadCount = preloadCount;
		this.childViews = new LinkedList<View>();
		this.recycledViews = new LinkedList<View>();
		this.scroller = new Scroller(getContext());

		// Slop and fling limits are density-scaled, so the drag threshold is the same physical
		// distance on every screen.
		final ViewConfiguration config = ViewConfiguration.get(getContext());
		this.touchSlop = config.getScaledTouchSlop();
		this.maxFlingVelocity = config.getScaledMaximumFlingVelocity();
	}

	void scrollToNearestChild() {
		int width = getWidth();
		// Before layout the width is 0, and returning here avoids dividing by zero.
		if (width == 0)
			return;
		// Rounds to the nearest page; with width 400 and scrollX 250, (250 + 200) / 400 = 1.
		scrollToChild((getScrollX() + width / 2) / width);
	}

	private void updateEdgeDirections(float deltaX) {
		// A positive delta (finger moving left, content moving toward later items) removes RIGHT;
		// a negative one removes LEFT.
		if (deltaX > 0.0F) {
			if (pendingDirections.contains(Direction.RIGHT)) {
				pendingDirections.remove(Direction.RIGHT);
			}
		} else if (pendingDirections.contains(Direction.LEFT)) {
			pendingDirections.remove(Direction.LEFT);
		}
	}

	private void scrollToChild(int i) {
		// Computed from the unclamped target, so a request past the last child still records a
		// direction.
		pendingScrollOffset = (i - currentPage);
		// While an animation runs, the request is ignored entirely.
		if (scroller.isFinished()) {
			if (itemScrollListener != null) {
				if (pendingScrollOffset > 0) {
					// The listener hears about the neighbour only if a child exists on that side
					// of the selection.
					if (selectedChildIndex <= childViews.size() - 2)
						itemScrollListener.onClick2(childViews
								.get(selectedChildIndex + 1), selectedPosition + 1);
				} else if ((pendingScrollOffset < 0) && (selectedChildIndex > 0)) {
					itemScrollListener.onClick2(childViews
							.get(selectedChildIndex - 1), selectedPosition - 1);
				}
			}
			// Clamps to the existing children; with 3 children, i = 5 becomes 2.
			i = Math.max(0, Math.min(i, getChildCount() - 1));
			targetChildIndex = i;
			// With width 400, i = 2 and scrollX 650, the scroller travels 150 px to reach 800.
			int offsetToChild = i * getWidth() - getScrollX();
			scroller.startScroll(getScrollX(), 0, offsetToChild, 0);
			invalidate();
		}
	}

	/**
	 * Jumps to a page instantly: a zero-duration startScroll that computeScroll applies on the
	 * next draw.
	 */
	private void scrollToChildAt(int i, boolean animated) {
		currentPage = Math.max(0, Math.min(i, getChildCount() - 1));
		int offsetI = currentPage * getWidth() - scroller.getCurrX();
		scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), offsetI,
				0, 0);
		// With no distance to travel, scrollTo would not report a change, so onScrollChanged is
		// called directly.
		if (offsetI == 0)
			onScrollChanged(scroller.getCurrX() + offsetI, scroller.getCurrY(),
					scroller.getCurrX() + offsetI, scroller.getCurrY());
		if (animated)
			invalidate();
		else
			postInvalidate();
	}

	/**
	 * Detaching rather than removing lets obtainView reattach the same view with
	 * attachViewToParent.
	 */
	private void recycleView(View v) {
		if (v == null)
			return;
		// obtainView takes from the head, so the most recently recycled view is reused first.
		recycledViews.addFirst(v);
		detachViewFromParent(v);
	}

	final View obtainView(int i, boolean last) {
		View cacheView = recycledViews.isEmpty() ? null : recycledViews
				.remove();
		View v = adapter.getView(i, cacheView, this);
		// If the adapter ignored the offered view, that view goes back to the tail of the recycled
		// list.
		if ((v != cacheView) && (cacheView != null))
			recycledViews.add(cacheView);
		boolean cached = v == cacheView;

		ViewGroup.LayoutParams p = v.getLayoutParams();
		// Without layout params, the child gets match-parent width and wrap-content height.
		if (p == null)
			p = new AbsListView.LayoutParams(-1, -2, 0);
		// last = true appends and false prepends, keeping child order equal to childViews order.
		if (cached)
			attachViewToParent(v, last ? -1 : 0, p);
		else
			addViewInLayout(v, last ? -1 : 0, p, true);

		return v;
	}

	final void recycleAllViews() {
		while (!childViews.isEmpty())
			recycleView(childViews.remove());
	}

	// Rebuilds the child views around the current selection
	static void reloadViews(HorizontalListView view) {
		// Detaches every current child, then clears the hierarchy before rebuilding.
		view.recycleAllViews();
		view.removeAllViewsInLayout();
		view.pendingDirections.addAll(EnumSet.allOf(Direction.class));
		// Covers positions selectedPosition ± preloadCount clipped to the adapter; with selection
		// 0, preload 1 and 5 items, positions 0 and 1 load and selectedChildIndex is 0.
		for (int position = Math.max(0, view.selectedPosition
				- view.preloadCount); position < Math.min(
				view.adapter.getCount(), view.selectedPosition
						+ view.preloadCount + 1); position++) {
			view.childViews.addLast(view.obtainView(position, true));
			if (position == view.selectedPosition)
				view.selectedChildIndex = view.childViews.size() - 1;
		}
		view.requestLayout();
	}

	public final void setAdapterAndSelection(Adapter adapter, int i) {
		// The old adapter is unregistered first so it stops notifying this view.
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(adapterObserver);
		this.adapter = adapter;
		if (this.adapter != null) {
			adapterObserver = new HorizontalListObserver(this);
			this.adapter.registerDataSetObserver(adapterObserver);
		}
		// With no adapter or no items, all children are cleared and setSelection is skipped.
		if ((this.adapter == null) || (this.adapter.getCount() == 0)) {
			recycleAllViews();
			removeAllViewsInLayout();
			requestLayout();
			return;
		}
		setSelection(i);
	}

	public final void setOnItemScrollListener(
			ItemClickCallback itemScrollListener) {
		this.itemScrollListener = itemScrollListener;
	}

	public final void setOnChildRecycledListener(
			WidgetCallback childRecycledListener) {
		this.childRecycledListener = childRecycledListener;
	}

	@Override
	public void computeScroll() {
		// While the animation runs, each frame applies the scroller position and asks for another
		// frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (targetChildIndex != -1) {
			// Runs once after a scrollToChild animation finishes, committing the page change.
			currentPage = Math.max(0, Math.min(targetChildIndex,
					getChildCount() - 1));
			targetChildIndex = -1;
			int offset = pendingScrollOffset;
			if (offset != 0) {
				if (offset > 0) {
					// Example with preload 1, selection 3 and children 2,3,4 at index 1: the
					// selection becomes 4 at index 2, child 2 is recycled so the index returns to
					// 1, and position 5 is appended if it exists.
					selectedPosition += 1;
					selectedChildIndex += 1;

					pendingDirections.remove(Direction.LEFT);
					pendingDirections.add(Direction.RIGHT);
					// Recycles the leftmost child only if a full left side existed; with preload
					// 1, moving from 0 to 1 keeps child 0.
					if (selectedPosition > preloadCount) {
						recycleView(childViews.removeFirst());
						selectedChildIndex -= 1;
					}
					int positionRight = selectedPosition + preloadCount;
					if (positionRight < adapter.getCount())
						childViews.addLast(obtainView(positionRight, true));
				} else {
					selectedPosition -= 1;
					selectedChildIndex -= 1;
					pendingDirections.add(Direction.LEFT);
					pendingDirections.remove(Direction.RIGHT);
					// Mirrors the right-move case: drops the last child only if the old position
					// had more than preloadCount items after it.
					if (adapter.getCount() - 1 - selectedPosition > preloadCount)
						recycleView(childViews.removeLast());
					int positionLeft = selectedPosition - preloadCount;
					if (positionLeft >= 0) {
						childViews.addFirst(obtainView(positionLeft, false));
						// Prepending shifts the selected child one slot right.
						selectedChildIndex += 1;
					}
				}
				requestLayout();
				// Snaps the content instantly so the selected child, now at a new index, stays on
				// screen.
				scrollToChildAt(selectedChildIndex, true);
			}
		}
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public int getSelectedItemPosition() {
		return selectedPosition;
	}

	@Override
	public View getSelectedView() {
		// Returns null when there are no children, for example after clearing an empty adapter.
		return (selectedChildIndex < childViews.size()) ? childViews
				.get(selectedChildIndex) : null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// lastOrientation starts at -1, so the first call always registers layoutListener.
		if (newConfig.orientation != lastOrientation) {
			lastOrientation = newConfig.orientation;
			getViewTreeObserver()
					.addOnGlobalLayoutListener(layoutListener);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent evt) {
		// Without window focus or children, touches are never intercepted.
		if ((!hasWindowFocus) || (getChildCount() == 0))
			return false;
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(evt);

		switch (evt.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished())
				scroller.forceFinished(true);
			lastTouchX = evt.getX();
			touchState = (scroller.isFinished()) ? 0 : 1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves left, which scrolls toward later children.
			int offsetX = (int) (lastTouchX - evt.getX());
			if (Math.abs(offsetX) > touchSlop) {
				touchState = 1;
				if (dataObserver != null) {
					updateEdgeDirections(offsetX);
				}
			}
			if (touchState == 1) {
				lastTouchX = evt.getX();
				int scrollX = getScrollX();
				// Leftward scrolling stops at scrollX 0; with scrollX 30 and offset -50, it
				// scrolls by -30.
				if (offsetX < 0) {
					if (scrollX > 0)
						scrollBy(Math.max(-scrollX, offsetX), 0);
				} else if (offsetX > 0) {
					View child = getChildAt(getChildCount() - 1);
					// This is the distance left until the last child's right edge meets this
					// view's right edge; rightward scrolling is capped to it.
					int overscroll = child.getRight() - scrollX
							- getWidth();
					if (overscroll > 0)
						scrollBy(Math.min(overscroll, offsetX), 0);
				}
				// Once dragging, the move is taken from the children.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchState == 1) {
				VelocityTracker velocityTracker = this.velocityTracker;
				// Velocity is in pixels per second, capped at maxFlingVelocity; above 1000 (finger
				// moving right) goes to the previous page, below -1000 goes to the next one.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int scrollX = (int) velocityTracker.getXVelocity();
				if ((scrollX > 1000) && (currentPage > 0)) {
					scrollToChild(currentPage - 1);
				} else if ((scrollX < -1000)
						&& (currentPage < getChildCount() - 1)) {
					scrollToChild(currentPage + 1);
				} else {
					scrollToNearestChild();
				}
				// The tracker is released only after a drag; a plain tap keeps it for the next
				// gesture.
				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
			}
			touchState = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			touchState = 0;
		}
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed side by side from x 0 and GONE children take no space; since each is
		// measured to the full width, child i starts at i * width, matching the page arithmetic.
		int startX = 0;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(startX, 0, startX + childWidth, child
						.getMeasuredHeight());
				startX += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// 1073741824 is MeasureSpec.EXACTLY; both dimensions must be exact except in the layout
		// editor.
		if ((MeasureSpec.getMode(widthMeasureSpec) != 1073741824)
				&& (!isInEditMode()))
			throw new IllegalStateException(
					"HorizontalListView can only be used in EXACTLY mode.");
		if ((MeasureSpec.getMode(heightMeasureSpec) != 1073741824)
				&& (!isInEditMode()))
			throw new IllegalStateException(
					"HorizontalListView can only be used in EXACTLY mode.");

		int childCount = getChildCount();
		// Children get this view's own specs, so each is exactly one page wide.
		for (int i = 0; i < childCount; i++)
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		// The first measure queues a zero-duration jump to currentPage, which is 0 unless changed
		// earlier.
		if (needsInitialScroll) {
			scroller.startScroll(0, 0, currentPage * width, 0, 0);
			needsInitialScroll = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		// Same drag logic as onInterceptTouchEvent, but without the focus check, and it always
		// consumes the event.
		if (getChildCount() == 0)
			return false;
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(evt);

		switch (evt.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished())
				scroller.forceFinished(true);
			lastTouchX = evt.getX();
			touchState = (scroller.isFinished()) ? 0 : 1;
			break;
		case MotionEvent.ACTION_MOVE:
			int offsetX = (int) (lastTouchX - evt.getX());
			if (Math.abs(offsetX) > touchSlop) {
				touchState = 1;
				if (dataObserver != null) {
					updateEdgeDirections(offsetX);
				}
			}
			if (touchState == 1) {
				lastTouchX = evt.getX();
				int scrollX = getScrollX();
				if (offsetX < 0) {
					if (scrollX > 0)
						scrollBy(Math.max(-scrollX, offsetX), 0);
				} else if (offsetX > 0) {
					View child = getChildAt(getChildCount() - 1);
					int overscroll = child.getRight() - scrollX
							- getWidth();
					if (overscroll > 0)
						scrollBy(Math.min(overscroll, offsetX), 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchState == 1) {
				VelocityTracker velocityTracker = this.velocityTracker;
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int scrollX = (int) velocityTracker.getXVelocity();
				if ((scrollX > 1000) && (currentPage > 0)) {
					scrollToChild(currentPage - 1);
				} else if ((scrollX < -1000)
						&& (currentPage < getChildCount() - 1)) {
					scrollToChild(currentPage + 1);
				} else {
					scrollToNearestChild();
				}
				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
			}
			touchState = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture still snaps to the nearest page instead of stopping between
			// pages.
			scrollToNearestChild();
			touchState = 0;
		}
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		hasWindowFocus = hasFocus;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		setAdapterAndSelection(adapter, 0);
	}

	@Override
	public void setSelection(int position) {
		targetChildIndex = -1;
		scroller.forceFinished(true);
		if (adapter == null)
			return;
		// Clamps into range; for example, with 5 items, position 9 becomes 4.
		position = Math.min(Math.max(position, 0), adapter.getCount() - 1);
		recycleAllViews();
		View targetView = obtainView(position, true);
		childViews.addLast(targetView);
		// The listener hears about the target before the neighbours are created.
		if (itemScrollListener != null)
			itemScrollListener.onClick2(targetView, position);
		// Builds outward, alternating left then right for distances 1 to preloadCount; with 5
		// items, position 4 and preload 1, the children are 3,4 and the index is 1.
		for (int i = 1; preloadCount - i >= 0; i++) {
			int positionLeft = position - i;
			int positionRight = position + i;
			if (positionLeft >= 0)
				childViews.addFirst(obtainView(positionLeft, false));
			if (positionRight < adapter.getCount())
				childViews.addLast(obtainView(positionRight, true));
		}
		selectedChildIndex = childViews.indexOf(targetView);
		selectedPosition = position;
		requestLayout();
		// Not animated, so the redraw is requested through postInvalidate.
		scrollToChildAt(selectedChildIndex, false);
	}
}
