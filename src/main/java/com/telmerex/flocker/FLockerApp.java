package com.telmerex.flocker;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.crash.CrashHandler;
import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.task.DaemonPool;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.common.BitmapCache;

/**
 * The application: keeps the application context for the code that has no other, fills the runtime globals and
 * follows the battery level that the low-battery checks read (batteryLevel out of batteryScale).
 */
public class FLockerApp extends Application {
    public static Context appContext;
    public static FLockerApp instance;
    public static boolean batteryCheckDisabled;
    public static int batteryLevel;
    /**
     * Both stay 0 until the first battery broadcast arrives, so readers dividing by batteryScale
     * must allow 0.
     */
    public static int batteryScale;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        AppConfig.init(this, false);
        new CrashHandler(this);
        // A pool is created only if AppConfig.init left none.
        if (AppConfig.taskPool == null) {
            AppConfig.taskPool = new DaemonPool();
        }
        Logger.init();
        LockTracker.scheduleUmengCount();
        // ACTION_BATTERY_CHANGED is sticky: registering delivers the current level, then every
        // change; missing extras read as 0 of 100.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                batteryLevel = intent.getIntExtra("level", 0);
                batteryScale = intent.getIntExtra("scale", 100);
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private BitmapCache imageCache;

    /** The picture cache the screens' image loaders share. */
    public synchronized BitmapCache getImageCache() {
        // Created once on first use; synchronized so concurrent callers share one cache.
        if (imageCache == null) {
            imageCache = new BitmapCache();
        }
        return imageCache;
    }
}
