/*
 * Manages a help title linked to a parent TouchableSprite. The title is drawn either as an
 * animated FlashSprite or as a static TextureSprite, and a tap on it re-enables that parent.
 * UnlockObject2 sets the position, anchor and image fields directly. It then calls bindTextures
 * when the GL surface changes, draw each frame, and handleTouch for touches. release frees both
 * images and drops the parent link.
 */
package com.brilezo.lock.object.unlock;

import android.annotation.SuppressLint;
import android.graphics.RectF;

import com.gl.render.SpriteRenderer;
import com.gl.cache.FlashSprite;
import com.gl.texture.TextureSprite;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.render.SceneLoader;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class HelpTitleObject {
	/**
	 * Animated image. When it is set, it takes priority over animation in both draw and the touch
	 * bounds.
	 */
	protected FlashSprite sprite;
	/**
	 * Static image, used only when sprite is null.
	 */
	protected TextureSprite animation;
	/**
	 * Help sprite that a tap re-enables. If this is null, taps are still consumed but change
	 * nothing.
	 */
	protected TouchableSprite parent;
    protected float scale;
	protected float posX;
	protected float posY;
	/**
	 * The anchor is subtracted from the position to get the top-left draw point. For example, posX
	 * 300 with anchorX 50 draws at x 250.
	 */
	protected float anchorX;
	protected float anchorY;
	protected int showId;

	public HelpTitleObject(float scale) {
		this.scale = scale;
	}

	private float getDrawX() {
		return this.posX - this.anchorX;
	}

	private float getDrawY() {
		return this.posY - this.anchorY;
	}

	/**
	 * Frees both images and clears them, so later draw and handleTouch calls treat this object as
	 * empty.
	 */
	final void release() {
		if (this.sprite != null) {
			this.sprite.destroy();
			this.sprite = null;
		}
		if (this.animation != null) {
			this.animation.release();
			this.animation = null;
		}
		this.parent = null;
	}

	/**
	 * Re-uploads textures after the GL context changes, and also passes the same gl to the
	 * parent's draw.
	 */
	public final void bindTextures(GL10 gl) {
		if (this.sprite != null)
			SceneLoader.uploadSprite(gl, this.sprite);
		if (this.animation != null)
			SceneLoader.uploadTexture(gl, this.animation);
		if (this.parent != null)
			this.parent.draw(gl);
	}

	public final void draw(GL10 gl, SpriteRenderer spriteRenderer) {
		if (this.sprite != null) {
			this.sprite.draw(gl, spriteRenderer);
			this.sprite.advance();
			// Once the frame named "0" has shown its last sub-frame, the sprite jumps to frame 1,
			// so frame "0" acts as an opening part.
			if ((this.sprite.getCurrentFrameName().equals("0")) && (this.sprite.isLastSubFrame()))
			{
				this.sprite.gotoFrameById(1);
			}
		} else if (this.animation != null) {
			// The static image is drawn at the anchored top-left, using the global AppConfig.scale
			// on both axes.
			spriteRenderer.drawImage2(gl, this.animation, getDrawX(), getDrawY(), AppConfig.scale, AppConfig.scale);
		}
	}

	/**
	 * Returns true when the point lies inside the padded bounds, which consumes the touch even if
	 * nothing changes.
	 */
	final boolean handleTouch(TouchEvent touchEvent) {
		float x = touchEvent.getPoint().x;
		float y = touchEvent.getPoint().y;
		float left, top, right, bottom;
		boolean inside;
		if ((sprite == null) && (animation == null)) {
			inside = false;
		} else {
			// hit area is enlarged by 16 scaled pixels on every side
			int padding = (int) (16.0F * this.scale);
				left = getDrawX() - padding;
				top = getDrawY() - padding;
				// Sprite size is scaled only when AppConfig.scaleEnabled is set, while the static
				// image is always scaled. For example, with scale 2, width 100 and drawX 10,
				// padding is 32 and right = 10 + 200 + 32 = 242.
				if (sprite != null) {
					right = getDrawX()
							+ sprite.getWidth()
							* (AppConfig.scaleEnabled ? this.scale : 1.0F)
							+ padding;
					bottom = getDrawY()
							+ sprite.getHeight()
							* (AppConfig.scaleEnabled ? this.scale : 1.0F)
							+ padding;

				} else {
					right = getDrawX() + animation.getWidth() * this.scale + padding;
					bottom = getDrawY() + animation.getHeight() * this.scale + padding;
				}
				inside = new RectF(left, top, right, bottom).contains(x, y);
		}
		if (inside) {
			// Only a finished tap (up without a move) on a disabled parent enables it, clears
			// pressed, and returns its sprite to the parent's index frame at its start position.
			if ((touchEvent.isUp()) && (!touchEvent.isMoved())
					&& (this.parent != null) && (!this.parent.enabled)) {
				this.parent.enabled = true;
				this.parent.pressed = false;
				if (this.parent.sprite != null) {
					this.parent.sprite.gotoFrameById(this.parent.index);
					this.parent.sprite
							.setTranslation(this.parent.startX, this.parent.startY);
				}
			}
			return true;
		}
		return false;
	}
}
