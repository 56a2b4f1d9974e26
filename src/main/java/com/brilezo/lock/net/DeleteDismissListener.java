/*
 * Runs when the dialog is cancelled and does the same teardown as the back button: it dismisses
 * the dialog, clears the reference, and finishes the activity on result code 2000.
 */
package com.brilezo.lock.net;

import android.content.DialogInterface;

final class DeleteDismissListener implements
		DialogInterface.OnCancelListener {
	final DeleteTaskDialogController owner;

	DeleteDismissListener(DeleteTaskDialogController owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		try {
			owner.dialog.dismiss();
			owner.dialog = null;
			if (owner.resultCode == 2000) {
				owner.activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
