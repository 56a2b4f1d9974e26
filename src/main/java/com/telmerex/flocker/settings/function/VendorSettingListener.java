/*
 * Click handler for the dialog from DialogUtils.showVendorSettingDialog, acting only on the
 * positive button. Types 1, 2, 4, 5 and 6 start the held intent, and type 3 opens this app's
 * details page instead. Each type follows with its own toast, and any button then dismisses the
 * dialog.
 */
package com.telmerex.flocker.settings.function;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.AppUtils;

final class VendorSettingListener implements DialogInterface.OnClickListener {
    /**
     * Branch code 1 to 6; any other value makes the positive button only dismiss.
     */
    final int type;
    final Activity activity;
    /**
     * Null for type 3; for other types it resolved to an activity when the dialog was built.
     */
    final Intent intent;

    VendorSettingListener(int type2, Activity activity2, Intent intent2) {
        type = type2;
        activity = activity2;
        intent = intent2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            if (DialogInterface.BUTTON_POSITIVE == which) {
                switch (type) {
                    case 1:
                        activity.startActivity(intent);
                        DialogUtils.showToast(activity, R.string.brilezo_dialog_lenovo_tip);
                        break;

                    case 2:
                        activity.startActivity(intent);
                        DialogUtils.showToast(activity, R.string.brilezo_dialog_oppo_tip);
                        break;

                    case 3:
                        AppUtils.openAppDetails(activity, activity.getPackageName());
                        DialogUtils.showToast(activity, R.string.brilezo_dialog_xiaomi_tip);
                        break;

                    case 4:
                        activity.startActivity(intent);
                        DialogUtils.showToast(activity, R.string.brilezo_dialog_huawei_tip);
                        break;

                    case 5:
                        activity.startActivity(intent);
                        DialogUtils.showToast(activity, R.string.brilezo_dialog_mx_tip);
                        break;

                    case 6:
                        activity.startActivity(intent);
                        DialogUtils.showToast(activity, R.string.brilezo_dialog_vivo_tip1);
                        // A second toast follows 3000 ms later; new Handler() binds to the looper
                        // of the thread running onClick.
                        new Handler().postDelayed(new VivoDelayedTipRunnable(this), 3000L);
                        break;
                }
            }
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
