/*
 * Help overlay sprite that starts hidden, is made visible by HelpTitle, and goes away after the
 * first finished touch. onTouch calls show(), which marks it touched and jumps the sprite to the
 * hideId frame. UnlockObject's draw loop then clears visible once that animation reaches its last
 * subframe.
 */
package com.brilezo.lock.object.unlock;

import com.gl.cache.FlashSprite;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;

final class HelpHint {
	// 区域显示情况
	boolean visible;
	boolean touched;
	float x;
	float y;
	float anchorX;
	float anchorY;
	FlashSprite sprite;
	int showId;
	int hideId;
	final UnlockObject owner;
	
	HelpHint(UnlockObject owner) {
		this.owner = owner;
	}

	private void show() {
		touched = true;
		if (sprite != null) {
			sprite.gotoFrameById(hideId);
			sprite.setTranslation(x, y);
		}
	}

	private float getLeftX() {
		return sprite.getTranslateX() - anchorX;
	}

	private float getTopY() {
		return sprite.getTranslateY() - anchorY;
	}

	final void release() {
		if (sprite != null) {
			sprite.destroy();
			sprite = null;
		}
	}

	final boolean onTouch(TouchEvent event) {
		if (!visible) {
			return false;
		}
		float x = event.getPoint().x;
		float y = event.getPoint().y;
		// 命中区域向外扩展的边距
		int margin = (int) (16 * owner.getScaleFactor());

		// The hit box is the sprite's top-left corner (translation minus anchor) plus its size,
		// scaled only when scaleEnabled, and widened by margin on every side. At scale factor 2
		// the margin is 32.
		boolean result = sprite != null
				&& (x >= getLeftX() - margin)
				&& (x <= getLeftX() + (AppConfig.scaleEnabled ? sprite.getWidth()
						* owner.getScaleFactor() : sprite.getWidth()) + margin)
				&& (y >= getTopY() - margin)
				&& (y <= getTopY() + (AppConfig.scaleEnabled ? sprite.getHeight()
						* owner.getScaleFactor() : sprite.getHeight()) + margin);
		if (result) {
			if (event.isUp() && !event.hasMoved() && !touched) {
				show();
			}
			return true;
		} else if (event.isUp()) {
			if (!touched) {
				show();
			}
			return true;
		}
		return false;
	}
}
