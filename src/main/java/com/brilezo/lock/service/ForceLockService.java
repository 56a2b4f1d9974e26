package com.brilezo.lock.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.lockscreen.LockscreenActivity;

/**
 * Brings the lock screen back until it is on top (ForceLockHandler polls twice a second), then stops.
 */
public class ForceLockService extends Service {
    static final int MSG_CHECK = 500;

    Handler handler;
    /** This app's package: the one the lock screen runs in. */
    String lockPackage;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        lockPackage = getPackageName();
        handler = new Handler(new ForceLockHandler(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeMessages(MSG_CHECK);
        handler.sendEmptyMessage(MSG_CHECK);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroy();
    }

    /** The package of the app on top ("" when unknown). */
    final String getTopPackageName() {
        ComponentName top = AppUtils.getTopActivity(this, 0);
        return top != null ? top.getPackageName() : "";
    }

    /** Whether the lock screen itself is on top. */
    final boolean isLockedAppOnTop() {
        return AppUtils.isTopActivity(this, lockPackage, LockscreenActivity.class.getName());
    }
}
