/*
 * On the positive button, asks HomeKeySettingActivity to launch its home chooser, then dismisses
 * the dialog for any button.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;

final class HomeKeyConfirmListener implements android.content.DialogInterface.OnClickListener {

    final HomeKeySettingActivity activity;

    HomeKeyConfirmListener(HomeKeySettingActivity homekeysettingactivity) {
        activity = homekeysettingactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        if (i == -1)
            HomeKeySettingActivity.launchHomeChooser(activity);
        dialoginterface.dismiss();
    }
}
