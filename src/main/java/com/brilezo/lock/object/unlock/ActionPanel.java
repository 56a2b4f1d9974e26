/*
 * A rectangular touch area paired with a sprite that is loaded on first use and moved by a texture
 * offset. The owning view sets the file, offsets and frame ids first, then calls loadTexture.
 */
package com.brilezo.lock.object.unlock;

import com.gl.cache.FlashSprite;

abstract class ActionPanel {
	/* 面板 */
	float panelX;
	float panelY;
	float panelWidth;
	float panelHeight;

	FlashSprite texture;
	/* 动画 */
	int downAction;
	int upAction;
	int defaultAction;
	float textureOffsetX;
	float textureOffsetY;
	boolean pressed;
	boolean released;
	String textureFile;
	final PasswordLockView owner;

	ActionPanel(PasswordLockView lockView) {
		owner = lockView;
	}

	final boolean containsPoint(final float x, final float y) {

		return x >= panelX && x <= panelX + panelWidth && y >= panelY && y <= panelY + panelHeight;
	}

	final void loadTexture() {

		// The sprite loads only once; later calls keep the existing sprite and offset until the
		// texture is nulled.
		if (texture == null) {
			texture = owner.loadSprite(textureFile);
			texture.setTranslation(textureOffsetX, textureOffsetY);
		}
	}
}
