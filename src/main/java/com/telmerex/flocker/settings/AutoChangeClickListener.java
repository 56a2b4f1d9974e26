package com.telmerex.flocker.settings;

import android.content.Context;
import android.content.DialogInterface;

import com.brilezo.lock.storage.ScapeStore;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.settings.function.DialogUtils;

// The picture auto-change choice for the shown scene (as ChangePicOptionListener does for the DIY scene).
final class AutoChangeClickListener implements DialogInterface.OnClickListener {
    final DetailSceneScreenActivity activity;

    AutoChangeClickListener(DetailSceneScreenActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        try {
            ScapeStore scapeStore = new ScapeStore(activity.getApplicationContext(), activity.sceneId);
            if (which != scapeStore.getScapeIndex()) {
                scapeStore.setScapeIndex(which);
                if (which == 1) {
                    scapeStore.setScapeTime(System.currentTimeMillis());
                }
                DialogUtils.showToast((Context) activity, R.string.tip_changepic_ok);
            }
            scapeStore.release();
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
