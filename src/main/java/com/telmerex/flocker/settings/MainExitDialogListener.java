/*
 * Handles the confirmation dialog of the main screen. The positive button records the confirmation
 * in SingleConfirmStore and continues to the next screen, while any other button opens a download
 * page and finishes the activity.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;

import com.brilezo.lock.storage.SingleConfirmStore;
import com.brilezo.lock.util.AppUtils;

final class MainExitDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	MainExitDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		try {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				SingleConfirmStore c = new SingleConfirmStore(activity.getApplicationContext());
				c.setConfirmed();
				c.close();
				activity.launchNextScreen();
			} else {
				// 去下载
				AppUtils.openUrl(activity.getApplicationContext(), "http://download.example/down.html");
				activity.finish();
			}
			// An exception in either branch is only printed, so the dialog is then left
			// undismissed.
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
};
