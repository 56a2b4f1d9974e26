/*
 * Keypad key holding the digit it enters and the sprite drawn on it by PasswordScene.
 */
package com.brilezo.lock.scene;

import com.gl.texture.TextureSprite;

final class DigitButton extends AnimatedButton {
	final PasswordScene owner2;
	int digit;
	TextureSprite texture;
	DigitButton(PasswordScene owner) {
		super(owner);
		owner2 = owner;
	}
}
