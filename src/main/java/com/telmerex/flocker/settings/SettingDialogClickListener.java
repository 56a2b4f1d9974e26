/*
 * Applies a choice from the music player dialog. Any choice other than 0, or any choice when the
 * music app is installed, saves the previous index and rebinds the widget; otherwise the
 * activity's download handler runs.
 */
package com.telmerex.flocker.settings;

import android.annotation.SuppressLint;
import android.content.DialogInterface;

import com.telmerex.flocker.common.AppConfig;

final class SettingDialogClickListener implements DialogInterface.OnClickListener {
    final PersonalitySettingActivity activity;

    SettingDialogClickListener(PersonalitySettingActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The flag is cleared first so that the dismiss listener does not rebind a second time.
        this.activity.xiamiSelected = false;
        if ((AppConfig.musicAppInstalled) || (which != 0)) {
            this.activity.defaultIndex = this.activity.selectedIndex;
            this.activity.selectedIndex = which;
            this.activity.bindMusicPlayerWidget();
        } else {
            this.activity.handleQQMusicDownload();
        }
        dialog.dismiss();
    }
}
