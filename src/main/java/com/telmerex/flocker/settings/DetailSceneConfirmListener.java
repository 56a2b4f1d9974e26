/*
 * On the positive button, resets the LockSettings entry for the activity's sceneId by setting its
 * flag to false and its text to an empty string, then releases the settings object. The dialog is
 * dismissed whichever button was pressed.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;

import com.brilezo.lock.storage.LockSettings;

final class DetailSceneConfirmListener implements android.content.DialogInterface.OnClickListener {

    final DetailSceneScreenActivity activity;

    DetailSceneConfirmListener(DetailSceneScreenActivity sceneDetailActivity) {
        activity = sceneDetailActivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        try {
            if (i == -1) {
                LockSettings lockSettings = new LockSettings(activity);
                lockSettings.setFlagAt(false, activity.sceneId);
                lockSettings.setTextAt("", activity.sceneId);
                lockSettings.release();
            }
            dialoginterface.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
