/*
 * Click handler that dismisses the dialog on any button. It opens the advanced settings screen
 * from the held activity only when the negative button was pressed.
 */
package com.telmerex.flocker.settings.function;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.telmerex.flocker.settings.AdvancedSettingActivity;

final class AdvancedSettingListener implements DialogInterface.OnClickListener {
    final Activity activity;

    AdvancedSettingListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // In the low-battery dialog built by checkPreconditions, the negative button is the second
        // one.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            Intent intent = new Intent(activity, AdvancedSettingActivity.class);
            activity.startActivity(intent);
        }
    }
}
