/*
 * A button owned by a BubbleContainer that slides out from the left or right screen edge and
 * reacts to touch. start picks the edge and an overshooting target. draw paints the owner's
 * background and the child element, then advances one animation step per call according to the
 * state. onTouch changes the target, step count and state. Each step moves the moving edge by the
 * remaining distance divided by the steps left.
 */
package com.brilezo.lock.object.element;

import android.graphics.RectF;
import android.os.Bundle;

import com.gl.render.SpriteRenderer;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;

import javax.microedition.khronos.opengles.GL10;

final class SlideButton {
	Element child;
	float x;
	float y;
	float width;
	float height;
	private float target;
	private boolean fromRight;
	private int delay;
	private long startTime;
	// 状态: 1 展开, 2 按下, 3 恢复, 4 点击, 5 收起, 6 隐藏, 7 静止
	private byte state;
	private byte steps;
	private boolean bounce;
	final BubbleContainer owner;
	private RectF bounds;

	private SlideButton(BubbleContainer ownerRef) {
		this.owner = ownerRef;
		this.bounds = new RectF();
	}

	SlideButton(BubbleContainer ownerRef, byte unused) {
		this(ownerRef);
	}

	/**
	 * Growing rightward, the child sits picLeftPadding inside the button's right end; growing
	 * leftward, it sits picLeftPadding after the left edge. onRelease lets the child recompute its
	 * bounds from the new origin.
	 */
	private void updateChildPosition() {
		if (this.child != null) {
			if (!this.fromRight)
				this.child.setOriginX(this.x
						+ this.width
						- this.owner.picLeftPadding);
			else
				this.child.setOriginX(this.x
						+ this.owner.picLeftPadding);
			this.child
					.setOriginY(this.y
							+ this.owner.picTopPadding);
			this.child.onRelease();
		}
	}

	/**
	 * Returns false once no steps remain. Example: 100 pixels to go over 5 steps moves 20, then
	 * 80/4=20, and so on in equal parts, and a zero delta ends the run at once. Right-side buttons
	 * move x and shrink the width by the same delta, so the right edge stays put. x is clamped at
	 * screenWidth minus itemRightPadding.
	 */
	private boolean step() {
		boolean flag = true;
		if (this.steps > 0) {
			float delta;
			if (!fromRight) {
				delta = (this.target - this.x - this.width) / this.steps;
				this.width += delta;
				if (this.width < 0.0F)
					this.width = 0.0F;
			} else {
				delta = (this.target - this.x) / this.steps;
				this.width -= delta;
				if (this.width < 0.0F)
					this.width = 0.0F;
				this.x += delta;
				if (this.x > AppConfig.screenWidth
						- this.owner.itemRightPadding) {
					this.x = (AppConfig.screenWidth - this.owner.itemRightPadding);
				}
			}
			if (delta != 0.0F) {
				this.updateChildPosition();
				this.steps = (byte) (-1 + this.steps);
			} else
				this.steps = 0;
		} else {
			flag = false;
		}
		return flag;
	}

	final void release() {
		if (this.child != null) {
			this.child.reset();
			this.child = null;
		}
		this.bounds = null;
	}

	public final void draw(GL10 gl, SpriteRenderer renderer) {
		// Nothing happens while hidden or before the start delay has passed. While the owner is
		// collapsed, only clicking and collapsing buttons keep animating.
		if ((this.state == 6)
				|| (System.currentTimeMillis() - this.startTime <= this.delay)
				|| ((!this.owner.expanded) && (this.state != 4) && (this.state != 5)))
			return;
		// The background is stretched to the button, and the child appears only once there is room
		// for its padding on both sides.
		if (this.width > this.owner.background.getWidth()) {
			renderer.drawImage(gl, this.owner.background, this.x,
					this.y, this.width, this.height);
			if ((this.child != null)
					&& (this.width > this.owner.background.getWidth()
							+ (this.owner.picLeftPadding << 1))) {
				this.child.onGlDraw(gl, renderer);
			}
		}
		switch (this.state) {
			default:
				break;
	
			case 1:
				// After the overshooting run, the target moves back by itemTopGap and three more
				// steps settle the button, which then rests in state 7. Example on the left:
				// padding 10, itemDefWidth 200 and gap 15 give target 225 and width 215, then
				// target 210 and width 200.
				if (!this.step()) {
					if (this.bounce) {
						this.bounce = false;
						if (this.fromRight) {
							this.target += (float) this.owner.itemTopGap;
						} else {
							this.target -= (float) this.owner.itemTopGap;
						}
						this.steps = 3;
						step();
					} else {
						this.state = 7;
					}
				}
				break;
	
			case 4:
				if (!this.step()) {
					// Needs child to be set, because the child receives a null bundle once the
					// click animation finishes.
					hide();
					this.child.dispatchBundle((Bundle) null);
				}
				break;
	
			case 2:
				if ((!this.step()) && (this.bounce)) {
					this.bounce = false;
					if (this.fromRight) {
						this.target += (float) this.owner.itemTopGap;
					} else {
						this.target -= (float) this.owner.itemTopGap;
					}
					this.steps = 3;
					step();
				}
				break;
	
			case 5:
				if (!this.step())
					hide();
				break;
	
			case 3:
				if (!this.step())
					this.state = 7;
		}
	}

