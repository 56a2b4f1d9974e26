/*
 * Handles a dialog raised from the download screen. The negative button opens the advanced
 * settings from the given settings activity, and every button dismisses the dialog and finishes
 * the download activity.
 */
package com.telmerex.flocker.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class VersionDownloadSettingsListener implements DialogInterface.OnClickListener {
	
	final VersionDownloadActivity activity;
    final Activity settingsActivity;
    VersionDownloadSettingsListener(final VersionDownloadActivity activity, final Activity settingsActivity) {
        this.activity = activity;
        this.settingsActivity = settingsActivity;
    }
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == DialogInterface.BUTTON_NEGATIVE) {
			Intent intent = new Intent(settingsActivity, AdvancedSettingActivity.class);
			settingsActivity.startActivity(intent);
		}
		activity.finish();
	}

}
