package com.telmerex.flocker.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.telmerex.flocker.common.PrefsUtil;
import com.brilezo.lock.storage.ScapeStore;
import com.brilezo.lock.util.Logger;

final class SettingsBundleLoader implements Runnable {
    final SettingsActivity activity;
    
    SettingsBundleLoader(SettingsActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        try {
            // The bundle holds "cityname" and "code" always, "desksprite" only when the sprite
            // preference exists, and "mSelectItem" only for scene type 2. SettingsMessageHandler
            // reads it under the same keys and conditions.
            Bundle settings = new Bundle();
            // Reads the settings the screen shows, off the UI thread, and sends them to the
            // activity's handler as message 1 for SettingsMessageHandler to apply to the
            // preference summaries. Any failure while reading logs the exception and finishes the
            // activity.
            SharedPreferences preferences = PrefsUtil.getInstance(activity);
            settings.putString("cityname", preferences.getString("prefs_city_name", ""));
            if (activity.suspensionSpritePref != null) {
                settings.putBoolean("desksprite",
                        PrefsUtil.isDeskSpriteEnabled());
            }
            if (activity.sceneType == 2) {
                // The store is opened for the current scene id and released right after its index
                // is read.
                ScapeStore store = new ScapeStore(activity.getApplicationContext(), activity.sceneId);
                int selectedItem = store.getScapeIndex();
                store.release();
                settings.putInt("mSelectItem", selectedItem);
            }
            settings.putString("code", preferences.getString("prefs_code_setting", ""));
            // If the handler is already gone, the values are dropped.
            if (activity.handler != null) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.setData(settings);
                activity.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Any failure here closes the whole settings screen.
            Logger.logException(e);
            e.printStackTrace();
            activity.finish();
        }
    }

}
