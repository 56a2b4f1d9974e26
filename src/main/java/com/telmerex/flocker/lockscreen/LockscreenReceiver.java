/*
 * Starts or stands down the lockscreen service from system and package broadcasts. On user-present
 * and boot, the FlockerStore enabled flag decides between disabling this receiver component and
 * starting CoreService. A running service instead gets a SELF_USER_PRESENT broadcast. A
 * package-addressed start action re-enables everything, and media-mounted only records that
 * storage is available.
 */
package com.telmerex.flocker.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.storage.FlockerStore;
import com.brilezo.lock.util.ComponentToggler;
import com.telmerex.flocker.common.PrefsUtil;

public class LockscreenReceiver extends BroadcastReceiver {
    /**
     * Shared with LockscreenActivity's "mockhome" path, so the SYSTEM_BOOT broadcast is sent at
     * most once per process.
     */
    static boolean bootHandled;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                // Ignored while boot handling suppresses locking, or when the lockscreen
                // preference is off.
                if (AppConfig.lockSuppressed || (Intent.ACTION_USER_PRESENT.equals(intent.getAction()) && !PrefsUtil.getInstance(context).getBoolean("prefs_flocker_enabled",
                        true))) {
                    return;
                }

                // When the service is stopped, a set FlockerStore flag disables this receiver, and
                // a clear one starts CoreService with the action as its reason. A running service
                // is only notified.
                if (CoreService.isStopped()) {
                    FlockerStore flockerStore = new FlockerStore(context);
                    if (flockerStore.isFlockerEnabled()) {
                        flockerStore.release();
                        ComponentToggler.disableComponent(context, "com.telmerex.flocker.lockscreen.LockscreenReceiver");
                    } else {
                        flockerStore.release();
                        CoreService.startWithReason(context, action);
                    }
                } else {
                    context.sendBroadcast(new Intent("android.intent.action.SELF_USER_PRESENT"));
                }
            } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

                if (!PrefsUtil.isLockEnabled()) {
                    ComponentToggler.disableComponent(context, "com.telmerex.flocker.lockscreen.LockscreenReceiver");
                } else {
                    FlockerStore flockerStore = new FlockerStore(context);
                    if (flockerStore.isFlockerEnabled()) {
                        flockerStore.release();
                        ComponentToggler.disableComponent(context, "com.telmerex.flocker.lockscreen.LockscreenReceiver");
                    } else {

                        flockerStore.release();

                        // Set before the service starts, so LockscreenActivity.start and onCreate
                        // do nothing during boot. RestartLockTask then runs on its own thread.
                        AppConfig.lockSuppressed = true;

                        CoreService.startWithReason(context, "start after BOOT_COMPLETED...");
                        if (!bootHandled) {
                            bootHandled = true;
                            context.sendBroadcast(new Intent("com.telmerex.flocker.home.SYSTEM_BOOT"));
                        }

                        if (AppConfig.lockSuppressed) {
                            RestartLockTask r = new RestartLockTask(context);
                            (new Thread(r)).start();
                        }
                    }
                }
            } else if (intent.getAction().equals("com.brilezo.lock.start")) {
                // Acted on only when "pack_receiver" names this package.
                if (context.getPackageName().equals(intent.getStringExtra("pack_receiver"))) {
                    PrefsUtil.enableLockscreen(context);
                    FlockerStore flockerStore = new FlockerStore(context);
                    FlockerStore.enableFlocker();
                    flockerStore.setFlockerEnabled(false);
                    com.brilezo.lock.util.AppUtils.sendExitBroadcast(context);
                    ComponentToggler.enableComponent(context, "com.telmerex.flocker.lockscreen.LockscreenReceiver");

                    CoreService.startWithReason(context, action);
                }
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
                AppConfig.sdCardMounted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
