/*
 * Dismisses the dialog first and, only for the positive button, calls installHomeApk again and
 * ignores its result. Unlike HomeKeyFinishListener, it never finishes the activity.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;

final class HomeKeyRetryListener implements DialogInterface.OnClickListener {

    final HomeKeySettingActivity activity;

    HomeKeyRetryListener(HomeKeySettingActivity homekeysettingactivity) {
        activity = homekeysettingactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        if (DialogInterface.BUTTON_POSITIVE == i)
            activity.installHomeApk();
    }
}
