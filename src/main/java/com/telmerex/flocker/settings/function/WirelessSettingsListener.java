/*
 * Click handler for the open-network dialog: positive opens the system wireless settings and
 * dismisses, negative only dismisses.
 */
package com.telmerex.flocker.settings.function;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class WirelessSettingsListener implements DialogInterface.OnClickListener {
    final Activity activity;

    WirelessSettingsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
            activity.startActivity(intent);
            dialog.dismiss();
        } else if (DialogInterface.BUTTON_NEGATIVE == which) {
            dialog.dismiss();
        }
    }
}
