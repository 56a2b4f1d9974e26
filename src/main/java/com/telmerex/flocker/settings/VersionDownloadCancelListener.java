/*
 * Handles the cancel-download dialog. The positive button sends the download service a "Stop"
 * action for this download id, and the dialog is dismissed and the activity finished for every
 * button.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;
import android.content.Intent;

final class VersionDownloadCancelListener implements DialogInterface.OnClickListener {
	
	final VersionDownloadActivity activity;

    VersionDownloadCancelListener(VersionDownloadActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == DialogInterface.BUTTON_POSITIVE) {
			Intent intent = new Intent(activity, VersionDownService.class);
			intent.putExtra("NotificationId", activity.downloadId);
			intent.putExtra("Action", "Stop");
			activity.startService(intent);
		}
		activity.finish();
	}

}
