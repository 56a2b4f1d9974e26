/*
 * Handles the dialog about Wi-Fi-only downloads. The positive button turns off the
 * prefs_connbywifi_enabled preference, and then the dialog is dismissed and the activity finished;
 * errors are only printed.
 */
package com.telmerex.flocker.settings;

import android.app.Activity;
import android.content.DialogInterface;

import com.telmerex.flocker.common.PrefsUtil;

final class VersionDownloadWifiDisableListener implements DialogInterface.OnClickListener {
	final VersionDownloadActivity activity;
    final Activity settingsActivity;
    VersionDownloadWifiDisableListener(final VersionDownloadActivity activity, final Activity settingsActivity) {
        this.activity = activity;
        this.settingsActivity = settingsActivity;
    }
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// commit writes the preference synchronously before the activity closes.
				PrefsUtil.getInstance(settingsActivity).edit().putBoolean("prefs_connbywifi_enabled", false).commit();
			}
			dialog.dismiss();
			activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
