/*
 * Indicator dot for PasswordScene whose press starts dimmer than the base class (colorValue 0.15
 * instead of 0.25) and whose release steps the scale down in 5 frames instead of 20.
 */
package com.brilezo.lock.scene;

final class ActionButton extends AnimatedButton {
	final PasswordScene owner3;

	ActionButton(PasswordScene owner) {
		super(owner);
		owner3 = owner;
	}

	@Override
	void setupPress() {
		scale = 0f;
		scaleTarget = 0.5f;
		scaleStep = (scaleTarget - scale) / 10;
		colorValue = 0.15f;
		colorTarget = 0.45f;
		colorStep = (colorTarget - colorValue) / 10;
	}

	@Override
	void setupRelease() {
		scaleTarget = 0f;
		if (scale > 0) {
			scaleStep = (scale - scaleTarget) / 5;
		} else {
			scaleStep = 0f;
		}
		colorTarget = 0;
		if (colorValue > 0) {
			colorStep = (colorValue - colorTarget) / 20;
		} else {
			colorStep = 0f;
			colorValue = 0f;
		}
	}
}
