/*
 * Dismisses the dialog. On the positive button it then starts the system uninstall screen for
 * com.telmerex.flocker.home with request code 1, so the result comes back to the activity. Any
 * other button finishes the activity.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class HomeKeyUninstallListener implements DialogInterface.OnClickListener {

    final HomeKeySettingActivity activity;

    HomeKeyUninstallListener(HomeKeySettingActivity homekeysettingactivity) {
        activity = homekeysettingactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        if (DialogInterface.BUTTON_POSITIVE == i) {
            // The data URI is built as "package:" followed by the package name, which is the form
            // ACTION_DELETE expects.
            Intent intent = new Intent(
                    "android.intent.action.DELETE",
                    Uri.parse((new StringBuilder()).append("package:").append(
                            "com.telmerex.flocker.home"
                    ).toString())
            );
            activity.startActivityForResult(intent, 1);
        } else {
            activity.finish();
        }
    }
}
