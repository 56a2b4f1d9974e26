package com.telmerex.flocker.common;

import android.os.Environment;

/**
 * Product and path constants of this build: which product it is, what it shows and where it keeps its files.
 */
public final class AppConfig {
    public static final boolean isLiteVersion = false;
    public static final boolean hideExtraSettings = false;
    public static final boolean presetAppsEnabled = false;
    public static final boolean showSelfAsNormalApp = false;
    public static final boolean useBundledAppIcons = false;
    public static final boolean pulldownMenuEnabled = true;
    /** Default of prefs_pulldown_menu_list. */
    public static final String pulldownMenuList = "2";

    public static final long clientId = 1;
    public static final long productId = 111;
    public static final long apiVersion = 2;
    public static final long pageSize = 12;
    public static final int kernelVersion = 6;

    public static final String storageRoot = Environment.getExternalStorageDirectory().getPath();
    public static final String imageCacheDir = storageRoot + "/DockLock_Full/ImageCache/";

    public static boolean musicAppInstalled;
    public static long syncTime;

    private AppConfig() {
    }

    /** A later start shows the logo screen before the settings. */
    public static final boolean showLogo = true;

    /** When true, the QQ Music service on the lock screen stays off until it is switched on (QqMusicPrefs). */
    public static final boolean restrictQqMusic = false;
}
