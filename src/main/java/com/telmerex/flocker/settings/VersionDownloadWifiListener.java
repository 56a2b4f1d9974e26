/*
 * Handles the connection prompt. The positive button opens the system wireless settings from the
 * settings activity, and every button then dismisses the dialog and finishes the download
 * activity.
 */
package com.telmerex.flocker.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class VersionDownloadWifiListener implements DialogInterface.OnClickListener {

	final VersionDownloadActivity activity;
    final Activity settingsActivity;
    VersionDownloadWifiListener(final VersionDownloadActivity activity, final Activity settingsActivity) {
        this.activity = activity;
        this.settingsActivity = settingsActivity;
    }
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
			settingsActivity.startActivity(intent);
		}
		dialog.dismiss();
		activity.finish();
	}

}
