/*
 * Option 0 runs the activity's download handler; any other option opens the system widget picker
 * for the activity's widget id, and the result returns with request code 17. The dialog is
 * dismissed either way.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;
import android.content.Intent;

final class WidgetPickDialogListener implements DialogInterface.OnClickListener {
    final PersonalitySettingActivity activity;

    WidgetPickDialogListener(PersonalitySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            this.activity.handleQQMusicDownload();
        } else {
            Intent intent = new Intent("android.appwidget.action.APPWIDGET_PICK");
            intent.putExtra("appWidgetId", this.activity.widgetId);
            this.activity.startActivityForResult(intent, 17);
        }
        dialog.dismiss();
    }
}
