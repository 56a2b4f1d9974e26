/*
 * A button panel that keeps its own view reference. reset clears the press and shows the default
 * frame.
 */
package com.brilezo.lock.object.unlock;

final class ButtonPanel extends ActionPanel {

	final PasswordLockView lockView;

	ButtonPanel(PasswordLockView view) {
		super(view);
		lockView = view;
	}

	final void reset() {
		pressed = false;
		if (texture != null) {
			texture.gotoFrameById(defaultAction);
		}
	}
}
