/*
 * Routes each finished download back to the callback registered under its tag in
 * AppRequestManager.pendingCallbacks.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.download.DownloadTask2;
import com.brilezo.lock.download.ProgressListener;

final class PendingCallbackDispatcher implements ProgressListener {

	@Override
	public final void onComplete(DownloadTask2 task, boolean succeeded, boolean badAddress) {
		Object obj = task.tag;
		if (obj != null && AppRequestManager.pendingCallbacks != null) {
			try {
				String key = (String) obj;
				ResultCallback2 callback = AppRequestManager.pendingCallbacks.get(key);
				// The entry is removed on the first completion, so each registered callback fires
				// once. retries carries the op value given to enqueueRequest.
				AppRequestManager.pendingCallbacks.remove(key);
				if (callback != null) {
					callback.onResult(succeeded, task.retries, task.filePath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
