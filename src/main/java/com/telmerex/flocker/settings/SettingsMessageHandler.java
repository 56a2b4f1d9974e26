/*
 * Applies background results to the settings activity's preferences on the UI thread. Message 1
 * carries the bundle built by SettingsBundleLoader and fills the city, sprite, code, DIY picture
 * and pull-down summaries. Message 2 carries a Boolean from DelayedMessageRunnable for the one-key
 * switch. Message 3 only re-reads whether the lock is enabled. All failures are caught and
 * printed, so a missing preference stops the update without crashing.
 */
package com.telmerex.flocker.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.text.TextUtils;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.settings.widget.MyListPreference;

final class SettingsMessageHandler extends Handler {
    final SettingsActivity activity;
    
    SettingsMessageHandler(SettingsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            if (msg.what == 1) {
                Bundle settings = msg.getData();
                if (settings != null) {
                    // This preference is looked up without a null check. If it is missing, the
                    // exception is caught below and the rest of message 1 is skipped.
                    Preference cityPreference = activity.findPreference("prefs_city_name");
                    String cityName = settings.getString("cityname");
                    // An empty or missing city shows the "no city chosen" text. Otherwise the city
                    // is appended to the current-city prefix.
                    if (TextUtils.isEmpty(cityName)) {
                        cityPreference.setSummary(activity.getString(R.string.setting_tishi_nochoosecity));
                    } else {
                        cityPreference.setSummary(activity.getString(R.string.setting_tishi_currentcity) + cityName);
                    }
                    if (activity.suspensionSpritePref != null) {
                        // Read only when the sprite preference exists, matching the condition
                        // under which the loader wrote the key.
                        boolean doSprite = settings.getBoolean("desksprite");
                        activity.suspensionSpritePref.setSummary(activity
                                .getString(doSprite ? R.string.setting_tishi_opentrue : R.string.setting_tishi_openfalse));
                    }
                    String code = settings.getString("code");
                    // Only whether the code is empty is shown, never the code itself.
                    activity.findPreference("prefs_code_setting")
                            .setSummary(
                                    activity.getString(TextUtils.isEmpty(code) ? R.string.setting_tishi_codesetting_no
                                            : R.string.setting_tishi_codesetting_yes));
                    // "mSelectItem" is written only for scene type 2, so it is read under the same
                    // condition.
                    if (activity.sceneType == 2) {
                        MyListPreference mDiy = (MyListPreference) activity.findPreference("prefs_imagechange_list");
                        mDiy.setSelectedIndex(settings.getInt("mSelectItem"));
                        mDiy.setSummary(activity.getString(R.string.setting_tishi_scenepic) + mDiy.getSelectedEntry());
                    }
                    // The pull-down summary comes from the preference's own selected entry, not
                    // from the bundle.
                    activity.pulldownMenuPref.setSummary(activity.pulldownMenuPref.getSelectedEntry());

                    if (activity.flockerEnabledPref != null) {
                        activity.flockerEnabledPref.setChecked(PrefsUtil.isLockEnabled());
                    }
                }
            } else if (msg.what == 2) {
                if (activity.onekeyPref != null) {
                    // msg.obj must be a Boolean. DelayedMessageRunnable supplies it from
                    // isDockOneLockActive.
                    activity.onekeyPref.setChecked((Boolean) msg.obj);
                    activity.updateOneKeySummary();
                }
            } else if (msg.what == 3){
                if (activity.flockerEnabledPref != null) {
                    // Message 3 re-syncs the lock switch with the stored state and touches nothing
                    // else.
                    activity.flockerEnabledPref.setChecked(PrefsUtil.isLockEnabled());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
