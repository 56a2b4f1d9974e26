/*
 * Callback PasscodeMatcher invokes when its key sequence is typed quickly.
 */
package com.brilezo.lock.scene;

public interface UnlockCallback {
	void onUnlock();
}
