package com.telmerex.flocker.settings;

import android.content.DialogInterface;

import com.brilezo.lock.cache.SceneManager;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.settings.function.DialogUtils;

// Confirms cancelling a download or deleting a scene: both drop the scene's files; perform() follows.
final class CancelOrDeleteClickListener implements DialogInterface.OnClickListener {
    final DetailSceneScreenActivity activity;
    final boolean isCancel;

    CancelOrDeleteClickListener(DetailSceneScreenActivity activity, boolean isCancel) {
        this.activity = activity;
        this.isCancel = isCancel;
    }

    public final void onClick(DialogInterface dialog, int which) {
        try {
            dialog.dismiss();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                activity.loadingDialog = DialogUtils.showTextDialog(activity,
                        activity.getString(isCancel ? R.string.scene_dialog_cancelscene : R.string.scene_dialog_deletescene),
                        activity.getString(R.string.process_wait), false);
                SceneManager.getInstance().reloadScene(activity.sceneId, true, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
