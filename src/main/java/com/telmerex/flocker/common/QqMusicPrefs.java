package com.telmerex.flocker.common;

import android.content.Context;

/**
 * The music widget the lock screen's music icon opens, as PersonalitySettingActivity saves it (AppUtils.saveWidgetType):
 * 1 QQ Music's panel, 0 the chosen player's app widget, -1 none chosen yet (SceneMode then takes QQ Music unless
 * AppConfig.restrictQqMusic).
 */
public final class QqMusicPrefs {

    public static int getServiceStatus(Context context) {
        return AppUtils.getWidgetType(context);
    }

    public static void setServiceStatus(Context context, int status) {
        AppUtils.saveWidgetType(context, status);
    }
}
