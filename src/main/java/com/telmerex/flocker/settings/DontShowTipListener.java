/*
 * Click listener for the scenes-grid tip dialog. Only the negative button saves "pref_show_tip" as
 * false, so the tip is turned off from then on, and every button dismisses the dialog.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class DontShowTipListener implements DialogInterface.OnClickListener {
    final ScenesGridActivity activity;
    final SharedPreferences preferences;

    DontShowTipListener(ScenesGridActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                // commit writes the change synchronously before the dialog is dismissed.
                preferences.edit().putBoolean("pref_show_tip", false).commit();
            }
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }	
}
