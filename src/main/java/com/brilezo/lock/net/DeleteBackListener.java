/*
 * Handles the dialog's negative button: dismisses the controller's dialog, clears its reference,
 * and finishes the hosting activity when the stored result code is 2000.
 */
package com.brilezo.lock.net;

import android.content.DialogInterface;

final class DeleteBackListener implements DialogInterface.OnClickListener {
	final DeleteTaskDialogController owner;

	DeleteBackListener(DeleteTaskDialogController owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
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
