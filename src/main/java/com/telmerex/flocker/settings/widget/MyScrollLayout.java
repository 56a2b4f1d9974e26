package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 说明：横向分页容器，每个子视图占一屏，滑动翻页；翻到某页时回调页码（从1开始） <br>
 */
public class MyScrollLayout extends ViewGroup {
	/**
	 * Pixels per second, since velocity is computed over 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller scroller;

	private VelocityTracker velocityTracker;

	private int currentScreen;

	/**
	 * Starts at 0, so the first layout with children reports page 1.
	 */
	private int reportedPage;

	private float lastMotionX;

	private boolean dragging;

	private int touchSlop;

	private OnValueSelectedListener listener;

	public MyScrollLayout(Context context) {
		super(context);
		init();
	}

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public final void init() {
		if (scroller == null) {
			scroller = new Scroller(getContext());
		}
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public final void setOnValueSelectedListener(OnValueSelectedListener listener) {
		this.listener = listener;
	}

	/** 跳到第 page 页（从1开始），不带动画 */
	public final void setCurrentPage(int page) {
		// Pages count from 1, and 0 or below goes to the first: page 3 scrolls to twice the width.
		currentScreen = Math.max(0, page - 1);
		resetScroll();
	}

	public final void resetScroll() {
		// A running animation is stopped so it cannot overwrite the jump.
		if (scroller != null && !scroller.isFinished()) {
			scroller.abortAnimation();
		}
		scrollTo(currentScreen * getWidth(), 0);
	}

	public final void refreshLayout() {
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Each child gets the parent's own specs, so under an exact width every page is one
			// screen wide.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// GONE children take no room, and the ones after them move left.
			if (child.getVisibility() != View.GONE) {
				int width = child.getMeasuredWidth();
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
		// Pulled back when pages were removed: with 3 children, screen 5 becomes 2.
		if (count > 0 && currentScreen >= count) {
			currentScreen = count - 1;
		}
		scrollTo(currentScreen * getWidth(), 0);
		reportPage();
	}

	private void reportPage() {
		// Reported only when the page changes, and never without children.
		if (getChildCount() > 0 && reportedPage != currentScreen + 1) {
			reportedPage = currentScreen + 1;
			if (listener != null) {
				listener.onValueSelected(reportedPage);
			}
		}
	}

	public final void snapToScreen(int whichScreen) {
		// Clamped to the existing pages; with no children it becomes 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// Twice the distance in ms, at most 600: 200 px takes 400 ms and 480 px takes 600 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 600));
		currentScreen = whichScreen;
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller != null && scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else {
			// The page is reported only once scrolling has settled.
			reportPage();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = ev.getX();
			// A touch during an animation is taken at once, so the user can catch a moving page.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Beyond the touch slop the drag is taken from the children; up and cancel let go.
			if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
				dragging = true;
			}
			break;
		default:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (lastMotionX - x);
			lastMotionX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			// Positive velocity means the finger moved right, which goes to the previous page.
			if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
				snapToScreen(currentScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
				snapToScreen(currentScreen + 1);
			} else {
				// At least 1 so there is no division by zero before layout.
				int width = Math.max(1, getWidth());
				// Rounds to the nearest page: a width of 480 and a scroll of 250 give
				// (250+240)/480 = 1.
				snapToScreen((getScrollX() + width / 2) / width);
			}
			// The tracker is released after each gesture and obtained again on the next event.
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		default:
			break;
		}
		// Every event is consumed, so the gesture stays with this view.
		return true;
	}
}
