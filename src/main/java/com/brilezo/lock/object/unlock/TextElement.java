/*
 * Shows one animated sprite loaded from the first name in srcNames. drawAt moves it to the
 * widget-relative position each frame before drawing, then steps its animation, and draw passes it
 * to SceneLoader for upload. release destroys the sprite and drops the names.
 */
package com.brilezo.lock.object.unlock;

import com.gl.cache.FlashSprite;
import com.gl.render.SpriteRenderer;
import com.brilezo.lock.object.json.TimeDateWeekEleBean;
import com.brilezo.lock.render.SceneLoader;

import javax.microedition.khronos.opengles.GL10;

final class TextElement extends Element {
	FlashSprite sprite;
	final TimeDateWidget widget4;

	TextElement(TimeDateWidget target) {
		super(target);
		this.widget4 = target;
	}

	@Override
	final void release() {
		this.srcNames = null;
		if (this.sprite != null) {
			this.sprite.destroy();
			this.sprite = null;
		}
	}

	@Override
	final void load(TimeDateWeekEleBean bean) {
		super.load(bean);
		if ((this.srcNames != null) && (this.srcNames[0] != null))
			this.sprite = this.widget4.loadSprite(this.srcNames[0]);
	}

	@Override
	final void draw(GL10 gl) {
		if (this.sprite != null) {
			SceneLoader.uploadSprite(gl, this.sprite);
		}
	}

	@Override
	final void drawAt(GL10 gl, SpriteRenderer renderer) {
		if (this.sprite != null) {
			// The translation is set every frame, so the sprite follows any change in the widget's
			// left and top.
			this.sprite.setTranslation(this.widget4.getLeft() + this.x,
					this.widget4.getTop() + this.y);
			this.sprite.draw(gl, renderer);
			this.sprite.advance();
		}
	}
}
