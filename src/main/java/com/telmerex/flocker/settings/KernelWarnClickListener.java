package com.telmerex.flocker.settings;

import android.content.DialogInterface;

// "I know" on the warning that the scene needs a newer kernel.
final class KernelWarnClickListener implements DialogInterface.OnClickListener {
    final DetailSceneScreenActivity activity;

    KernelWarnClickListener(DetailSceneScreenActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Only closes the warning; the scene is left as it is.
        dialog.dismiss();
    }
}
