/*
 * Drives one target element through a press or a drag for the parent unlock object. In typed mode
 * a touch inside the target's enlarged hit box marks it pressed, and triggered then blocks every
 * later event. Otherwise a press starts a drag that moves the target along one allowed direction,
 * and the drag completes when the target origin lies inside the rectangle held in rectLeft,
 * rectTop, rectWidth and rectHeight. A press calls listener.onElementDone. Completion raises
 * parent.finishedCount and calls listener.checkAllDone, after which enabledFlag stops drag
 * handling. While target is null, every event is ignored.
 */
package com.brilezo.lock.object.unlock;

import android.graphics.RectF;

import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.element.Element;

final class DragHandler {
	int pressCount;
	int moveCount;
	/**
	 * Master switch checked first in onTouchEvent; the constructor sets it true, and while it is
	 * false every event is refused.
	 */
	boolean active;
	final UnlockElementObject parent;
	/**
	 * Element being pressed or dragged; while null, onTouchEvent returns false and hitTest never
	 * matches.
	 */
	Element target;
	ElementCallback listener;
	/**
	 * Wall-clock millis of the latest press or completion, stamped by onPressed and onTriggered.
	 */
	long lastTime;
	/**
	 * Set by onTriggered once the drag completes; in drag mode it then rejects all later events.
	 */
	boolean enabledFlag;
	/**
	 * In drag mode, true between a press and the end of that drag; in typed mode, once a press
	 * sets it, every later event returns false.
	 */
	boolean triggered;
	/**
	 * Set when the finger lifts with the target origin outside the rect; like enabledFlag, it
	 * stops drag mode from handling further events.
	 */
	boolean ended;

	float x;
	float y;
	float stepX;
	float stepY;
	/**
	 * Filters drag deltas: 1 keeps only non-positive vertical moves, 2 only non-negative vertical,
	 * 3 only non-positive horizontal and 4 only non-negative horizontal; any other value lets both
	 * axes move.
	 */
	byte dragDirection;
	float rectLeft;
	float rectTop;
	float rectWidth;
	float rectHeight;

	float dragEndX;
	float dragEndY;

	int dragState;

    public DragHandler(final UnlockElementObject parent) {
        this.parent = parent;
        lastTime = 0;
        active = true;
    }

    /**
     * RectF.contains counts left and top as inside and right and bottom as outside, and it returns
     * false for an empty rectangle, so a zero width or height never completes.
     */
    private boolean isInsideRect(final float x, final float y) {
        return new RectF(rectLeft, rectTop, rectLeft + rectWidth, rectTop + rectHeight)
                .contains(x, y);
    }

