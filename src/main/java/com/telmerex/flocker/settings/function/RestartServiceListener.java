/*
 * Click handler for the app-closed dialog. On the positive button it calls
 * PrefsUtil.enableLockScreen and CoreService.start, then notifies the settings screen; any button
 * dismisses the dialog.
 */
package com.telmerex.flocker.settings.function;

import android.app.Activity;
import android.content.DialogInterface;

import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.lockscreen.CoreService;
import com.telmerex.flocker.settings.SettingsActivity;

final class RestartServiceListener implements DialogInterface.OnClickListener {
    final Activity activity;

    RestartServiceListener(Activity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            PrefsUtil.enableLockScreen(activity);
            CoreService.start(activity);
            // Message 3 goes to the handler only when the host is a SettingsActivity; other hosts
            // skip it.
            if (activity instanceof SettingsActivity) {
                ((SettingsActivity) activity).getHandler().sendEmptyMessage(3);
            }
        }
        dialog.dismiss();
    }
}
