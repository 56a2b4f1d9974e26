/*
 * Runs a tappable sprite button whose animation advances one step per draw call. A press inside
 * jumps to the downAction frame, and a release in place plays upAction and calls
 * owner4.confirmPassword. startScroll plays the targetIndex frames and then returns to
 * defaultAction; returnToPage plays returnIndex once and then destroys the sprite. Touches are
 * ignored while either scripted run is playing or once active is false.
 */
package com.brilezo.lock.object.unlock;

import com.gl.render.SpriteRenderer;
import com.gl.view.TouchEvent;
import javax.microedition.khronos.opengles.GL10;

//滑动
final class SwipeHandler extends ActionPanel {
	int targetIndex; //悬停
	int returnIndex; //默认
	private boolean scrollingToTarget; //true 滚动到target
	private boolean scrollingBack; //true 返回默认
	private boolean active; //false 不可点击
	final PasswordLockView owner4;

	SwipeHandler(PasswordLockView owner) {
		super(owner);
		this.owner4 = owner;
	}

	//开始滚动
	final void startScroll() {
		// The scripted run starts only if gotoFrameById returns true; otherwise draw falls through
		// to the press logic.
		this.pressed = false;
		this.scrollingBack = false;
		this.active = true;
		if (this.texture != null) {
			this.scrollingToTarget = this.texture.gotoFrameById(this.targetIndex);
		}
	}

	final void draw(GL10 gl, SpriteRenderer renderer) {
		if (this.texture != null && this.active) {
			this.texture.draw(gl, renderer);
			if (this.scrollingToTarget) {
				this.texture.advance();
				if (this.texture.isLastSubFrame()) {
					// At the last subframe it switches to defaultAction, and the run ends when
					// that switch returns true.
					this.scrollingToTarget = !this.texture.gotoFrameById(this.defaultAction);
				}
			} else if (this.scrollingBack) {
				this.texture.advance();
				// Once the return run finishes, the sprite is destroyed and set to null, so draw
				// and onTouch do nothing afterward.
				this.active = !this.texture.isLastSubFrame();
				if (!this.active) {
					this.texture.gotoFrameById(this.defaultAction);
					this.texture.destroy();
					this.texture = null;
				}
			} else {
				if (this.pressed) {
					// While pressed, the sprite advances until it reaches the downAction frame and
					// then holds on that frame's last subframe.
					if (!this.texture.getCurrentFrameName().equals(String.valueOf(this.downAction))) {
						this.texture.advance();
						return;
					}

					if (this.texture.isLastSubFrame()) {
						return;
					}
				} else if (this.released) {
					if (this.texture.getCurrentFrameName().equals(String.valueOf(this.upAction))) {
						if (this.texture.isLastSubFrame()) {
							this.released = false;
							this.texture.gotoFrameById(this.defaultAction);
							return;
						}

						this.texture.advance();
						return;
					}

					this.texture.advance();
					return;
				}

				this.texture.advance();
			}
		}

	}

	final boolean onTouch(TouchEvent event) {
		if (this.texture != null && this.active && !this.scrollingBack && !this.scrollingToTarget) {
			if (event.isDown()) {
				this.released = false;
				this.pressed = this.containsPoint(event.getDownPoint().x, event.getDownPoint().y);
				if (this.pressed) {
					this.texture.gotoFrameById(this.downAction);
				}

				return this.pressed;
			}

			if (event.isUp() && this.pressed) {
				this.pressed = false;
				// Only a tap confirms: no movement and a release point still inside; anything else
				// goes back to defaultAction.
				if (!event.hasMoved() && this.containsPoint(event.getPoint().x, event.getPoint().y)) {
					this.released = true;
					this.texture.gotoFrameById(this.upAction);
					this.owner4.confirmPassword();
					return true;
				}

				this.texture.gotoFrameById(this.defaultAction);
				return true;
			}
		}

		return this.pressed;
	}

	final void returnToPage() {
		this.scrollingToTarget = false;
		if (this.texture != null) {
			this.scrollingBack = this.texture.gotoFrameById(this.returnIndex);
		}

	}

}
