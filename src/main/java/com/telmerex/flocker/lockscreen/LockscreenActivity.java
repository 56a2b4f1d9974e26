/*
 * Runs the lockscreen as a full-window activity that hosts an OpenGL game view, an optional
 * app-widget strip and a transparent overlay dialog. Creation wires the view to a GameRenderer and
 * ScreenController, registers a receiver for widget and kill broadcasts, and submits a
 * "lockcreate" runner to the shared DaemonPool. Each resume then reapplies the pulldown mode and
 * menu flags when the stored preferences change, and submits a "lockshow" runner. The static
 * instance lets static helpers such as hide2 and dismissDialog reach the live activity, and
 * releaseResources clears it. The lifecycle methods keep CoreService's lockscreen-on,
 * self-finished and keyguard-suspended flags in step with what is on screen.
 */
package com.telmerex.flocker.lockscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.gl.control.GameTickListener;
import com.gl.control.ScreenController;
import com.gl.pool.ResourcePool;
import com.gl.view.GameRenderer;
import com.gl.view.GameView;
import com.gl.view.GameView2;
import com.gl.view.GameViewListener;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.storage.FunctionStore;
import com.brilezo.lock.storage.LockSettings;
import com.brilezo.lock.task.DaemonPool;
import com.brilezo.lock.task.Runner;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.Logger;
import com.brilezo.lock.util.TextUtil;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.DeviceHelper;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.settings.PersonalitySettingActivity;

import java.util.List;

/**
 * Lockscreen screen.
 */
@SuppressLint("NewApi")
public class LockscreenActivity extends Activity implements GameTickListener, GameViewListener {
    // widget
    private LinearLayout widgetContainer;
    private AppWidgetHost appWidgetHost = null;
    private AppWidgetManager appWidgetManager = null;
    /**
     * Holds the widget id currently inflated into widgetContainer, with -1 meaning none. addWidget
     * compares it with the stored preference to decide whether the host view must be rebuilt.
     */
    private int currentWidgetId = -1;
    /**
     * Set by onNewIntent when the lockscreen is sent away. onStop turns it into
     * CoreService.setSelfFinished(true) and then clears it.
     */
    private boolean pendingFinish;

    /**
     * Set in onCreate and, if still null, in onResume. Cleared first thing in releaseResources, so
     * the static helpers stop acting on a torn-down activity.
     */
    private static LockscreenActivity instance;

    /**
     * Created during construction, so it posts to the main looper. It delays FocusLostRunnable,
     * and onStop and focus regain clear it with removeCallbacksAndMessages(null).
     */
    Handler handler = new Handler();

    private GameRenderer renderer;

    GameView gameView;

    Runner lockShowTask;

    Runner lockCreateTask;

    ScreenController glTaskRunner;

    /**
     * Shown in onResume and on the focus count rule in onWindowFocusChanged. Dismissed in onPause
     * and dismissDialog.
     */
    private TransparentOverlayDialog dialog;

    /**
     * Created lazily on the first focus loss and reused for every later post.
     */
    private Runnable hideRunnable;

    /**
     * Static and reread from preferences on every onResume, so onWindowFocusChanged sees the last
     * loaded mode. "1" selects the fullscreen layout, and "3" disables the focus-loss handling.
     */
    private static String pulldownMode = com.telmerex.flocker.common.AppConfig.pulldownMenuList;
    /**
     * The initial empty string differs from any stored mode, so the first onResume always applies
     * the window flags. The same holds for lastMenuList, since "" never equals null or a real
     * list.
     */
    private String lastPulldownMode = "";
    private String lastMenuList = "";

    /**
     * Incremented on every focus gain, and the dialog is re-shown only when it reaches exactly 2.
     * Starting at 2 means the first gain makes it 3 and shows nothing. After dismissDialog resets
     * it to 0, the sequence is gain→1 (nothing), then gain→2 (dialog shown).
     */
    private int focusCount = 2;

    /**
     * Registered in onCreate and unregistered in releaseResources. It is nulled when onCreate
     * exits early, so the release skips an unregister that was never matched.
     */
    BroadcastReceiver screenReceiver = new ScreenReceiver(this);

