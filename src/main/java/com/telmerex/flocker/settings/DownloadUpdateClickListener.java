/*
 * On the positive button, opens VersionDownloadActivity with action extra 4, which makes that
 * activity's onCreate show the update dialog, and then dismisses. The negative button only
 * dismisses, and any other button leaves the dialog open.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;
import android.content.Intent;

final class DownloadUpdateClickListener implements DialogInterface.OnClickListener {

    final DetailSceneScreenActivity activity;

    DownloadUpdateClickListener(DetailSceneScreenActivity sceneUpdateActivity) {
        activity = sceneUpdateActivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        Intent intent = null;
        try {
            if (i == -1) {
                intent = new Intent(activity, VersionDownloadActivity.class);
                intent.putExtra("action", 4);
                activity.startActivity(intent);
                dialoginterface.dismiss();
            } else if (i == -2) {
                dialoginterface.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
