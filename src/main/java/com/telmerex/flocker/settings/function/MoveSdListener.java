/*
 * Click handler for the move-to-SD dialog. On the positive button it opens this app's details
 * page, then calls PrefsUtil.enableLockScreen and CoreService.start.
 */
package com.telmerex.flocker.settings.function;

import android.app.Activity;
import android.content.DialogInterface;

import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.lockscreen.CoreService;

final class MoveSdListener implements DialogInterface.OnClickListener {
    final Activity activity;

    MoveSdListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            AppUtils.openAppDetails(activity, activity.getPackageName());
            PrefsUtil.enableLockScreen(activity);
            CoreService.start(activity);
        }
        // Outside the check, so the negative button also closes the dialog.
        dialog.dismiss();
    }
}
