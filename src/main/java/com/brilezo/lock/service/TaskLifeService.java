package com.brilezo.lock.service;

import com.brilezo.lock.util.AppUtils;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.brilezo.lock.util.CameraFlash;

/**
 * Started service with no binding; instance tracks whether one is alive for isStopped.
 */
public class TaskLifeService extends Service {
    private static TaskLifeService instance = null;

    BroadcastReceiver exitReceiver = new TaskLifeReceiver(this);

    public static void start(Context context) {
        context.startService(new Intent(context, TaskLifeService.class));
    }

    public static boolean isStopped() {
        return instance == null;
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, TaskLifeService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Flash detection runs before any broadcast can arrive.
        CameraFlash.detectFlashFeature();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brilezo.lock.exit_service");
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        AppUtils.registerOwnReceiver(this, exitReceiver, filter);

        // Set last, so isStopped stays true until the receiver is registered.
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before unregistering; a failed unregister is only printed.
        instance = null;
        try {
            unregisterReceiver(exitReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

}
