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
	final UnlockObject screen;
	boolean enabled;
	boolean playing;
	boolean finished;
	int currentFrame;
	int defaultFrame;
	int frameId;
	int frameSequence[];
	FlashSprite sprite;
	float offsetX;
	float offsetY;
	float stepX;
	float startX;
	float stepY;
	float startY;
	int stepCounter;
	int stepsLeft;
	int loopCount;
	float rectLeft;
	float rectTop;
	float rectWidth;
	float rectHeight;

	public HelpItem(UnlockObject unlockframe) {
		screen = unlockframe;
		enabled = true;
	}

	private boolean hitTest(float f, float f1) {
		if (sprite == null)
			return false;
		if (screen.isTopDown)
			f1 -= AppConfig.topOffset;
		// scaled touch margin around the sprite bounds
		int i = (int) (16F * screen.getScaleFactor());
		float f2 = spriteX() - (float) i;
		float f3 = (float) i
				+ ((AppConfig.scaleEnabled ? (float) sprite.getWidth() * screen.getScaleFactor()
						: (float) sprite.getWidth()) + spriteX());
		float f4 = spriteY() - (float) i;
		float f5 = spriteY()
				+ (AppConfig.scaleEnabled ? (float) sprite.getHeight() * screen.getScaleFactor()
						: (float) sprite.getHeight()) + (float) i;
		return f >= f2 && f <= f3 && f1 >= f4 && f1 <= f5;
	}

	private boolean containsPoint(float f, float f1) {
		return (new RectF(rectLeft, rectTop, rectLeft + rectWidth, rectTop
				+ rectHeight)).contains(f, f1);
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
		if (!screen.mIsOneMode || screen.time == 0
				&& !sprite.isLastSubFrame()
				|| screen.time != 0)
			sprite.advance();
		if (screen.mIsOneMode)
			if (finished) {
				if (!playing
						&& (loopCount == 0 || screen.time == 0 || ++stepCounter <= loopCount)) {
					if ((loopCount == 0 || screen.time == 0)
							&& sprite.isLastSubFrame() || loopCount > 0
							&& stepCounter >= loopCount)
						if (screen.time != 0) {
							playing = true;
							applyFrame();
						}
					if (loopCount > 0) {
						float f = sprite.getTranslateX() + stepX;
						float f2 = sprite.getTranslateY() + stepY;
						sprite.setTranslation(f, f2);
					}
				} else if (playing) {
					if (loopCount > 0 && --stepCounter > 0) {
						float f1 = sprite.getTranslateX() - stepX;
						float f3 = sprite.getTranslateY() - stepY;
						sprite.setTranslation(f1, f3);
					} else if (loopCount == 0 && sprite.isLastSubFrame()
							|| loopCount > 0 && stepCounter <= 0) {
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
				float f4 = (sprite.getTranslateX() - startX) / (float) stepsLeft;
				float f5 = (sprite.getTranslateY() - startY) / (float) stepsLeft;
				stepsLeft--;
				sprite.setTranslation(sprite.getTranslateX() - f4,
						sprite.getTranslateY() - f5);
				return;
			} else {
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
					float f = touchevent.getDeltaX();
					float f1 = touchevent.getDeltaY();
					// restrict the drag to the configured direction
					if (screen.dragDir == 1) {
						f = 0.0F;
						if (f1 > 0F)
							f1 = 0.0F;
					} else if (screen.dragDir == 2) {
						f = 0.0F;
						if (f1 < 0F)
							f1 = 0.0F;
					} else if (screen.dragDir == 3) {
						f1 = 0.0F;
						if (f > 0F)
							f = 0.0F;
					} else if (screen.dragDir == 4) {
						f1 = 0.0F;
						if (f < 0F)
							f = 0.0F;
					}
					sprite.setTranslation(f + sprite.getTranslateX(), f1
							+ sprite.getTranslateY());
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
