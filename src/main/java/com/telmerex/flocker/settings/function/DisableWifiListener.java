/*
 * Click handler for the close-wifi dialog: the positive button writes false to
 * prefs_connbywifi_enabled, and every button dismisses the dialog.
 */
package com.telmerex.flocker.settings.function;

import android.app.Activity;
import android.content.DialogInterface;

import com.telmerex.flocker.common.PrefsUtil;

final class DisableWifiListener implements DialogInterface.OnClickListener {
    final Activity activity;

    DisableWifiListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            if (DialogInterface.BUTTON_POSITIVE == which) {
                // commit() writes synchronously; an exception here skips dismiss and is only
                // printed.
                PrefsUtil.getInstance(activity)
                        .edit().putBoolean("prefs_connbywifi_enabled", false).commit();
            }
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
