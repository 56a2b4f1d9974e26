/*
 * Saves the option picked in a single-choice dialog as the scape index of a ScapeStore opened with
 * argument 1, and shows a confirmation toast only when the choice differs from the stored index.
 */
package com.telmerex.flocker.settings;

import android.content.Context;
import android.content.DialogInterface;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.settings.function.DialogUtils;
import com.brilezo.lock.storage.ScapeStore;

final class ChangePicOptionListener implements android.content.DialogInterface.OnClickListener {

    final DiySceneScreenActivity activity;

    ChangePicOptionListener(DiySceneScreenActivity diysceneactivity) {
        activity = diysceneactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        try {
            ScapeStore scapeStore = new ScapeStore(activity.getApplicationContext(), 1);
            if (i != scapeStore.getScapeIndex()) {
                scapeStore.setScapeIndex(i);
                // Only index 1 also stamps the current time in milliseconds through setScapeTime.
                if (i == 1) {
                    scapeStore.setScapeTime(System.currentTimeMillis());
                }
                DialogUtils.showToast((Context) activity, R.string.tip_changepic_ok);
            }
            // The store is released before the dialog closes on every path that does not throw.
            scapeStore.release();
            dialoginterface.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
