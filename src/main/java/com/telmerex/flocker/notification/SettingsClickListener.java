/*
 * Click handler for the enable dialog. The positive button opens the accessibility settings before
 * API 18 and the notification listener settings from API 18 on; if that fails, it shows a toast
 * and logs the error. Every button dismisses the dialog.
 */
package com.telmerex.flocker.notification;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

final class SettingsClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    SettingsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            try {
                activity.startActivity(new Intent(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ? Settings.ACTION_ACCESSIBILITY_SETTINGS
                        : "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            } catch (Exception e) {
                Toast.makeText(activity, "Failed to start the setting activity", Toast.LENGTH_SHORT).show();
                Log.w("FLocker.App", "Failed to start the setting activity: " + e);
            }
        }

        dialog.dismiss();
    }
}
