/*
 * Rebinds the music player widget when the dialog closes with the selection flag still set. The
 * flag is cleared first so a later dismiss does not bind again.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;

final class SettingDismissListener implements DialogInterface.OnDismissListener {
    final PersonalitySettingActivity activity;

    SettingDismissListener(PersonalitySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (this.activity.xiamiSelected) {
            this.activity.xiamiSelected = false;
            this.activity.bindMusicPlayerWidget();
        }
    }
}
