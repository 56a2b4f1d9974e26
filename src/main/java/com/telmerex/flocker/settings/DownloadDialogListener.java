/*
 * Handles the confirm button of a download dialog. It checks a stored version code, the network,
 * the SD card and the battery, then either broadcasts a start-download intent or shows a toast
 * saying why it did not. The music store object is opened for each confirm and released
 * afterwards, and the dialog is dismissed for every button.
 */
package com.telmerex.flocker.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.storage.QqMusicStore;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.settings.function.DialogUtils;

final class DownloadDialogListener implements DialogInterface.OnClickListener {
    final PersonalitySettingActivity activity;

    DownloadDialogListener(PersonalitySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE; any other button only dismisses the dialog.
        if (which == -1) {
            QqMusicStore musicStore = new QqMusicStore(AppConfig.context);
            // A version code of 1 stops here with a loading toast and no new broadcast.
            if(musicStore.getVersionCode() == 1){
                DialogUtils.showToast((Context) this.activity, R.string.loading);
            }else{
                if (NetworkUtils.isNetworkAvailable(this.activity)) {
                    try {
                        if (AppUtils.isSdCardMounted()) {
                            // A low battery blocks the download only while the low-battery warning
                            // preference is on.
                            if ((!com.telmerex.flocker.common.AppUtils.isBatteryLow()) || (!PrefsUtil.isLowBatteryWarnEnabled(this.activity))) {
                                this.activity.sendBroadcast(new Intent("com.brilezo.lock.down.qq.start"));
                                DialogUtils.showToast((Context) this.activity, R.string.beginload);
                            } else {
                                DialogUtils.showToast((Context) this.activity, R.string.lowbatteryremind);
                            }
                        } else {
                            DialogUtils.showToast((Context) this.activity, R.string.download_not_sd);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On failure the version code is reset to 0, so the next confirm gets past
                        // the check above.
                        musicStore.setVersionCode(0);
                    }
                } else {
                    DialogUtils.showToast((Context) this.activity, R.string.tip_feedback_notopen);
                }
            }
            musicStore.release();
        }
        dialog.dismiss();
    }
}
