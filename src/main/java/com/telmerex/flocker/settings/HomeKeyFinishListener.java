/*
 * Dismisses the dialog, then finishes the activity unless the positive button was pressed and
 * installHomeApk returned true.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;

final class HomeKeyFinishListener implements DialogInterface.OnClickListener {

    final HomeKeySettingActivity activity;

    HomeKeyFinishListener(HomeKeySettingActivity homekeysettingactivity) {
        activity = homekeysettingactivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // Because of short-circuit evaluation, installHomeApk is called only for the positive
        // button.
        boolean shouldFinish = which != DialogInterface.BUTTON_POSITIVE
                || !activity.installHomeApk();
        if (shouldFinish)
            activity.finish();
    }
}
