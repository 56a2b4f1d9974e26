/*
 * On the positive button, passes the packageName fixed at construction to AppUtils.openAppDetails.
 * The dialog is dismissed for any button.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;

import com.telmerex.flocker.common.AppUtils;

final class StringActionClickListener implements DialogInterface.OnClickListener {

    final String packageName;
    final HomeKeySettingActivity activity;
    StringActionClickListener(HomeKeySettingActivity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    public final void onClick(DialogInterface dialoginterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE)
            AppUtils.openAppDetails(activity, packageName);
        dialoginterface.dismiss();
    }
}
