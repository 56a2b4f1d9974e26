/*
 * Reports whether a sync round ended successfully.
 */
package com.brilezo.lock.net;

public interface SyncCallback {

	void onSyncFinished(boolean success);
}
