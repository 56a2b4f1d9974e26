/*
 * Holds one selectable entry: its type code, its name and the texture drawn for it.
 */
package com.brilezo.lock.object.unlock;

import com.gl.texture.TextureSprite;

final class IconItem {
	final PasswordLockView owner;
	byte type;
	String name;
	TextureSprite texture;

	IconItem(PasswordLockView avatarMagicLockView) {
		this.owner = avatarMagicLockView;
	}

}
