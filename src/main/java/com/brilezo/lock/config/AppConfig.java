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

    /**
     * Null until init() has run. It holds the application context, so no activity is kept alive by
     * this static field.
     */
    public static Context context;
    public static int screenWidth;
    public static int screenHeight;
    public static int screenDpi;
    /** The scene's scale on the 480x800 design, as the engine sizes by it (Android's own density is dm.density). */
    public static float density = 1f;
    public static float scale = 1f;
    public static float scaleX = 1f;
    public static float scaleY = 1f;
    public static int statusBarHeight;
    public static boolean mirrored;
    /** The task pool that runs the engine's background jobs (DaemonPool.submit). */
    public static com.brilezo.lock.task.DaemonPool taskPool;

    private AppConfig() {
    }

    /** Reads the screen once, or again when the configuration changed. */
    public static void init(Context ctx, boolean configChanged) {
        context = ctx.getApplicationContext();
        // After the first measurement (screenWidth > 0), later calls only refresh the context
        // unless configChanged asks for a new one.
        if (screenWidth > 0 && !configChanged) {
            return;
        }
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // The shorter side is taken as width and the longer as height, so the values are portrait
        // ones whatever the current orientation.
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        screenDpi = dm.densityDpi;
        // Example: 720x1280 gives scaleX 1.5 and scaleY 1.6. scale and density follow scaleX only,
        // so scenes are sized by width.
        scaleX = screenWidth / (float) designWidth;
        scaleY = screenHeight / (float) designHeight;
        scale = scaleX;
        density = scale;
        glWidth = screenWidth;
        glHeight = screenHeight;
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the platform dimension is missing, 25 dp in pixels is used, e.g. 50 on a density-2
        // screen.
        statusBarHeight = id > 0 ? ctx.getResources().getDimensionPixelSize(id) : (int) (25 * dm.density);
    }

    // ---- lock screen and its services ----
    /** The lock-screen controller currently shown (set by ScreenController.restart). */
    public static com.brilezo.lock.scene.LockViewController intentSender;
    /** True from the boot broadcast until RestartLockTask finds the storage ready: the lock is not shown meanwhile. */
    public static boolean lockSuppressed;
    public static int glWidth;
    public static int glHeight;
    public static long checkTimestamp;
    public static boolean backKeyEnabled;
    public static boolean sdCardMounted;
    /** Extra delay (ms) before the one-key-lock tip; 0 leaves the tip off. */
    public static long oneLockDelay;
    public static boolean oneLockInstalled;
    public static boolean dockOneLock;
    public static boolean inWindowState;
    public static boolean batteryWatchPaused;
    public static int checkinState;
    public static int sceneCount;
    public static boolean pulldownEnabled = true;
    /** Unread-SMS (update) and missed-call (sync) refreshes asked for while the lock was hidden. */
    public static int pendingUpdateFlag;
    public static long lastUpdateTime;
    public static int pendingSyncFlag;
    public static long lastSyncTime;

    /** Lets the status bar be pulled down over the lock screen, or keeps it collapsed. */
    public static void setPulldownEnabled(Context ctx, boolean enabled) {
        pulldownEnabled = enabled;
        try {
            // Reached by reflection on the status bar service. Any failure is swallowed, so
            // pulldownEnabled may not match what the system does.
            Object sbm = ctx.getSystemService("statusbar");
            java.lang.reflect.Method disable = sbm.getClass().getMethod("disable", int.class);
            disable.invoke(sbm, enabled ? 0 : 0x00010000);
        } catch (Throwable e) {
        }
    }
    /** Height the lock view has beyond screenHeight (scene parts anchored to the bottom move down by it). */
    public static int topOffset;

    /** Whether sprites are drawn at the scene's scale factor (touch areas are then scaled the same way). */
    public static boolean scaleEnabled = true;

    /** Debug output (timings) on or off. */
    public static boolean debug;
    /** The scene shown on the lock screen (111: the built-in one), set when a scene is read. */
    public static int sceneId = 111;
    /** The scene's default sprite code (its root script's defSpriteCode). */
    public static int defSpriteCode;
    /** A scene is being previewed (from the scene store), not applied: it is not recorded as the current one. */
    public static boolean isPreview;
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

    /** QQ Music is playing: set by the QQ Music panel, read by the music icon. */
    public static boolean musicPlaying;
    /** Scene switching by the help overlay (HelpScene): per scene id the counter value when it was last shown, the counter,
     *  and the least-used scene and threshold worked out for the next pick. */
    public static java.util.HashMap<Integer, Integer> sceneUsage;
    public static int usageCounter;
    public static int minUsage;
    public static int leastUsedSceneId;
    public static int usageThreshold;
}

