/*
 * Callback for a queued request, giving the outcome, the caller's id and the file path.
 */
package com.brilezo.lock.net;

public interface ResultCallback2 {

	void onResult(boolean ok, int id, String path);
}
