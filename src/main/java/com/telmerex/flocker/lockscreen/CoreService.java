/*
 * Runs as a foreground service that keeps the lock screen state and holds a static reference to
 * itself so that static helpers can reach it while it runs. It registers six receivers and two
 * content observers when created, and removes them when destroyed. It disables and re-enables the
 * system keyguard through a single KeyguardLock, and schedules LockscreenActivity launches through
 * AlarmManager. It also posts check and watchdog messages to a CoreHandler. While the lock screen
 * is held on Samsung or CyanogenMod/AOKP devices, it turns off multi window or pie controls,
 * saving the old values, and writes them back when setSelfFinished(true) is called.
 */
package com.telmerex.flocker.lockscreen;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.brilezo.lock.service.FastAppService;
import com.brilezo.lock.service.LockLifeService;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.LocationHelper;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.notification.NotificationMonitor;

import java.lang.reflect.Method;

public class CoreService extends Service {
    /**
     * Delay in milliseconds for the lock and unlock checks and for the launch that first checks
     * whether a call is running.
     */
    static final int CHECK_DELAY = 500;

    /**
     * Message codes for CoreHandler. When posted through sendDelayedMessage, at most one delayed
     * copy of each code is queued.
     */
    private static final int MSG_WATCHDOG = 0x050001;
    private static final int MSG_CHECK_UNLOCK = 0x030006;
    private static final int MSG_CHECK_LOCK = 0x030007;

    private AlarmManager alarmManager;

    private KeyguardManager keyguardManager;

    private KeyguardManager.KeyguardLock keyguardLock;

    /**
     * Set by setLockscreenOn and cleared whenever setSelfFinished(true) runs.
     */
    static boolean lockscreenOn;

    private static boolean lockEnabled;

    /**
     * Set in onCreate and nulled in onDestroy. The static methods test it to see whether the
     * service is running, and they skip their broadcasts and settings work when it is null.
     */
    static CoreService instance;

    private static boolean keyguardSuspended;

    /**
     * Starts true, so with lockscreenOn false isLockscreenShown reports false until
     * setSelfFinished(false) is called.
     */
    static boolean selfFinished = true;

    LockStateHelper timeoutTask;

    Handler handler;

    /**
     * isIdle reports true only when this is zero. This class never changes it.
     */
    int pendingCount;
    SharedPreferences preferences;
    boolean wasLocked;

    boolean unlockReceived;
    LocationHelper lockMonitor;
    /**
     * Needs API 16 and a brand of "samsung" in any case. It gates the multi window handling in
     * setSelfFinished.
     */
    private static boolean isSamsung = Build.VERSION.SDK_INT >= 16
            && "samsung".equalsIgnoreCase(Build.BRAND);
    private static boolean isCyanogenMod;
    private static MultiWindowObserver helper;
    /**
     * Remember the settings changed while the lock screen is held, so setSelfFinished(true) can
     * put them back. A pieControlsBackup of 0 means there is nothing to restore.
     */
    static boolean restoreMultiWindow;
    static int pieControlsBackup;

