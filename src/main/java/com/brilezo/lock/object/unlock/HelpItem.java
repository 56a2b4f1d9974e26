/*
 * Drives one touchable help sprite on an unlock screen, in two modes chosen by screen.mIsOneMode.
 * A down or move inside the sprite bounds (plus a margin) calls onHit. onHit notifies
 * helpCallback, may play the screen's sound, shows frameId and sets finished. In one mode, advance
 * then steps the sprite out by stepX/stepY and back, restoring startX/startY and calling
 * onRetreat. In the other mode, moves drag the sprite along screen.dragDir, and release outside
 * the target rect starts a five-frame glide back to the start. onTouchEvent and advance share the
 * finished, playing and stepCounter flags, so advance must run every frame for a started sequence
 * to finish.
 */
package com.brilezo.lock.object.unlock;

import android.graphics.RectF;

import com.gl.cache.FlashSprite;
import com.gl.render.SpriteRenderer;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.common.PrefsUtil;

import javax.microedition.khronos.opengles.GL10;

final class HelpItem {
	UnlockCountCallback helpCallback;
	/**
	 * Owning screen; supplies the mode, the scale, time, dragDir, topOffset handling and the media
	 * player.
	 */
	final UnlockObject screen;
	boolean enabled;
	/**
	 * True while the sprite returns to its start; touch is ignored in drag mode while it is set.
	 */
	boolean playing;
	/**
	 * Set by onHit; in drag mode it means a drag is in progress.
	 */
	boolean finished;
	/**
	 * Frame applied by applyFrame when non-negative; otherwise frameId is used.
	 */
	int currentFrame;
	int defaultFrame;
	int frameId;
	/**
	 * Optional idle frame ids; when set, resetFrame picks one of them instead of defaultFrame.
	 */
	int frameSequence[];
	FlashSprite sprite;
	/**
	 * Drawing offset subtracted from the sprite translation to get its on-screen corner in
	 * hitTest.
	 */
	float offsetX;
	float offsetY;
	float stepX;
	float startX;
	float stepY;
	float startY;
	/**
	 * Counts outward steps in one mode, then counts back down during the return.
	 */
	int stepCounter;
	/**
	 * Frames remaining in the drag-mode glide back; set to 5 on release.
	 */
	int stepsLeft;
	/**
	 * Number of outward steps in one mode; 0 means the sprite frame animation alone decides when
	 * the return starts.
	 */
	int loopCount;
	/**
	 * Target area for dragging, tested by containsPoint against the sprite translation.
	 */
	float rectLeft;
	float rectTop;
	float rectWidth;
	float rectHeight;

	public HelpItem(UnlockObject unlockframe) {
		screen = unlockframe;
		enabled = true;
	}

	/**
	 * Tests against the sprite box widened by a margin on each side. For example, a scale factor
	 * of 1.5 gives a margin of 24, so a 100-wide sprite at x 50 accepts x from 26 to 174. Width
	 * and height are scaled only when AppConfig.scaleEnabled is set.
	 */
	private boolean hitTest(float x, float y) {
		if (sprite == null)
			return false;
		// Top-down screens have their touch y shifted by topOffset so it matches sprite
		// coordinates.
		if (screen.isTopDown)
			y -= AppConfig.topOffset;
		// scaled touch margin around the sprite bounds
		int margin = (int) (16F * screen.getScaleFactor());
		float left = spriteX() - margin;
		float right = margin
				+ ((AppConfig.scaleEnabled ? sprite.getWidth() * screen.getScaleFactor()
						: sprite.getWidth()) + spriteX());
		float top = spriteY() - margin;
		float bottom = spriteY()
				+ (AppConfig.scaleEnabled ? sprite.getHeight() * screen.getScaleFactor()
						: sprite.getHeight()) + margin;
		return x >= left && x <= right && y >= top && y <= bottom;
	}

