/*
 * Links a dialog's choice list to the builder's item listener. A tap passes the dialog and the
 * tapped position to that listener, then dismisses the dialog, so each pick closes it.
 */
package com.telmerex.flocker.settings.widget;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	final CustomDialogBuilder builder;
	final LoadingDialog dialog;
	
	ItemClickListener(CustomDialogBuilder builder, LoadingDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView lst, View view, int i, long l) {
        builder.mItemListener.onClick(dialog, i);
        dialog.dismiss();
    }
}
