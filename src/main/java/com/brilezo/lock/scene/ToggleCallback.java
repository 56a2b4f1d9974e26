/*
 * Callback given a boolean value that returns a boolean result.
 */
package com.brilezo.lock.scene;

public interface ToggleCallback {
	boolean onToggle(boolean value);
}