	private boolean containsPoint(float x, float y) {
		// RectF.contains includes the left and top edges but excludes the right and bottom; a zero
		// width or height contains nothing.
		return (new RectF(rectLeft, rectTop, rectLeft + rectWidth, rectTop
				+ rectHeight)).contains(x, y);
	}

	private void applyFrame() {
		if (sprite != null)
			sprite.gotoFrameById(currentFrame >= 0 ? currentFrame : frameId);
	}

	private float spriteX() {
		return sprite.getTranslateX() - offsetX;
	}

	private float spriteY() {
		return sprite.getTranslateY() - offsetY;
	}

	/**
	 * Starts a round. stepCounter is zeroed so the one-mode step count begins fresh.
	 */
	private void onHit() {
		if (helpCallback != null)
			helpCallback.onRoundComplete();
		if (screen.mMPlayer != null && PrefsUtil.isSoundEnabled())
			screen.mMPlayer.play();
		if (sprite != null)
			sprite.gotoFrameById(frameId);
		finished = true;
		stepCounter = 0;
	}

	/**
	 * After release, advance and onTouchEvent return at once because sprite is null.
	 */
	final void release() {
		if (sprite != null) {
			sprite.destroy();
			sprite = null;
		}
		helpCallback = null;
	}

	public final void advance(GL10 gl10, SpriteRenderer spriterenderer1) {
		if (sprite == null)
			return;
		sprite.draw(gl10, spriterenderer1);
		// In one mode with time 0, the sprite stops advancing on its last sub-frame and holds it;
		// otherwise it advances every call.
		if (!screen.mIsOneMode || screen.time == 0
				&& !sprite.isLastSubFrame()
				|| screen.time != 0)
			sprite.advance();
		if (screen.mIsOneMode)
			if (finished) {
				if (!playing
						&& (loopCount == 0 || screen.time == 0 || ++stepCounter <= loopCount)) {
					// With loopCount 3 and time != 0, three calls move the sprite out one step
					// each. At the third call playing starts; the return then steps back twice
					// (counter 2, 1) and snaps to start when the counter reaches 0.
					if ((loopCount == 0 || screen.time == 0)
							&& sprite.isLastSubFrame() || loopCount > 0
							&& stepCounter >= loopCount)
						if (screen.time != 0) {
							playing = true;
							applyFrame();
						}
					if (loopCount > 0) {
						float x = sprite.getTranslateX() + stepX;
						float y = sprite.getTranslateY() + stepY;
						sprite.setTranslation(x, y);
					}
				} else if (playing) {
					if (loopCount > 0 && --stepCounter > 0) {
						float x = sprite.getTranslateX() - stepX;
						float y = sprite.getTranslateY() - stepY;
						sprite.setTranslation(x, y);
					} else if (loopCount == 0 && sprite.isLastSubFrame()
							|| loopCount > 0 && stepCounter <= 0) {
						// Restores the start position and frame, and clears state so the next hit
						// can begin another round.
						sprite.setTranslation(startX, startY);
						finished = false;
						stepCounter = 0;
						if (helpCallback != null)
							helpCallback.onRetreat();
						resetFrame();
						playing = false;
						return;
					}
				}
			} else if (sprite.isLastSubFrame() && frameSequence != null)
				resetFrame();
		if (!screen.mIsOneMode && playing)
			if (stepsLeft > 0) {
				// Moves one stepsLeft-th of the remaining distance each frame, which is a linear
				// return. For example, 100 px with stepsLeft 5 gives 20 px per frame for five
				// frames.
				float backX = (sprite.getTranslateX() - startX) / stepsLeft;
				float backY = (sprite.getTranslateY() - startY) / stepsLeft;
				stepsLeft--;
				sprite.setTranslation(sprite.getTranslateX() - backX,
						sprite.getTranslateY() - backY);
				return;
			} else {
				// Ends the glide by setting the exact start position, clearing any rounding left
				// by the division.
				playing = false;
				finished = false;
				sprite.setTranslation(startX, startY);
				return;
			}
	}

