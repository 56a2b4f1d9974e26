/*
 * Shows one fixed picture, loaded in load from the first name in srcNames. draw hands it to
 * SceneLoader for upload, and drawAt uploads it if needed, then draws it fully opaque at the
 * widget-relative position.
 */
package com.brilezo.lock.object.unlock;

import com.gl.render.SpriteRenderer;
import com.gl.texture.TextureSprite;
import com.brilezo.lock.object.json.TimeDateWeekEleBean;
import com.brilezo.lock.render.SceneLoader;

import javax.microedition.khronos.opengles.GL10;

final class ImageElement extends Element {
	TextureSprite texture;
	final TimeDateWidget widget2;

	ImageElement(TimeDateWidget target) {
		super(target);
		widget2 = target;
	}

	@Override
	final void release() {
		if (texture != null) {
			texture.release();
		}
		texture = null;
	}

	@Override
	final void load(TimeDateWeekEleBean param) {
		super.load(param);
		if (srcNames != null && srcNames[0] != null) {
			texture = widget2.loadImage(srcNames[0]);
		}
	}

	@Override
	final void draw(GL10 gl) {
		if (texture != null) {
			SceneLoader.uploadTexture(gl, texture);
		}
	}

	@Override
	final void drawAt(GL10 gl, SpriteRenderer renderer) {
		if (texture != null) {
			// Uploads on first use, so drawTextureAligned never gets a sprite without a texture
			// id.
			if (!texture.hasTexture()) {
				texture.uploadTexture(gl);
			}
			renderer.drawTextureAligned(gl, texture.getTextureId(),
					widget2.getLeft() + x, widget2.getTop() + y, width, height,
					anchor, 1.0F);
		}
	}
}
