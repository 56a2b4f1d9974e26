/*
 * Posts the result of a version check to the UI. After the loading dialog is dismissed, an
 * available update opens the update dialog; otherwise a no-update toast is shown and the activity
 * finishes.
 */
package com.telmerex.flocker.settings;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.settings.function.DialogUtils;

final class VersionCheckRunnable implements Runnable {
	
	final VersionDownloadActivity activity;
    final boolean hasUpdate;

    VersionCheckRunnable(VersionDownloadActivity activity, boolean hasUpdate){
        this.activity = activity;
    	this.hasUpdate = hasUpdate;
    }
	
	public final void run() {
		// Exceptions here are swallowed without logging.
		try {
			VersionDownloadActivity.dismissLoadingDialog(activity);
			if (hasUpdate) {
				activity.showUpdateDialog();
			} else {
				DialogUtils.showToast(activity, R.string.notupdate);
				activity.finish();
			}
		} catch (Exception e) {

		}
	}
}