    public static LockscreenActivity getInstance() {
        return instance;
    }

    /** Starts the lockscreen in a new task unless boot handling is in progress. */
    public static void start(Context context) {
        if (!AppConfig.lockSuppressed) {
            // FLAG_ACTIVITY_NEW_TASK is required because the caller may be a service or receiver
            // context rather than an activity.
            context.startActivity(new Intent(context, LockscreenActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Clears the suspended state and starts the lockscreen unless boot handling is in progress. */
    public static void startAndStopCore(Context context) {
        if (!AppConfig.lockSuppressed) {
            // The suspended flag must be cleared before the start. Otherwise onResume sees a
            // suspended keyguard with the screen on and goes straight to the home screen.
            CoreService.setKeyguardSuspended(false);
            context.startActivity(new Intent(context, LockscreenActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Screen-off timeout in milliseconds; values below 1000 are taken as seconds. */
    static int getScreenOffTimeout(LockscreenActivity activity) {
        // A missing setting falls back to 60, which the seconds rule turns into 60000 ms. A stored
        // 30 becomes 30000, while 15000 stays 15000.
        int timeout = Settings.System.getInt(activity.getContentResolver(), "screen_off_timeout", 60);
        if (timeout < 1000) {
            timeout *= 1000;
        } else if (timeout <= 0) {
            timeout = 60000;
        }
        return timeout;
    }

    /**
     * Hides the lockscreen without unlocking state loss. It marks the keyguard suspended so the
     * next onResume goes home while the screen is on. With no live instance, it broadcasts the
     * kill_lockview action that onCreate's receiver filter listens for. On every path that does
     * not throw, it resets the intentSender's unlock timer. Exceptions are logged, not rethrown.
     */
    public static void hide2() {
        try {
            if (instance != null) {
                // Marked before the move so that releaseResources, if the activity is later
                // destroyed, runs its keyguard reenable/disable pair.
                CoreService.setSelfFinished(true);
                ActivityManager am = (ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE);
                // Asking for two tasks is enough: more than one entry means another task exists
                // behind the lock, so moving this task back reveals it. Otherwise the home screen
                // is launched and the activity finishes.
                List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(2);
                if (taskList != null && taskList.size() > 1) {
                    instance.moveTaskToBack(true);
                    CoreService.setKeyguardSuspended(true);
                } else {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    instance.startActivity(intent);
                    instance.finish();

                    if (AppConfig.intentSender != null) {
                        // The sender is released and nulled after finish. Every later user in this
                        // class checks it for null before calling.
                        AppConfig.intentSender.onRelease();
                        AppConfig.intentSender = null;
                    }

                    CoreService.setKeyguardSuspended(true);
                }
            } else {
                if (AppConfig.context != null) {
                    Intent intent = new Intent("com.brilezo.lock.kill_lockview");
                    AppConfig.context.sendBroadcast(intent);
                }
            }

            if (AppConfig.intentSender != null) {
                AppConfig.intentSender.resetUnlockTimer();
            }
        } catch (Exception e) {
            Logger.logError("LockActivity hide() has error:");
            Logger.logException(e);
        }
    }

    /**
     * Resetting focusCount to 0 means the dialog returns only on the second following focus gain,
     * not the first.
     */
    public static void dismissDialog() {
        if (instance != null && instance.dialog != null && instance.dialog.isShowing()) {
            instance.dialog.dismiss();
            instance.focusCount = 0;
        }
    }

    /**
     * Tears the lockscreen down for good. It broadcasts exit_service with this package and an exit
     * flag, toggles the keyguard off and back on through CoreService, marks the finish as
     * self-initiated, and releases the intentSender. A failure in the CoreService calls, including
     * a null instance, is swallowed so that finish still runs.
     */
    private void exit() {
        Intent intent = new Intent("com.brilezo.lock.exit_service");
        intent.putExtra("pack", getPackageName());
        intent.putExtra("exit", true);
        sendBroadcast(intent);

        try {
            CoreService.getInstance().disableKeyguard(true);
            CoreService.getInstance().reenableKeyguard(true);
        } catch (Exception e) {
        }
        CoreService.setSelfFinished(true);
        finish();
        if (AppConfig.intentSender != null) {
            AppConfig.intentSender.onRelease();
            AppConfig.intentSender = null;
        }
    }

    private void goHome() {
        Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
        mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);

        try {
            startActivity(mHomeIntent);
        } catch (Exception e) {
            // No launcher, what to do :(
            Log.e("FLocker.Core", "No launcher found, what happened?!!!");
        }
    }

    private void initLockTask() {
        // The pool is created lazily with arguments (1, 6). When it already exists, any earlier
        // "lockcreate" runner is removed first, so at most one runner from this activity is
        // pending.
        if (AppConfig.taskPool == null) {
            AppConfig.taskPool = new DaemonPool(1, 6);
        } else {
            if (lockCreateTask != null) {
                AppConfig.taskPool.removeRunner(lockCreateTask);
            }
        }
        lockCreateTask = AppConfig.taskPool.submit(null, "lockcreate", new LockCreateCallback(this));
    }

    /**
     * Ordered teardown called from onDestroy and from the onResume failure path. The static
     * instance goes first, then the dialog and lockscreen-on flag, the GL view, the ResourcePool,
     * the widget host and the receiver. Each risky step has its own try so that one failure does
     * not skip the rest. Nulling screenReceiver makes a second call skip the unregister.
     */
    final void releaseResources() {
        instance = null;
        dialog = null;
        CoreService.setLockscreenOn(false);
        // This undoes the ScreenController.setup(glTaskRunner, this) from onCreate, so the
        // controller no longer holds this activity.
        ScreenController.setup(null, null);

        try {
            if (gameView != null) {
                gameView.destroy();
            }

        } catch (Exception e) {
        }

        gameView = null;
        renderer = null;
        widgetContainer = null;
        glTaskRunner = null;
        ResourcePool.setListener(null);
        // The listener is cleared before the reset, and the renderer added in onCreate goes with
        // the reset.
        ResourcePool.reset();

        // The keyguard is toggled only when the lockscreen finished itself, which hide2, exit and
        // onStop's pendingFinish handling mark.
        if (CoreService.isSelfFinished()) {
            try {
                CoreService.getInstance().reenableKeyguard(false);
                CoreService.getInstance().disableKeyguard(false);
            } catch (Exception e) {

            }
        }

        try {
            if (appWidgetHost != null) {
                appWidgetHost.stopListening();
            }
        } catch (Exception e) {
            Logger.logException(e);
            Logger.logError("stopListening failed");
        }
        appWidgetHost = null;
        appWidgetManager = null;

        try {
            if (screenReceiver != null) {
                unregisterReceiver(screenReceiver);
            }
        } catch (Exception ex) {

        }
        screenReceiver = null;
    }

    @Override
    public final void onRenderRequest() {
        if (renderer != null && gameView != null) {
            runOnUiThread(new RenderRequestRunnable(this));
        }
    }

    @Override
    public final void onTick(long elapsedMillis) {
        if (renderer != null) {
            gameView.scheduleRender(elapsedMillis);
        }
    }

    @Override
    public final void onViewChanged(GameView2 view) {
        if (renderer != null) {
            renderer.updateView(view);
        }
    }

    /**
     * Shows the music-player widget chosen in preferences. With no stored id (-1), it either opens
     * PersonalitySettingActivity with the widget chooser, when the code mode is 0, or asks the
     * intentSender to open that app with "gotomusic". With an id, it rebuilds the host view only
     * when the container is empty or the id changed, and otherwise just makes the container
     * visible. Any exception, including use after release, is swallowed.
     */
    public final void addWidget() {
        try {
            LockSettings lockSettings = new LockSettings(getApplicationContext());
            int appId = LockSettings.getCodeMode();
            lockSettings.release();
            int currentWidgetId = PrefsUtil.getInstance(this).getInt("prefs_music_player_widget_id", -1);
            if (currentWidgetId == -1) {
                if (appId == 0) {
                    Intent intent = new Intent(getApplicationContext(), PersonalitySettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("extra_show_widgets_choice_dialog", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("gotomusic", true);
                    if (AppConfig.intentSender != null) {
                        AppConfig.intentSender.openFastAppView(appId, intent);
                    }
                }
            } else {
                if (widgetContainer.getChildCount() == 0 || this.currentWidgetId != currentWidgetId) {
                    if (appWidgetHost != null && this.currentWidgetId >= 0) {
                        // The previously bound id is freed from the host before binding the new
                        // one. The -1 sentinel is skipped by the >= 0 check.
                        appWidgetHost.deleteAppWidgetId(this.currentWidgetId);
                    }
                    AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(currentWidgetId);
                    AppWidgetHostView hostView = appWidgetHost.createView(getApplicationContext(), currentWidgetId, appWidgetInfo);
                    // Sizes the widget from fixed-width cells. For minWidth 294, cellWidth = 296/4
                    // = 74 and cellHeight is also 74. With minHeight 72, (74/74)+0.5 truncates to
                    // 1 cell, so fh = 74. Since 74 is not > 74, the width and height are scaled by
                    // density; at density 2 that gives 588 x 148. For cells larger than 74, the
                    // raw values are used unscaled.
                    int cellWidth = (appWidgetInfo.minWidth + 2) / 4;
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    float density = metrics.density;
                    int cellHeight = cellWidth;
                    int nbrCells = (int) (((float) (appWidgetInfo.minHeight + 2) / (float) cellHeight) + 0.5f);
                    // Adding 0.5 before the int cast rounds to the nearest cell count. A very
                    // short widget that rounds to 0 is still given one cell.
                    if (nbrCells == 0) {
                        nbrCells = 1;
                    }
                    float fh = (float) (nbrCells * cellHeight);
                    int width;
                    int height;
                    if (cellHeight > 74) {
                        width = appWidgetInfo.minWidth;
                        height = (int) fh;
                    } else {
                        width = (int) (appWidgetInfo.minWidth * density);
                        height = (int) (fh * density);
                    }

                    hostView.setFocusable(true);
                    hostView.setFocusableInTouchMode(true);
                    hostView.setAppWidget(currentWidgetId, appWidgetInfo);

                    hostView.setMinimumHeight(appWidgetInfo.minHeight);
                    hostView.setMinimumWidth(appWidgetInfo.minWidth);
                    int glWidth = AppConfig.glWidth;
                    int glHeight = AppConfig.glHeight;
                    ComponentName defaultComponentName = appWidgetInfo.provider;
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                    widgetContainer.setVisibility(View.VISIBLE);
                    widgetContainer.removeAllViews();
                    widgetContainer.addView(hostView, lp);

                    widgetContainer.requestFocus();
                    widgetContainer.requestLayout();
                    // The id is recorded only after the view is attached, so the next call with
                    // the same id takes the cheap re-show branch.
                    this.currentWidgetId = currentWidgetId;
                } else {
                    if (!widgetContainer.isShown()) {
                        widgetContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    public final void hideWidget() {
        if (widgetContainer != null) {
            widgetContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        // This repeats the dismiss-keyguard flag from onCreate at attach time, on API levels above
        // 14, and only when isKeyguardSecure2 reports false.
        if (Build.VERSION.SDK_INT > 14 && !AppUtils.isKeyguardSecure2(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle icicle) {
        try {
            super.onCreate(icicle);
            final String reason = getIntent().getStringExtra("com.telmerex.flocker.EXTRA_REASON_TO_START_LOCKSCREEN");
            if ("mockhome".equals(reason)) {
                // The shared flag is also checked by LockscreenReceiver on boot, so its
                // SYSTEM_BOOT broadcast is sent at most once.
                LockscreenReceiver.bootHandled = true;
                CoreService.start(this);
                finish();
                return;
            }

            if (AppConfig.lockSuppressed) {
                // The receiver was never registered on this path, so releaseResources must not
                // unregister it.
                screenReceiver = null;
                finish();
            } else {
                final boolean flockerEnabled = PrefsUtil.getInstance(this).getBoolean("prefs_flocker_enabled", true);
                if (!flockerEnabled) {
                    exit();
                } else {
                    instance = LockscreenActivity.this;

                    setVolumeControlStream(AudioManager.STREAM_MUSIC);
                    dialog = new TransparentOverlayDialog(this);
                    dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

                    Window window = getWindow();
                    // Android requires requestWindowFeature to run before setContentView, which is
                    // why it precedes the layout inflation below.
                    requestWindowFeature(Window.FEATURE_NO_TITLE);

                    DeviceHelper.setDeviceInfo(Build.PRODUCT, Build.MODEL);

                    // Show-when-locked and dismiss-keyguard are added only when isKeyguardSecure2
                    // returns false.
                    if (!AppUtils.isKeyguardSecure2(this)) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                    }

                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        if (Build.VERSION.SDK_INT >= 14) {
                            window.getDecorView().setSystemUiVisibility(2);
                        }
                    }

                    setContentView(R.layout.brilezo_lock);

                    appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
                    // The widget host is created and listening before any addWidget call can use
                    // it. releaseResources stops it.
                    appWidgetHost = new AppWidgetHost(getApplicationContext(), 0x400);
                    appWidgetHost.startListening();
                    widgetContainer = (LinearLayout) findViewById(R.id.appwidget);
                    // The container stays hidden until addWidget binds a widget.
                    widgetContainer.setVisibility(View.GONE);

                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.brilezo.lock.qqmusic.add");
                    filter.addAction("com.brilezo.lock.qqmusic.remove");
                    filter.addAction("com.brilezo.lock.kill_lockview");
                    com.brilezo.lock.util.AppUtils.registerOwnReceiver(this, screenReceiver, filter);

                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        WindowManager wm = (WindowManager) getWindowManager();
                        Display d = wm.getDefaultDisplay();
                        int realheight = -1;
                        if (android.os.Build.VERSION.SDK_INT >= 13) {
                            Point ps = new Point();
                            d.getSize(ps);
                            realheight = ps.y;
                        } else {
                            realheight = d.getHeight();
                        }
                        // Keeps AppConfig.screenHeight at the largest height seen, persisted
                        // through LockSettings.setMode. For example, with a stored 1184 and a
                        // display reporting 1280, the value 1280 is saved and used.
                        if (realheight > AppConfig.screenHeight) {
                            LockSettings lockSettings = new LockSettings(instance);
                            AppConfig.screenHeight = lockSettings.getMode();
                            if (AppConfig.screenHeight < realheight) {
                                AppConfig.screenHeight = realheight;
                                lockSettings.setMode(realheight);
                                lockSettings.release();
                            }
                        }
                    }

                    AppConfig.setPulldownEnabled(getApplicationContext(), true);

                    gameView = (GameView) findViewById(R.id.gv);
                    // The renderer is built once per activity from the configured GL width and
                    // height.
                    if (renderer == null) {
                        renderer = new GameRenderer(AppConfig.glWidth, AppConfig.glHeight);
                    }

                    // Every branch requests 5-6-5 colour bits, no alpha, a 16-bit depth buffer and
                    // 8 stencil bits. Only the second device type also forces an RGB_565 surface
                    // format.
                    if (DeviceHelper.getDeviceType() == 327681) {
                        gameView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
                    } else if (DeviceHelper.getDeviceType() == 196610) {
                        gameView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
                        gameView.getHolder().setFormat(PixelFormat.RGB_565);
                    } else {
                        DeviceHelper.getDeviceType();
                        gameView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
                    }

                    gameView.setRenderer(renderer);
                    // With RENDERMODE_WHEN_DIRTY, frames are drawn only on request rather than
                    // continuously.
                    gameView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                    gameView.init();
                    renderer.attachView(gameView);
                    gameView.setGameListener(null);
                    gameView.start();

                    if (glTaskRunner == null) {
                        glTaskRunner = new ScreenController();
                    }
                    // This registers the controller together with this activity, which implements
                    // GameTickListener. releaseResources undoes it with setup(null, null).
                    ScreenController.setup(glTaskRunner, this);
                    ResourcePool.addItem(renderer);

                    initLockTask();
                    LockSettings lockSettings = new LockSettings(this);
                    // The stored check time is loaded into AppConfig.checkTimestamp and written
                    // back unchanged.
                    AppConfig.checkTimestamp = lockSettings.getCheckTime();
                    lockSettings.setCheckTime(AppConfig.checkTimestamp);
                    lockSettings.release();
                }
            }
        } catch (Exception e) {
            Logger.logError("LockActivity onCreate() failed...");
            Logger.logException(e);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            releaseResources();
        } catch (Exception ex) {
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (AppConfig.intentSender != null) {
            AppConfig.intentSender.resetUnlockTimer();
        }

        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (PrefsUtil.isVolumeKeyIntercepted()) {
                if (widgetContainer != null && widgetContainer.isShown()) {
                    return false;
                }

                if (!AppConfig.backKeyEnabled)
                    return true;
            }
        } else if (AppConfig.intentSender != null) {
            return AppConfig.intentSender.handleKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        try {
            if (AppConfig.intentSender != null) {
                return AppConfig.intentSender.handleKeyEvent(keyCode, event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        CoreService.setKeyguardSuspended(false);
        final int seq = intent.getIntExtra("seq", 0);

        boolean delayedExitEvent = intent.getBooleanExtra("delayed", false);
        if (delayedExitEvent && CoreService.getSequence() != seq) {
            pendingFinish = true;
            if (!moveTaskToBack(true)) {
                goHome();
                CoreService.setKeyguardSuspended(true);
            }
        } else {
            boolean checkPhoneRunning = intent.getBooleanExtra("checkPhoneRunning", false);
            if (checkPhoneRunning) {
                if (AppUtils.isPhoneUidTask(this, 1)) {
                    pendingFinish = true;
                    if (!moveTaskToBack(true)) {
                        goHome();
                        CoreService.setKeyguardSuspended(true);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            if (gameView != null) {
                gameView.pause();
            }
            if (AppConfig.intentSender != null) {
                AppConfig.intentSender.pause();
            }
        } catch (Exception ex) {
            finish();
            return;
        }
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        try {
            long activityResumeStart = System.currentTimeMillis();

            super.onResume();
            if (instance == null) {
                instance = LockscreenActivity.this;
            }

            SharedPreferences prefs = PrefsUtil.getInstance(this);
            final boolean flockerEnabled = prefs.getBoolean("prefs_flocker_enabled", true);
            if (!flockerEnabled) {
                exit();
            } else if (CoreService.isKeyguardSuspended() && (((PowerManager) getSystemService(POWER_SERVICE)).isScreenOn())) {
                // If we are hidden and screen is on
                goHome();
            } else if (AppConfig.lockSuppressed) {
                moveTaskToBack(true);
            } else {
                final CoreService service = CoreService.getInstance();
                if (service != null) {
                    service.cancelPendingChecks();
                }
                CoreService.setLockscreenOn(true);
                CoreService.setSelfFinished(false);

                pulldownMode = prefs.getString("prefs_pulldown_menu_list", com.telmerex.flocker.common.AppConfig.pulldownMenuList);
                // Mode "1" sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS and enables the
                // pulldown; any other value clears both flags and disables it. Window attributes
                // are touched only when the mode differs from lastPulldownMode, while the pulldown
                // setting is reapplied on every resume.
                if (pulldownMode.equals("1")) {
                    if (!pulldownMode.equals(lastPulldownMode)) {
                        lastPulldownMode = pulldownMode;
                        Window window = getWindow();
                        WindowManager.LayoutParams winParams = window.getAttributes();
                        winParams.screenBrightness = -1.0f;
                        winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        window.setAttributes(winParams);
                    }

                    AppConfig.setPulldownEnabled(getApplicationContext(), true);
                } else {
                    if (!pulldownMode.equals(lastPulldownMode)) {
                        lastPulldownMode = pulldownMode;
                        Window window = getWindow();
                        WindowManager.LayoutParams winParams = window.getAttributes();
                        winParams.screenBrightness = -1.0f;
                        winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        window.setAttributes(winParams);
                    }
                    AppConfig.setPulldownEnabled(getApplicationContext(), false);
                }

                try {
                    String newMenuList = PrefsUtil.getLockSequence(AppConfig.context);
                    // A null-safe comparison, so a null list replacing a cached list also counts
                    // as a change.
                    if (lastMenuList == null ? newMenuList != null : !lastMenuList.equals(newMenuList)) {
                        FunctionStore lockFunc = null;
                        // With no stored sequence, all nine function flags are set. Otherwise all
                        // nine are cleared and each comma-separated entry is parsed with
                        // TextUtil.parseIntOrNegative and marked. For example, "2,5" leaves only
                        // keys 2 and 5 marked.
                        if (newMenuList == null) {
                            lockFunc = new FunctionStore(AppConfig.context);
                            lockFunc.saveFlags(true, true, true, true, true, true, true, true, true);
                        } else {
                            lockFunc = new FunctionStore(AppConfig.context);
                            lockFunc.saveFlags(false, false, false, false, false, false, false, false, false);
                            final String[] extraArray = newMenuList.split(",");
                            if (extraArray != null) {
                                lockFunc.beginEdit();
                                for (String originExtra : extraArray) {
                                    int extra = TextUtil.parseIntOrNegative(originExtra);
                                    lockFunc.markKey(extra);
                                }
                                lockFunc.commitEdit();
                            }
                        }
                        lockFunc.release();
                        // The cache is updated only after the store is written, so an exception
                        // leaves it stale and the next resume retries.
                        lastMenuList = newMenuList;
                    }
                } catch (Exception ex) {

                }

                if (gameView != null) {
                    gameView.resume();
                }

                if (AppConfig.intentSender != null) {
                    // When a sender exists, a "lockshow" runner replaces any pending one from this
                    // activity. Without a sender, the "lockcreate" path in initLockTask runs again
                    // instead.
                    if (AppConfig.taskPool == null) {
                        AppConfig.taskPool = new DaemonPool(1, 6);
                    } else {
                        if (lockShowTask != null) {
                            AppConfig.taskPool.removeRunner(lockShowTask);
                        }
                    }
                    lockShowTask = AppConfig.taskPool.submit(null, "lockshow", new LockShowCallback(this));
                } else {
                    initLockTask();
                }

                try {
                    if (dialog != null) {
                        dialog.show();
                    }
                } catch (Exception e) {
                    Logger.logError("LockscreenActivity.onResume() at mDialog.show()...");
                    Logger.logException(e);
                }
            }
        } catch (Exception e) {
            Logger.logError("LockscreenActivity.onResume() has a exception...");
            Logger.logException(e);
            e.printStackTrace();

            try {
                finish();
                releaseResources();

                ExitRunnable r = new ExitRunnable(FLockerApp.instance);
                Thread t = new Thread(r);
                t.start();

            } catch (Exception ex) {

            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The start-stats runner is submitted only when stats have not started and the pool
        // already exists.
        if (!AppConfig.statsStarted) {
            if (AppConfig.taskPool != null) {
                AppConfig.taskPool.submit(null, null, new LockStartCallback(this));
            }
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            // The lockscreen-on flag is cleared on stop, mirroring onResume setting it.
            CoreService.setLockscreenOn(false);

            if (AppConfig.statsStarted) {
                // Stats older than one hour (3,600,000 ms) are marked as stopped so that onStart
                // submits a new start task.
                if ((System.currentTimeMillis() - AppConfig.statsStartTime) > (60 * 60 * 1000)) {
                    AppConfig.statsStarted = false;
                    com.flurry.android.s.a(getApplicationContext());
                }
            }
            hideWidget();
        } catch (Exception ex) {

        }
        // removeCallbacksAndMessages(null) clears every pending post on the handler, including a
        // queued FocusLostRunnable.
        if (hideRunnable != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (pendingFinish) {
            CoreService.setSelfFinished(true);
            pendingFinish = false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            if (!hasFocus) {
                if (!pulldownMode.equals("3")) {
                    AppUtils.collapseStatusBar(this);
                    if (hideRunnable == null) {
                        hideRunnable = new FocusLostRunnable(this);
                    }
                    handler.postDelayed(hideRunnable, 150);
                }
            } else {
                if (hideRunnable != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                focusCount++;
                if (focusCount == 2) {
                    if (dialog != null && !dialog.isShowing()) {
                        try {
                            if (dialog != null) {
                                dialog.show();
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }
            if (AppConfig.intentSender != null) {
                AppConfig.intentSender.resetUnlockTimer();
            }
        } catch (Exception ex) {

        }
    }

}
