/*
 * Tappable title, drawn either as a looping sprite or as a plain image, that reveals the linked
 * HelpHint. UnlockObject sets its position, anchor and help reference, calls draw every frame, and
 * passes touches to onTouch before the unlock items see them. A clean tap over the title makes a
 * hidden help visible, clears its touched flag and starts its showId animation.
 */
package com.brilezo.lock.object.unlock;

import android.graphics.RectF;

import com.gl.cache.FlashSprite;
import com.gl.render.SpriteRenderer;
import com.gl.texture.TextureSprite;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;

import javax.microedition.khronos.opengles.GL10;

final class HelpTitle {
	float x;
	float y;
	float anchorX;
	float anchorY;
	FlashSprite sprite;
	TextureSprite image;
	int showId;
	HelpHint help;
	final UnlockObject owner;
	
	HelpTitle(UnlockObject owner) {
		this.owner = owner;
	}

	/**
	 * Unlike HelpHint, the hit box is based on the stored x and y, not on the sprite's current
	 * translation.
	 */
	private float getLeftX() {
		return x - anchorX;
	}

	private float getTopY() {
		return y - anchorY;
	}

	final void release() {
		if (sprite != null) {
			sprite.destroy();
			sprite = null;
		}
		if (image != null) {
			image.release();
			image = null;
		}
		help = null;
	}

	public final void draw(GL10 gl, SpriteRenderer renderer) {
		if (sprite != null) {
			sprite.draw(gl, renderer);
			sprite.advance();
			// When the frame named "0" finishes, playback jumps to frame id 1, so that frame is
			// only played through at the start.
			if(sprite.getCurrentFrameName().equals("0") && 
					sprite.isLastSubFrame()){
				sprite.gotoFrameById(1);
			}
		} else if (image != null) {
			renderer.drawImage2(gl, image, getLeftX(), getTopY(), owner.getScaleFactor(),
					owner.getScaleFactor());
		}
	}

	/**
	 * 监听触摸事件, 收缩展开按钮
	 */
	final boolean onTouch(TouchEvent event) {
		float x = event.getPoint().x;
		float y = event.getPoint().y;

		boolean hit;
		if (sprite == null && image == null) {
			hit = false;
		} else {
			// 命中区域向外扩展的边距
			int margin = (int) (16 * owner.getScaleFactor());
			float left = getLeftX() - margin;
			float top = getTopY() - margin;
			float width;
			if (sprite != null) {
				width = sprite.getWidth();
				if (AppConfig.scaleEnabled) {
					width *= owner.getScaleFactor();
				}
			} else {
				// An image is always scaled, the same way draw renders it, while a sprite is
				// scaled only when scaleEnabled.
				width = image.getWidth() * owner.getScaleFactor();
			}
			float right = margin + (width + getLeftX());
			float height;
			if (sprite != null) {
				height = sprite.getHeight();
				if (AppConfig.scaleEnabled) {
					height *= owner.getScaleFactor();
				}
			} else {
				height = image.getHeight() * owner.getScaleFactor();
			}
			hit = new RectF(left, top, right, height + getTopY() + margin).contains(x, y);
		}
		if (hit) {
			// 播放动画
			if (event.isUp() && !event.hasMoved() && help != null
					&& !help.visible) {
				help.visible = true;
				help.touched = false;
				if (help.sprite != null) {
					help.sprite.gotoFrameById(help.showId);
					help.sprite.setTranslation(help.x, help.y);
				}
			}
			
			// Any event inside the box is consumed, including moves and taps made while help is
			// null or already visible.
			return true;
		}
		return false;
	}

}
