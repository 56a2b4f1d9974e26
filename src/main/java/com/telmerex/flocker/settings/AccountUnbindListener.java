/*
 * Handles the buttons of an unbind confirmation for one of two share accounts, chosen by the
 * tencent flag set at construction. On the positive button it unchecks the matching preference on
 * the owning AdvancedSettingActivity, reports that switch as off, replaces the activity's account
 * object with a fresh instance and overwrites that account's saved preference entries. Any other
 * button only dismisses the dialog.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.settings.wxshare.ShareWayTencentWeibo;
import com.telmerex.flocker.settings.wxshare.ShareWayWeibo;
import com.brilezo.lock.statistics.LockTracker;

final class AccountUnbindListener implements android.content.DialogInterface.OnClickListener {

    final AdvancedSettingActivity activity;
    /**
     * True selects the tencent preference, tracker call, account field and keys; false selects the
     * sina ones.
     */
    final boolean tencent;

    AccountUnbindListener(AdvancedSettingActivity activity, boolean tencent) {
        this.activity = activity;
        this.tencent = tencent;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        try {
            if (i == -1)
                if (tencent) {
                    activity.tencentPref.setChecked(false);
                    LockTracker.getInstance().reportSwitchQq(false);
                    activity.tencentAccount = new ShareWayTencentWeibo(activity, activity);
                    SharedPreferences.Editor edit = PrefsUtil.getInstance(activity).edit();
                    edit.putString("tecent_expires_in", "0");
                    edit.putString("tecent_token", "");
                    edit.putString("tecent_openid", "");
                    // commit writes the edits synchronously; without commit or apply the puts
                    // above would be discarded.
                    edit.commit();
                } else {
                    activity.sinaPref.setChecked(false);
                    LockTracker.getInstance().reportSinglePhoneSwitch(false);
                    activity.sinaAccount = new ShareWayWeibo(activity, activity);
                    SharedPreferences.Editor editor = PrefsUtil.getInstance(activity).edit();
                    editor.putString("sina_expires_in", "0");
                    editor.putString("sina_token", "");
                    editor.commit();
                }
            // Dismissal runs for every button, but an exception thrown in the branch above skips
            // it and is only printed.
            dialoginterface.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