    // CyanogenMod and AOKP builds expose their device code through system properties
    static {
        if (Build.VERSION.SDK_INT >= 14) {

            try {
                Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method get = systemPropertiesClass
                        .getMethod("get", String.class);
                // Either property being non-empty is enough. Any reflection failure leaves
                // isCyanogenMod false.
                isCyanogenMod = !TextUtils.isEmpty((String) get.invoke(null, "ro.cm.device"))
                        || !TextUtils.isEmpty((String) get.invoke(null, "ro.aokp.device"));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Copied into every scheduled launch intent as "seq". It is not changed in this class.
     */
    static int sequence;

    /**
     * Killed in onDestroy, which drops every registered callback.
     */
    final RemoteCallbackList<LockCallback> callbacks = new RemoteCallbackList<LockCallback>();

    private ContentObserver smsObserver = null;
    private ContentObserver callLogObserver = null;

    private CoreServiceReceiver lockTask = new ScreenStateReceiver(this);
    private CoreServiceReceiver timeTask = new HomeKeyReceiver(this);
    private CoreServiceReceiver powerTask = new PackageChangeReceiver(this);
    private CoreServiceReceiver phoneStateTask = new PhoneStateReceiver(this);
    private CoreServiceReceiver smsTask = new UserPresentReceiver(this);
    private CoreServiceReceiver userPresentTask = new LockCommandReceiver(this);

    private final CoreBinder binder = new CityCodeProvider(this);

    /**
     * Turns the relative delay into an elapsed-realtime deadline. For example, a delay of 500 at
     * elapsedRealtime 100000 fires at 100500 and wakes the device. FLAG_CANCEL_CURRENT with
     * request code 0 cancels the PendingIntent of any earlier launch, so only the latest one
     * starts the activity.
     */
    private void scheduleLaunch(long delay, boolean checkPhoneRunning) {
        delay += SystemClock.elapsedRealtime();
        Intent intent = new Intent(this, LockscreenActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("seq", sequence).putExtra("delayed", true)
                .putExtra("checkPhoneRunning", checkPhoneRunning);

        PendingIntent pending = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, delay, pending);
    }

    /** Shows the lock screen after the given delay (ms), unless the screen came on meanwhile. */
    static void scheduleDelayedLock(CoreService service, int delay) {
        service.scheduleLaunch(delay, false);
    }

    /** The phone app is on top (a call): shows the lock screen shortly, unless the call is still on then. */
    static void handlePhoneUidTask(CoreService service) {
        service.scheduleLaunch(CHECK_DELAY, true);
    }

    /** Phone-state broadcasts arrive, so the call state comes from them from now on. */
    static void ensureUnlockState(CoreService service) {
        service.unlockReceived = true;
    }

    public static void start(Context context) {
        launchService(context, null);
    }

    /**
     * The reason goes into the "reason" extra. onStartCommand acts only on "settings".
     */
    public static void startWithReason(Context context, String launcher) {
        launchService(context, launcher);
    }

    public static final void setKeyguardSuspended(boolean suspended) {
        keyguardSuspended = suspended;
    }

    /**
     * On API 18 and above it also starts CoreServiceProxy, whatever the reason. The core intent
     * carries the reason only when it is non-empty, so otherwise onStartCommand reads null.
     */
    private static void launchService(Context context, String launcher) {
        if (Build.VERSION.SDK_INT >= 18)
            context.startService(new Intent(context, CoreServiceProxy.class).putExtra("reason",
                    launcher));
        Intent serviceIntent = new Intent(context, CoreService.class);
        if (!TextUtils.isEmpty(launcher))
            serviceIntent.putExtra("reason", launcher);
        context.startService(serviceIntent);
    }

    /**
     * Stores the lockscreen state and broadcasts it while the service is running
     */
    public static final void setLockscreenOn(boolean on) {
        lockscreenOn = on;

        // Broadcasts only while the service runs, because the service is the sending context.
        // FLAG_INCLUDE_STOPPED_PACKAGES also reaches receivers in stopped apps.
        if (instance != null) {
            Intent intent = new Intent("com.telmerex.flocker.home.UPDATE_LOCKSCREEN_STATE");
            intent.putExtra("com.telmerex.flocker.home.EXTRA_LOCKSCREEN_ON", lockscreenOn);
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            instance.sendBroadcast(intent);
        }
    }

    /**
     * Stores the self-finish flag, restores or suppresses the multi window and
     * pie controls settings accordingly and broadcasts the new state
     */
    public static final void setSelfFinished(boolean finished) {
        selfFinished = finished;

        // Finishing clears lockscreenOn, removes lock screen notifications, and restores any
        // setting this class turned off.
        if (selfFinished) {
            lockscreenOn = false;
            if (NotificationMonitor.hasNotifications())
                NotificationMonitor.removeNotification(null);
            if (instance != null) {
                if (helper != null)
                    helper.unregisterObservers();
                // Writes multi window back to 1 only if setSelfFinished(false) turned it off.
                if (restoreMultiWindow) {
                    Settings.System.putInt(instance.getContentResolver(),
                            "multi_window_enabled", 1);
                    restoreMultiWindow = false;
                }

                if (pieControlsBackup != 0) {
                    Settings.System.putInt(instance.getContentResolver(),
                            "pie_controls", pieControlsBackup);
                    pieControlsBackup = 0;
                }
            }
        } else if (instance != null) {
            if (isSamsung) {
                // This guard keeps an earlier saved flag. Suppose a first call reads enabled 1 and
                // flashbar 1, sets the flag and writes 0. A second call would then read 0, so
                // without the guard the flag would become false and multi window would never be
                // restored.
                if (!restoreMultiWindow) {
                    restoreMultiWindow = (1 == Settings.System.getInt(
                            instance.getContentResolver(),
                            "multi_window_enabled", 0) && (1 == Settings.System
                            .getInt(instance.getContentResolver(),
                                    "multi_window_flashbar_shown", 0) || 1 == Settings.System
                            .getInt(instance.getContentResolver(),
                                    "multi_window_expanded", 0)));

                }

                if (restoreMultiWindow) {
                    Settings.System.putInt(instance.getContentResolver(),
                            "multi_window_enabled", 0);
                }

                // Created once with the service handler and registered again each time the lock
                // screen takes over.
                if (helper == null)
                    helper = new MultiWindowObserver(instance, instance.handler);

                helper.registerObservers();
            }

            if (isCyanogenMod) {
                // Only an unsaved (zero) backup is read, so repeated calls do not replace a saved
                // non-zero value with the 0 written below. Pie controls are switched off only if
                // they were on.
                if (pieControlsBackup == 0) {
                    pieControlsBackup = Settings.System.getInt(instance.getContentResolver(),
                            "pie_controls", 0);
                }

                if (pieControlsBackup != 0) {
                    Settings.System.putInt(instance.getContentResolver(),
                            "pie_controls", 0);
                }
            }

        }

        // Sent after every change, with both flags, so listeners can tell a shown lock screen from
        // a finished one.
        if (instance != null) {
            Intent intent = new Intent("com.telmerex.flocker.home.UPDATE_LOCKSCREEN_STATE");
            intent.putExtra("com.telmerex.flocker.home.EXTRA_LOCKSCREEN_ON", lockscreenOn);
            intent.putExtra("com.telmerex.flocker.home.EXTRA_LOCKSCREEN_SELF_FINISHED", selfFinished);
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            instance.sendBroadcast(intent);
        }
    }

    /**
     * @return whether service is destroyed
     */
    public static boolean isStopped() {
        return instance == null;
    }

    public static CoreService getInstance() {
        return instance;
    }

    public static final boolean isKeyguardSuspended() {
        return keyguardSuspended;
    }

    public static final boolean isLockscreenShown() {
        return lockscreenOn || !selfFinished;
    }

    static boolean screenOn;

    /**
     * From API 7 it asks PowerManager. Older versions fall back to the screenOn field. It returns
     * false when the service is not running.
     */
    public static final boolean isScreenOn3() {
        if (instance != null) {
            if (Build.VERSION.SDK_INT >= 7)
                return ((PowerManager) instance.getSystemService(Context.POWER_SERVICE))
                        .isScreenOn();
            return screenOn;
        }
        return false;
    }

    public static final boolean isSelfFinished() {
        return selfFinished;
    }

    public static final int getSequence() {
        return sequence;
    }

    /**
     * Each call pushes the watchdog 10 seconds ahead, so MSG_WATCHDOG fires only after 10 seconds
     * with no further call.
     */
    public static void postTimeoutMessage() {
        if (instance == null)
            return;

        if (instance.handler != null) {
            instance.handler
                    .removeMessages(MSG_WATCHDOG);
            instance.handler
                    .sendEmptyMessageDelayed(MSG_WATCHDOG,
                            10000);
        }
    }

    public final void postLockCheck() {
        sendDelayedMessage(MSG_CHECK_LOCK, CHECK_DELAY);
    }

    /**
     * Sends specified message to the service handler
     *
     * @param msg
     */
    public final void sendMessage(int msg) {
        // These helpers are usable only between onCreate and onDestroy, while handler is set.
        handler.sendEmptyMessage(msg);
    }

    /**
     * Removing the queued copy first restarts the delay. For example, postLockCheck at 0 ms and
     * again at 300 ms runs a single check at 800 ms.
     */
    public final void sendDelayedMessage(int msg, int delay) {
        handler.removeMessages(msg);
        handler.sendEmptyMessageDelayed(msg, delay);
    }

    public final void sendMessageObject(int msg, Object obj) {
        handler.sendMessage(Message.obtain(handler, msg, obj));
    }

    public final void postUnlockCheck() {
        sendDelayedMessage(MSG_CHECK_UNLOCK, CHECK_DELAY);
    }

    /**
     * Reenables system keyguard
     *
     * @param force, if false, call is made only when keyguard is not in
     *               restricted input mode
     */
    public final void reenableKeyguard(boolean force) {
        if (!keyguardManager.inKeyguardRestrictedInputMode() || force)
            keyguardLock.reenableKeyguard();
    }

    /**
     * Disables system keyguard
     *
     * @param force, if false, call is made only when keyguard is not in
     *               restricted input mode
     */
    public final void disableKeyguard(boolean force) {
        if (!keyguardManager.inKeyguardRestrictedInputMode() || force)
            keyguardLock.disableKeyguard();
    }

    /**
     * @return whether there aren't any pending checks
     */
    public final boolean isIdle() {
        return pendingCount == 0;
    }

    /**
     * Removes the pending timeout task from the handler
     */
    public final void cancelPendingChecks() {
        // Removes only queued runs of timeoutTask. The handler messages stay queued.
        handler.removeCallbacks(timeoutTask);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding with any other action gets no binder.
        return "com.telmerex.flocker.START_CORE_SERVICE".equals(intent.getAction()) ? binder : null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so static helpers called during the setup below already see a running
        // service.
        instance = this;
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Each receiver is unregistered in onDestroy.
        lockTask.register();
        timeTask.register();
        phoneStateTask.register();
        smsTask.register();
        userPresentTask.register();
        powerTask.register();

        lockEnabled = AppUtils.isKeyguardSecure2(this);

        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // This one lock object serves every disableKeyguard and reenableKeyguard call.
        keyguardLock = keyguardManager.newKeyguardLock("FLocker.Core");

        // startForeground needs a notification, so a minimum-priority one is built. The launcher
        // icon is set only above API 18.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setPriority(Notification.PRIORITY_MIN);
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
        if (Build.VERSION.SDK_INT > 18)
            notification.icon = R.drawable.ic_launcher;
        startForeground(1, notification);

        // CoreHandler is released in onDestroy.
        handler = new CoreHandler(this); // 初始化handler
        startService(new Intent(this, LockLifeService.class));
        if (PrefsUtil.isDeskSpriteEnabled()) {
            startService(new Intent(getApplicationContext(), FastAppService.class));
        }

        // lockMonitor receives the service handler and stops locating in onDestroy.
        lockMonitor = new LocationHelper(this, handler);

        // Each observer is created once and reused, and watches sub-URIs too. A failed
        // registration is ignored so the service still starts.
        try {
            if (callLogObserver == null) {
                callLogObserver = new LockSettingsObserver(this,
                        new Handler());
            }

            getContentResolver().registerContentObserver(
                    Uri.parse("content://call_log/calls/"), true, callLogObserver);
        } catch (Exception e) {

        }

        try {
            if (smsObserver == null) {
                smsObserver = new ServiceStateObserver(this,
                        new Handler());
            }

            getContentResolver().registerContentObserver(
                    Uri.parse("content://sms"), true, smsObserver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        // helper is static, so it is nulled here and the next instance builds one with its own
        // handler.
        if (helper != null){
            helper.unregisterObservers();
            helper = null;
        }

        try{
            // Cleared before the teardown, so static helpers stop using this service while it is
            // torn down.
            instance = null;
            lockTask.unregister();
            timeTask.unregister();
            phoneStateTask.unregister();
            smsTask.unregister();
            userPresentTask.unregister();
            powerTask.unregister();
        }catch(Exception e){

        }

        try {
            callbacks.kill();
        } catch (Exception e) {
        }

        try {
            // Removes the foreground notification as well.
            stopForeground(true);

            try {
                if (smsObserver != null) {
                    getContentResolver().unregisterContentObserver(smsObserver);
                }
            } catch (Exception e) {

            }

            smsObserver = null;

            try {
                if (callLogObserver != null) {
                    getContentResolver().unregisterContentObserver(callLogObserver);
                }
            } catch (Exception e) {

            }

            callLogObserver = null;

            try {
                if (lockMonitor != null) lockMonitor.stopLocating();
            } catch (Exception e) {

            }
            lockMonitor = null;
        } catch (Exception e) {

        }
        // The handler and timeout task are released before their references are dropped.
        if (handler != null) ((CoreHandler) handler).release();
        handler = null;
        if (timeoutTask != null) timeoutTask.release();
        timeoutTask = null;
        keyguardManager = null;
        keyguardLock = null;
        preferences = null;
        instance = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Preferences are reloaded on every start command.
        preferences = PrefsUtil.getInstance(this);
        // A sticky restart delivers a null intent, which yields "null" and matches no reason.
        String launcher = intent != null ? intent
                .getStringExtra("reason") : "null";
        if ("settings".equals(launcher)) {
            // Re-enables and then disables the keyguard. Both steps are skipped while the keyguard
            // is in restricted input mode.
            reenableKeyguard(false);
            disableKeyguard(false);
        }
        // START_STICKY has the system recreate the service after a kill, calling this again with a
        // null intent.
        return START_STICKY;
    }
}
