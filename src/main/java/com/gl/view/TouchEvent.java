package com.gl.view;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * 一次触摸事件(按下、移动、抬起)，坐标为逻辑屏幕坐标。
 * 由GameView从MotionEvent生成，交给当前画面的onTouchEvent。
 */
public final class TouchEvent
{
	public static final int ACTION_DOWN = 0;
	public static final int ACTION_UP = 1;
	public static final int ACTION_MOVE = 2;

	private int action;
	private final PointF downPoint = new PointF();
	private final PointF point = new PointF();
	private float deltaX;
	private float deltaY;
	private boolean moved;
	private boolean canceled;
	private boolean consumed;
	private int pointerCount = 1;
	private long time;
	private long eventTime;

	/**
	 * 由上一个事件(同一手势中，可为null)和新的MotionEvent生成事件
	 * @param slop 超过此距离(逻辑像素)即认为手指移动过
	 * @param scaleX,scaleY 由视图像素到逻辑坐标的比例
	 */
	public TouchEvent(TouchEvent previous, MotionEvent e, float slop, float scaleX, float scaleY)
	{
		// Scaled first, so points, deltas and the slop test are all in logical units.
		float x = e.getX() * scaleX;
		float y = e.getY() * scaleY;
		pointerCount = e.getPointerCount();
		eventTime = e.getEventTime();
		point.set(x, y);
		switch (e.getActionMasked())
		{
		// A DOWN has no history: deltas stay 0 and moved stays false.
		case MotionEvent.ACTION_DOWN:
			action = ACTION_DOWN;
			downPoint.set(x, y);
			time = e.getDownTime();
			return;
		case MotionEvent.ACTION_UP:
			action = ACTION_UP;
			break;
		// A cancel counts as an up, but isPressed is false for it.
		case MotionEvent.ACTION_CANCEL:
			action = ACTION_UP;
			canceled = true;
			break;
		default:
			action = ACTION_MOVE;
			break;
		}
		// Without a previous event (a missed DOWN) this event becomes its own down point.
		if (previous == null)
		{
			downPoint.set(x, y);
			time = e.getDownTime();
			return;
		}
		downPoint.set(previous.downPoint);
		time = previous.time;
		moved = previous.moved;
		deltaX = x - previous.point.x;
		deltaY = y - previous.point.y;
		if (action == ACTION_UP && deltaX == 0 && deltaY == 0)
		{
			// 抬起时保留最后一次移动的位移，作为松手时的速度
			deltaX = previous.deltaX;
			deltaY = previous.deltaY;
		}
		// Once set, moved stays true for the rest of the gesture; with slop 16, a down at x 100
		// and a point at x 117 sets it.
		if (!moved && (Math.abs(x - downPoint.x) > slop || Math.abs(y - downPoint.y) > slop))
		{
			moved = true;
		}
	}

	public final boolean isDown()
	{
		return action == ACTION_DOWN;
	}

	public final boolean isUp()
	{
		return action == ACTION_UP;
	}

	/**
	 * True for any MOVE action, even within the slop; hasMoved tells whether it dragged.
	 */
	public final boolean isMoved()
	{
		return action == ACTION_MOVE;
	}

	/**
	 * 自按下以来手指是否移动超过了点击范围(拖动)
	 */
	public final boolean hasMoved()
	{
		return moved;
	}

	public final boolean isCanceled()
	{
		return canceled;
	}

	/**
	 * 点击：抬起、未拖动、未取消
	 */
	public final boolean isPressed()
	{
		return action == ACTION_UP && !moved && !canceled;
	}

	/**
	 * 按下的位置
	 */
	public final PointF getDownPoint()
	{
		// The event's own PointF is returned; changing it changes the event.
		return downPoint;
	}

	/**
	 * 当前位置
	 */
	public final PointF getPoint()
	{
		return point;
	}

	/**
	 * 与上一个事件相比的位移
	 */
	public final float getDeltaX()
	{
		return deltaX;
	}

	public final float getDeltaY()
	{
		return deltaY;
	}

	/**
	 * 自按下以来的水平距离
	 */
	public final float getDistanceX()
	{
		return point.x - downPoint.x;
	}

	public final int getPointerCount()
	{
		return pointerCount;
	}

	/**
	 * 自按下以来的时间(毫秒)
	 */
	public final long getDuration()
	{
		// Measured from the gesture's down time unless setTime replaced it.
		return eventTime - time;
	}

	public final void setTime(long time)
	{
		this.time = time;
	}

	public final boolean isConsumed()
	{
		return consumed;
	}

	public final void discard()
	{
		consumed = true;
	}
}
