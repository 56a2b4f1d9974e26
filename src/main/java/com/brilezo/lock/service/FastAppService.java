package com.brilezo.lock.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.myview.CBaseView;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The desk sprite: a small floating window over the launcher (FastSpriteController draws it);
 * a tap opens FastAppActivity, the quick-settings panel. It polls the top app to show the
 * sprite only over the home screen (or everywhere but this app, as set).
 */
public class FastAppService extends Service {
    static final int MSG_CREATE_VIEW = 100;
    static final int MSG_OPEN_PANEL = 200;
    static final int MSG_CLOSE_PANEL = 300;

    private static FastAppService instance;
    /** The sprite windows this service added. */
    static final List<CBaseView> views = new ArrayList<CBaseView>();

    CBaseView lockView;
    FastAppState state = FastAppState.STATE_DOCK;
    /** The sprite is on. */
    boolean enabled;
    /** A call is on (FastAppPhoneListener). */
    boolean wasEnabled;
    /** The screen just came on (the lock screen is up) and the top app has not changed since. */
    boolean wasLocked;
    /** The sprite shows only over the home screen (prefs_desksprite_showtype_list "1"). */
    boolean foreground;
    boolean tickPending;
    long startTime;
    List<String> homePackages;
    Handler handler;
    Runnable checkRunnable;

    private FastAppReceiver receiver;
    private PhoneStateListener phoneListener;

    public static FastAppService getInstance() {
        return instance;
    }

    /** Adds the sprite window at the screen's left edge. */
    static void attachLockView(FastAppService service, CBaseView view) {
        int size = (int) (64 * AppConfig.density);
        int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(size, size, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.x = 0;
        lp.y = AppConfig.screenHeight / 3;
        ((WindowManager) service.getSystemService(Context.WINDOW_SERVICE)).addView(view, lp);
    }

    /** Puts the sprite back in the dock (not showing the panel) and hides it. */
    static void refreshState(FastAppService service) {
        service.state = FastAppState.STATE_DOCK;
        service.hideLockView();
    }

    /** Poll quickly when the sprite follows the home screen only. */
    static boolean isFastPollMode() {
        return instance != null && instance.foreground;
    }

    /** The screen went off or on: the lock screen is (or will be) on top. */
    static void resetScreenState() {
        if (instance != null) {
            instance.wasLocked = true;
        }
    }

    /** The screen went off: no polling until it is on again. */
    static void notifyScreenChange(FastAppService service) {
        service.tickPending = false;
        if (service.handler != null) {
            service.handler.removeCallbacks(service.checkRunnable);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (AppConfig.context == null) {
            AppConfig.init(this, false);
        }
        handler = new Handler(new FastAppHandler(this));
        checkRunnable = new FastAppPollTask(this);
        startTime = System.currentTimeMillis();
        foreground = "1".equals(PrefsUtil.getInstance(this).getString("prefs_desksprite_showtype_list", "1"));
        homePackages = getHomePackages();

        receiver = new FastAppReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.core.run");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction("com.brilezo.lock.fastsprite.setting.change");
        com.brilezo.lock.util.AppUtils.registerOwnReceiver(this, receiver, filter);

        try {
            phoneListener = new FastAppPhoneListener(this);
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateState();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        try {
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener,
                    PhoneStateListener.LISTEN_NONE);
        } catch (Exception e) {
        }
        tickPending = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        removeView();
        handler = null;
        instance = null;
        super.onDestroy();
    }

    /** Reads whether the sprite is on and creates (or shows/hides) it. */
    public final void updateState() {
        enabled = PrefsUtil.isDeskSpriteEnabled();
        if (handler != null) {
            handler.sendEmptyMessage(MSG_CREATE_VIEW);
            if (enabled) {
                postCheck();
            }
        }
    }

    /** Starts polling the top app. */
    final void postCheck() {
        tickPending = true;
        handler.removeCallbacks(checkRunnable);
        handler.post(checkRunnable);
    }

    final void showLockView() {
        if (lockView != null && enabled) {
            lockView.setVisibility(View.VISIBLE);
        }
    }

    final void hideLockView() {
        if (lockView != null) {
            lockView.setVisibility(View.GONE);
        }
    }

    /** Takes the sprite window away and builds it again (after a configuration change). */
    public final void removeLockView() {
        removeView();
        if (handler != null) {
            handler.sendEmptyMessage(MSG_CREATE_VIEW);
        }
    }

    private void removeView() {
        if (lockView != null) {
            try {
                ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(lockView);
            } catch (Exception e) {
            }
            views.remove(lockView);
            lockView.destroy();
            lockView = null;
        }
    }

    final boolean isHomeOnTop() {
        android.content.ComponentName top = AppUtils.getTopActivity(this, 0);
        return top != null && homePackages != null && homePackages.contains(top.getPackageName());
    }

    final boolean isOwnAppOnTop() {
        return AppUtils.isOwnAppOnTop(this);
    }

    /** The launchers (home apps) on the device other than this app. */
    final List<String> getHomePackages() {
        List<String> list = new ArrayList<String>();
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo info : getPackageManager().queryIntentActivities(home, 0)) {
            if (!info.activityInfo.packageName.equals(getPackageName())) {
                list.add(info.activityInfo.packageName);
            }
        }
        return list;
    }

    /** Show-type set to "home screen only". */
    final void onAppEntered() {
        foreground = true;
        postCheck();
    }

    /** Show-type set to "everywhere but this app". */
    final void onAppLeft() {
        foreground = false;
        postCheck();
    }

    /** The sprite was tapped: open the quick-settings panel. */
    public final void onUnlocked() {
        state = FastAppState.STATE_FAST;
        if (handler != null) {
            handler.sendEmptyMessage(MSG_OPEN_PANEL);
        }
    }
}
