/*
 * Common state for the scene's round buttons: press and release set the flags and pick start
 * values, targets and per-frame steps for scale and colorValue. PasswordScene.onDrawFrame then
 * moves those values toward their targets once per frame while scalingUp or scalingDown is set.
 */
package com.brilezo.lock.scene;

abstract class AnimatedButton {
	final PasswordScene owner;
	boolean down;
	boolean scalingUp;
	boolean scalingDown;
	float centerX;
	float centerY;
	float radius;
	float scale;
	float scaleStep;
	float colorStep;
	float colorValue;
	float scaleTarget;
	float colorTarget;
	float radiusY;
	AnimatedButton(PasswordScene owner) {
		this.owner = owner;
	}

	void setupPress() {
		scale = 0f;
		scaleTarget = 0.5f;
		// The step is a tenth of the distance, so scale goes 0 to 0.5 in 0.05 steps over 10
		// frames.
		scaleStep = (scaleTarget - scale) / 10;
		colorValue = 0.25f;
		colorTarget = 0.45f;
		colorStep = (colorTarget - colorValue) / 10;
	}

	/**
	 * Square test on the outer radius, with inclusive edges, so corners outside the drawn circle
	 * also count as hits.
	 */
	final boolean hitTest(float x, float y) {
		return (x >= (centerX - radius)) && (x <= (centerX + radius))
				&& (y >= (centerY - radius))
				&& (y <= (centerY + radius));
	}

	void setupRelease() {
		scaleTarget = 0f;
		if (scale > 0) {
			// Shrinking from 0.5 gives a step of 0.025; with scale 0 or below there is nothing to
			// animate, so the step is zeroed.
			scaleStep = (scale - scaleTarget) / 20;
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

	/**
	 * Order matters: the flags are set before setupPress so the next frame finds scalingUp true
	 * with fresh targets.
	 */
	final void press() {
		down = true;
		scalingUp = true;
		scalingDown = false;
		setupPress();
	}

	final void release() {
		down = false;
		scalingUp = false;
		scalingDown = true;
		setupRelease();
	}

}
