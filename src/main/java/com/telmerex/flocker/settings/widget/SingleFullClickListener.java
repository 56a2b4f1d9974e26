/*
 * Forwards a full-width button click to the builder's full-button listener with BUTTON_POSITIVE.
 * The dialog stays open unless that listener closes it.
 */
package com.telmerex.flocker.settings.widget;

import android.content.DialogInterface;
import android.view.View;

final class SingleFullClickListener implements View.OnClickListener{
	final CustomDialogBuilder builder;
	final LoadingDialog dialog;
	
    SingleFullClickListener(CustomDialogBuilder builder, LoadingDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        builder.mSingleFullListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
