package com.brilezo.lock.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.Time;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.event.DelayedTask;
import com.brilezo.lock.event.TaskManager;
import com.brilezo.lock.task.DaemonPool;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.lockscreen.CoreBinder;
import com.telmerex.flocker.lockscreen.CoreService;
import com.telmerex.flocker.settings.MainActivity;

/**
 * The lock's background upkeep, started by CoreService: binds CoreService for the location
 * (weather city), runs the due countdown tasks (weather, check-in) on each minute tick, follows
 * the night window, the battery and the network, and stops everything on exit_service.
 */
public class LockLifeService extends Service {
    static final int MSG_CHECK_TASKS = 200;
    static final int MSG_STOP = 1000;

    private static LockLifeService instance;

    Handler handler;
    CoreBinder lockController;
    final LockLifeLocationListener listener = new LockLifeLocationListener(this);
    final Time time = new Time();
    /** The desk sprite was stopped for the low battery and is to come back. */
    boolean active;
    /** Set from exit_service's "exit" extra: the lock was turned off rather than stopped. */
    boolean needsRestart;

    private LockLifeReceiver receiver;
    private LockLifeServiceConnection connection;
    private boolean bound;
    /** Night window, in minutes of the day; -1 when unset. */
    private int nightStart = -1;
    private int nightEnd = -1;

    public static LockLifeService getInstance() {
        return instance;
    }

    /** Runs the countdown tasks that are due (each minute). */
    static void checkTasks(LockLifeService service) {
        TaskManager.getInstance().runDueTasks();
    }

    /** Stops the service through its handler, after the current message. */
    static void releaseAndStop(LockLifeService service) {
        service.handler.sendEmptyMessage(MSG_STOP);
    }

    /** Sets the night window from "hour,minute" strings; a null one keeps its old value. */
    static void setNightWindow(LockLifeService service, String start, String end) {
        if (start != null) {
            service.nightStart = parseMinutes(start);
        }
        if (end != null) {
            service.nightEnd = parseMinutes(end);
        }
    }

    /** Refreshes the location after the given number of seconds. */
    static void scheduleRefresh(LockLifeService service, int seconds) {
        DelayedTask task = new DelayedTask("locationrefresh");
        task.scheduleAfterSeconds(seconds);
        TaskManager.getInstance().schedule(task, new LockLifeListener(service));
    }

    /** Posts the notification that com.brilezo.verdner.notify asks for (extras title and content). */
    static void postNotification(LockLifeService service, NotificationManager manager, Intent intent) {
        if (manager == null) {
            return;
        }
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            return;
        }
        Intent open = new Intent(service, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(service, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(service)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build();
        manager.notify(intent.getIntExtra("id", 201020130), notification);
    }

    private static int parseMinutes(String value) {
        try {
            String[] parts = value.split(",");
            return Integer.parseInt(parts[0].trim()) * 60 + (parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0);
        } catch (Exception e) {
            return -1;
        }
    }

    /** Whether night mode is on and hour:minute lies in the night window (which may pass midnight). */
    final boolean isInWindow(int hour, int minute) {
        if (!PrefsUtil.getInstance(this).getBoolean("prefs_deepnight_enabled", false)
                || nightStart < 0 || nightEnd < 0 || nightStart == nightEnd) {
            return false;
        }
        int now = hour * 60 + minute;
        if (nightStart < nightEnd) {
            return now >= nightStart && now < nightEnd;
        }
        return now >= nightStart || now < nightEnd;
    }

    /** Asks CoreService for a location fix; the city comes back to the listener. */
    public final void refreshLocation() {
        if (lockController != null) {
            lockController.getLevel(true);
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
        if (AppConfig.taskPool == null) {
            AppConfig.taskPool = new DaemonPool(2, 128);
        }
        handler = new Handler(new LockLifeHandler(this));

        PrefsUtil prefs = PrefsUtil.getInstance(this);
        if (prefs.getBoolean("prefs_deepnight_enabled", false)) {
            setNightWindow(this, prefs.getString("prefs_night_starttime", null), prefs.getString("prefs_night_endtime", null));
        }
        time.setToNow();
        AppConfig.inWindowState = isInWindow(time.hour, time.minute);

        receiver = new LockLifeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brilezo.lock.check_one_lock");
        filter.addAction("com.brilezo.lock.city.change");
        filter.addAction("com.brilezo.lock.exit");
        filter.addAction("com.brilezo.verdner.notify");
        filter.addAction("com.brilezo.lock.exit_service");
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction("com.brilezo.lock.avoid_time_change");
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("com.brilezo.lock.down.qq.start");
        filter.addAction(Intent.ACTION_SHUTDOWN);
        registerReceiver(receiver, filter);

        connection = new LockLifeServiceConnection(this);
        bound = bindService(new Intent("com.telmerex.flocker.START_CORE_SERVICE").setClass(this, CoreService.class),
                connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /** Lets go of the receiver and the CoreService binding. */
    final void releaseResources() {
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
        }
        receiver = null;
        try {
            if (lockController != null) {
                lockController.unregister(listener);
            }
            if (bound) {
                unbindService(connection);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        bound = false;
        lockController = null;
    }

    /** Stops the lock's other services. */
    final void stopServices() {
        stopService(new Intent(this, CoreService.class));
        stopService(new Intent(this, FastAppService.class));
        stopService(new Intent(this, CameraService.class));
        stopService(new Intent(this, TaskLifeService.class));
    }

    @Override
    public void onDestroy() {
        releaseResources();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        instance = null;
        super.onDestroy();
    }
}
