/*
 * On the positive button, starts the uninstall activity of a separate package in a new, cleared
 * task. On any button it then dismisses the dialog and finishes this activity.
 */
package com.telmerex.flocker.settings;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

final class OneKeyUninstallListener implements DialogInterface.OnClickListener {
	final OneKeyCheckActivity activity;
	OneKeyUninstallListener(OneKeyCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.setComponent(new ComponentName("com.brilezo.dockonelock",
					"com.brilezo.dockonelock.UnInstallActivity"));
			// startActivity throws when that component cannot be found.
			activity.startActivity(intent);
		}
		dialog.dismiss();
		activity.finish();
	}
};
