/*
 * Forwards a click on the dialog's negative button to the builder's negative listener with
 * BUTTON_NEGATIVE. The dialog is not dismissed here, so the listener must close it if needed.
 */
package com.telmerex.flocker.settings.widget;

import android.content.DialogInterface;
import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
	final CustomDialogBuilder builder;
	final LoadingDialog dialog;
	
    NegativeClickListener(CustomDialogBuilder builder, LoadingDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        builder.mNegativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
