package com.brilezo.lock.config;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Runtime globals of the lock engine: the application context, the screen and its scale, and the task pools.
 */
public final class AppConfig {
    /** Width the scene scripts are laid out for. */
    public static final int designWidth = 480;
    public static final int designHeight = 800;

    public static Context context;
    public static int screenWidth;
    public static int screenHeight;
    public static int screenDpi;
    public static float density = 1f;
    public static float scale = 1f;
    public static float scaleX = 1f;
    public static float scaleY = 1f;
    public static int statusBarHeight;
    public static boolean mirrored;

    private AppConfig() {
    }

    /** Reads the screen once, or again when the configuration changed. */
    public static void init(Context ctx, boolean configChanged) {
        context = ctx.getApplicationContext();
        if (screenWidth > 0 && !configChanged) {
            return;
        }
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        screenDpi = dm.densityDpi;
        density = dm.density;
        scaleX = screenWidth / (float) designWidth;
        scaleY = screenHeight / (float) designHeight;
        scale = scaleX;
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = id > 0 ? ctx.getResources().getDimensionPixelSize(id) : (int) (25 * density);
    }

    /** The shared pool for background jobs (submit(Pair, String, RunnerCallback)). */
    public static com.brilezo.lock.task.DaemonPool taskPool;
    /** The statistics session was started (MainStartupCallback), and when. */
    public static boolean statsStarted;
    public static long statsStartTime;
    /** Notifications come without sound. */
    public static boolean muteSound;

    /** Shows the activity full screen (no status bar) or not. */
    public static void setFullScreen(android.app.Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
