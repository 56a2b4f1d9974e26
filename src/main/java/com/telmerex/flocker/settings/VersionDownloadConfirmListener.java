/*
 * Handles the download-confirm dialog using the stored state for this download id. On the positive
 * button, state 4 installs or opens the APK, and state 2 with a live task only shows a loading
 * toast. Otherwise a "Start" command is sent to the download service if the network is available.
 * Any other button records the current time and finishes.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;
import android.content.Intent;

import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.storage.VersionDownStore;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.settings.function.DialogUtils;

final class VersionDownloadConfirmListener implements DialogInterface.OnClickListener {
	final VersionDownloadActivity activity;

    VersionDownloadConfirmListener(VersionDownloadActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// The store is opened for each click and closed after use; with state 4 the activity
			// is not finished here.
			VersionDownStore store = new VersionDownStore(activity);

			if (store.getVersionInt(activity.downloadId) == 4) {
				activity.installOrOpenApk();
			} else {
				if (store.getVersionInt(activity.downloadId) == 2
						&& VersionDownService.downloadTasks != null
						&& VersionDownService.downloadTasks.get(""
								+ activity.downloadId) != null)
					DialogUtils.showToast(activity, R.string.loading);
				else {
					if (NetworkUtils.isNetworkAvailable(activity)) {
						DialogUtils.showToast(activity, R.string.beginload);
						Intent intent = new Intent(activity, VersionDownService.class);
						intent.putExtra("NotificationId", activity.downloadId);
						intent.putExtra("Action", "Start");
						activity.startService(intent);
					} else {
						DialogUtils.showToast(activity, R.string.notconn);
					}
				}
				activity.finish();
			}
			store.close();
		} else {
			VersionDownStore store = new VersionDownStore(
					activity);
			store.setTimestampValue(System.currentTimeMillis());
			store.close();
			activity.finish();
		}
	}
	
}
