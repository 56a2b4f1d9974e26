/*
 * Forwards a positive-button click to the builder's positive listener with BUTTON_POSITIVE. The
 * dialog stays open unless that listener dismisses it.
 */
package com.telmerex.flocker.settings.widget;

import android.content.DialogInterface;
import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
	final CustomDialogBuilder builder;
	final LoadingDialog dialog;
	
    PositiveClickListener(CustomDialogBuilder builder, LoadingDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        builder.mPositiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