    final boolean onTouchEvent(final TouchEvent event) {
        if (!active) {
            return false;
        }
        if (null != target) {
            if (parent.typedMode) {
                if(triggered){
                    return false;
                }
                if (event.isDown()) { // 点击
                    if (hitTest(event.getDownPoint().x, event.getDownPoint().y)) {
                        onPressed();
                        return true;
                    }
                }
                // With a single-element parent, sliding onto the target counts as a press too, not
                // only touching down on it.
                if (parent.size == 1 && event.isMoved()) {
                    if (hitTest(event.getPoint().x, event.getPoint().y)) { // 手指
                        onPressed();
                        return true;
                    }
                }
            } else {
            	if(ended  || enabledFlag){
            		return false;
            	}
                if (triggered) { // 触发拖动
                    if (event.isMoved()) { // 手指移动
                        // Example for direction 3: a delta of (+5, -2) becomes (0, 0), while (-5,
                        // -2) becomes (-5, 0).
                        float offset = event.getDeltaX(), dy = event.getDeltaY();
                        if (dragDirection == 1) {
                            if (dy > 0) {
                                dy = 0;
                            }
                            offset = 0;
                        } else if (dragDirection == 2) {
                            if (dy < 0) {
                                dy = 0;
                            }
                            offset = 0;
                        } else if (dragDirection == 3) {
                            if (offset > 0) {
                                offset = 0;
                                dy = 0;
                            } else {
                                dy = 0;
                            }
                        } else if (dragDirection == 4) {
                            if (offset < 0) {
                                offset = 0;
                                dy = 0;
                            } else {
                                dy = 0;
                            }
                        }
                        // The target moves by the filtered delta, and completion is judged on its
                        // new origin.
                        target.setOriginX(target.getOriginX() + offset);
                        target.setOriginY(target.getOriginY() + dy);
                        // Completion fires on the first move that puts the origin inside the rect;
                        // the target's onRelease is called after every accepted move in both
                        // branches.
                        if (this.isInsideRect(target.getOriginX(), target.getOriginY())) { // 还在区域内
                            // Each branch snaps the origin onto rectTop or rectLeft along the drag
                            // axis when its own comparison holds, before completion is signalled.
                            if (dragDirection == 1) {
                                if (target.getOriginY() < rectTop) {
                                    target.setOriginY(rectTop);
                                }
                            } else if (dragDirection == 2) {
                                if (target.getOriginY() > rectTop) {
                                    target.setOriginY(rectTop);
                                }
                            } else if (dragDirection == 3) {
                                if (target.getOriginX() < rectLeft) {
                                    target.setOriginX(rectLeft);
                                }
                            } else if (dragDirection == 4) {
                                if (target.getOriginX() > rectLeft) {
                                    target.setOriginX(rectLeft);
                                }
                            }
                            target.onRelease();
                            // 触发元素完成
                            this.onTriggered();
                        } else {
                            target.onRelease();
                        }
                        return true;
                    } else if (event.isUp()) {
                        // 出区域后松手 则认为检测结束
                        if (!this.isInsideRect(target.getOriginX(), target.getOriginY())) {
                            ended = true;
                            this.dragState = 5;
                            triggered = true;
                        } else {
                            // Lifting the finger inside the rect also completes, after the same
                            // edge checks used on a move.
                            if (dragDirection == 1) {
                                if (target.getOriginY() < rectTop) {
                                    target.setOriginY(rectTop);
                                    target.onRelease();
                                }
                            } else if (dragDirection == 2) {
                                if (target.getOriginY() > rectTop) {
                                    target.setOriginY(rectTop);
                                    target.onRelease();
                                }
                            } else if (dragDirection == 3) {
                                if (target.getOriginY() < rectLeft) {
                                    target.setOriginX(rectLeft);
                                    target.onRelease();
                                }
                            } else if (dragDirection == 4) {
                                if (target.getOriginX() > rectLeft) {
                                    target.setOriginX(rectLeft);
                                    target.onRelease();
                                }
                            }
                            this.onTriggered(); // 触发位置
                        }
                        // Cleared in both branches, so a release outside the rect leaves only
                        // ended set.
                        triggered = false;
                        return true;
                    } else {
                        return false;
                    }
                } else { // 不是触发拖动 开始判断触发
                    // Before any drag, a touch-down or a move inside the enlarged hit box starts
                    // one through onPressed.
                    if (event.isDown()) { // 点击
                        if (hitTest(event.getDownPoint().x, event.getDownPoint().y)) {
                            onPressed();
                            return true;
                        }
                    }
                    if (event.isMoved()) {
                        if (hitTest(event.getPoint().x, event.getPoint().y)) { // 手指
                            onPressed();
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The listener's onElementDone runs before triggered is set, and moveCount restarts at zero.
     */
    private void onPressed() {
        lastTime = System.currentTimeMillis();
        if (null != listener) {
            listener.onElementDone();
        }
        triggered = true;
        moveCount = 0;
    }

    /**
     * The hit box is the target bounds grown by (int)(16 * scale) on each side. With scale 1.5 the
     * margin is 24, so a target at left 100 with width 50 accepts x from 76 to 174. When
     * parent.topDown3 is set, AppConfig.topOffset is subtracted from y first.
     */
    private boolean hitTest(final float x, final float y) {
        if (null != target) {
            float top, right, left, bottom;
            float touchY = y;
            if (this.parent.topDown3) {
                touchY -= AppConfig.topOffset;
            }
            int add = (int) (16 * this.parent.getScaleFactor());
            left = target.getLeft() - add;
            right = target.getLeft() + target.getWidth() + add;
            top = target.getTop() - add;
            bottom = target.getTop() + target.getHeight() + add;
            if (x >= left && x <= right && touchY >= top && touchY <= bottom) {
                return true;
            }
        }
        return false;
    }

    // 拖动结束
    private void onTriggered() {
        // Counts this element as finished on the parent before the listener checks whether all are
        // done; enabledFlag then retires this handler from drag input.
        ++parent.finishedCount;
        lastTime = System.currentTimeMillis();
        if (null != listener) {
            listener.checkAllDone();
        }
        enabledFlag = true;
        triggered = false;
    }
}
