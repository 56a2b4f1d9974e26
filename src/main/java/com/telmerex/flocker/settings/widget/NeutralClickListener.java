/*
 * Forwards a neutral-button click to the builder's neutral listener with BUTTON_NEUTRAL. The
 * dialog stays open unless that listener closes it.
 */
package com.telmerex.flocker.settings.widget;

import android.content.DialogInterface;
import android.view.View;

final class NeutralClickListener implements View.OnClickListener {
	final CustomDialogBuilder builder;
	final LoadingDialog dialog;
	
    NeutralClickListener(CustomDialogBuilder builder, LoadingDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        builder.mNeutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
    }
}