	final boolean onTouchEvent(TouchEvent touchevent) {
		boolean flag = false;
		if (!enabled)
			return flag;
		if (sprite == null)
			return flag;
		if (screen.mIsOneMode) {
			// In one mode a running round ignores further touches until advance finishes it.
			if (finished)
				return flag;
			if (touchevent.isDown()
					&& hitTest(touchevent.getDownPoint().x, touchevent.getDownPoint().y)) {
				flag = true;
				onHit();
			} else if (touchevent.isMoved()
					&& hitTest(touchevent.getPoint().x, touchevent.getPoint().y)) {
				flag = true;
				onHit();
			}
		} else {
			if (playing)
				return flag;
			if (finished) {
				if (touchevent.isMoved()) {
					float dx = touchevent.getDeltaX();
					float dy = touchevent.getDeltaY();
					// restrict the drag to the configured direction
					if (screen.dragDir == 1) {
						dx = 0.0F;
						if (dy > 0F)
							dy = 0.0F;
					} else if (screen.dragDir == 2) {
						dx = 0.0F;
						if (dy < 0F)
							dy = 0.0F;
					} else if (screen.dragDir == 3) {
						dy = 0.0F;
						if (dx > 0F)
							dx = 0.0F;
					} else if (screen.dragDir == 4) {
						dy = 0.0F;
						if (dx < 0F)
							dx = 0.0F;
					}
					sprite.setTranslation(dx + sprite.getTranslateX(), dy
							+ sprite.getTranslateY());
					// Reaching the target rect clamps the sprite to the rect's top or left edge
					// for its direction, reports onRoundRestart and ends the drag.
					if (containsPoint(sprite.getTranslateX(),
							sprite.getTranslateY())) {
						if (screen.dragDir == 1) {
							if (sprite.getTranslateY() < rectTop)
								sprite.setTranslation(sprite.getTranslateX(),
										rectTop);
						} else if (screen.dragDir == 2) {
							if (sprite.getTranslateY() > rectTop)
								sprite.setTranslation(sprite.getTranslateX(),
										rectTop);
						} else if (screen.dragDir == 3) {
							if (sprite.getTranslateX() < rectLeft)
								sprite.setTranslation(rectLeft,
										sprite.getTranslateY());
						} else if (screen.dragDir == 4
								&& sprite.getTranslateX() > rectLeft)
							sprite.setTranslation(rectLeft,
									sprite.getTranslateY());
						if (helpCallback != null)
							helpCallback.onRoundRestart();
						finished = false;
					}
					flag = true;
				} else if (touchevent.isUp()) {
					// Release outside the target rect starts the five-frame glide back in advance;
					// release inside only reports onRoundRestart.
					if (!containsPoint(sprite.getTranslateX(), sprite
							.getTranslateY())) {
						playing = true;
						stepsLeft = 5;
						applyFrame();
					} else {
						helpCallback.onRoundRestart();
					}
					finished = false;
					flag = true;
				}
			} else if (touchevent.isDown()
					&& hitTest(touchevent.getDownPoint().x,
							touchevent.getDownPoint().y)) {
				flag = true;
				onHit();
			} else if (touchevent.isMoved()
					&& hitTest(touchevent.getPoint().x,
							touchevent.getPoint().y)) {
				flag = true;
				onHit();
			}
		}
		return flag;
	}

	/**
	 * The random index comes from AppUtils.randomAbs called with the sequence length.
	 */
	final void resetFrame() {
		if (sprite == null)
			return;
		if (frameSequence != null) {
			int i = AppUtils
					.randomAbs(frameSequence.length);
			sprite.gotoFrameById(frameSequence[i]);
			return;
		} else {
			sprite.gotoFrameById(defaultFrame);
			return;
		}
	}
}
