/*
 * Handles the confirm button: resets the update manager, then closes the controller's dialog and
 * finishes the activity when the result code is 2000.
 */
package com.brilezo.lock.net;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final DeleteTaskDialogController owner;

	DeleteConfirmListener(DeleteTaskDialogController owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		try {
			UpdateManager.getInstance().reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A separate try block lets the dialog still close when the reset throws.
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