	final void start(boolean goRight, int startDelay) {
		this.width = 0.0F;
		this.height = this.owner.itemHeight;
		this.fromRight = goRight;

		if (!this.fromRight) {
			this.x = this.owner.itemRightPadding;
			this.target = this.owner.itemDefWidth
					+ x
					+ this.owner.itemTopGap;
		} else {
			// Width is already 0, so the button starts at the right limit, and its target lies
			// itemDefWidth plus itemTopGap to the left of it.
			this.x = (AppConfig.screenWidth
					- this.owner.itemRightPadding - this.width);
			this.target = (x - this.owner.itemDefWidth - this.owner.itemTopGap);
		}
		this.x = x;
		
		updateChildPosition();
		this.steps = 5;
		this.state = 1;
		this.delay = startDelay;
		this.startTime = System.currentTimeMillis();
		this.state = 1;
	}

	public final boolean onTouch(TouchEvent event) {
		// Hidden or collapsing buttons, and buttons still inside their start delay, ignore
		// touches. Every path returns false.
		if ((this.state != 6) && (this.state != 5)
				&& (System.currentTimeMillis() - this.startTime > this.delay)) {
			this.bounds.left = this.x;
			this.bounds.right = (this.bounds.left + this.width);
			this.bounds.top = this.y;
			this.bounds.bottom = (this.y + this.height);
			if (event.isMoved()) {
				float touchX = event.getPoint().x;
				float touchY = event.getPoint().y;
				// Dragging inside stretches the button toward touchWidth plus the gap, with a
				// bounce. Dragging outside while pressed, or while resting at a width other than
				// itemDefWidth, restores itemDefWidth.
				if (this.bounds.contains(touchX, touchY)) {
					if (this.state != 2) {
						if (this.fromRight) {
							this.target = (AppConfig.screenWidth
									- this.owner.touchWidth
									- this.owner.itemTopGap - this.owner.itemRightPadding);
						} else {
							this.target = (this.owner.itemRightPadding
									+ this.owner.touchWidth
									+ this.owner.itemTopGap);
						}
						this.steps = 5;
						this.state = 2;
						this.bounce = true;
					}
				} else if ((this.state == 2)
						|| ((this.state == 7) && (this.width != this.owner.itemDefWidth))) {
					if (this.fromRight) {
						this.target = (AppConfig.screenWidth
								- this.owner.itemDefWidth - this.owner.itemRightPadding);
					} else {
						this.target = (this.owner.itemRightPadding + this.owner.itemDefWidth);
					}
					this.steps = 5;
					this.state = 3;
				}
			} else if (event.isUp()) {
				float touchX = event.getPoint().x;
				float touchY = event.getPoint().y;
				// A zeroed start time makes every later delay check pass.
				this.startTime = 0L;
				// Releasing inside plays the click toward touchUpWidth; releasing outside
				// collapses back to the edge. Both runs end in hide.
				if (this.bounds.contains(touchX, touchY)) {
					if (this.fromRight) {
						this.target = (AppConfig.screenWidth
								- this.owner.touchUpWidth - this.owner.itemRightPadding);
					} else {
						this.target = (this.owner.itemRightPadding + this.owner.touchUpWidth);
					}
					this.steps = 5;
					this.state = 4;

				} else {
					if (this.fromRight) {
						this.target = (AppConfig.screenWidth - this.owner.itemRightPadding);
					} else {
						this.target = this.owner.itemRightPadding;
					}
					this.steps = 5;
					this.state = 5;
				}
			}
		}
		return false;
	}

	final void hide() {
		// State 6 and zero size make draw and onTouch ignore the button until start runs again.
		this.state = 6;
		this.width = 0.0F;
		this.height = 0.0F;
	}
}
