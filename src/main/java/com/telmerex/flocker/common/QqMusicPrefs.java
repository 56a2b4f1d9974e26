package com.telmerex.flocker.common;

import android.content.Context;

/**
 * Whether the QQ Music service of the lock screen is on: 1 on, 0 off, -1 not decided yet (SceneMode turns it on at
 * first use unless AppConfig.restrictQqMusic).
 */
public final class QqMusicPrefs {

    public static int getServiceStatus(Context context) {
        return PrefsUtil.getInstance(context).getInt("prefs_qqmusic_service_status", -1);
    }

    public static void setServiceStatus(Context context, int status) {
        PrefsUtil.getInstance(context).edit().putInt("prefs_qqmusic_service_status", status).commit();
    }
}
