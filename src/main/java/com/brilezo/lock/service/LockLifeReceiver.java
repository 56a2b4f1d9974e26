package com.brilezo.lock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.net.UpdateManager;
import com.brilezo.lock.task2.TaskScheduler;
import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.storage.FlockerStore;
import com.brilezo.lock.storage.WeatherStore;
import com.brilezo.lock.util.ComponentToggler;
import com.brilezo.lock.util.Logger;
import com.brilezo.lock.util.StringDecoder;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.lockscreen.CoreService;
import com.telmerex.flocker.settings.sync.SceneDownloader;

/**
 * One receiver for all LockLifeService broadcasts; actions are matched in turn, and every failure
 * is logged, not thrown.
 */
final class LockLifeReceiver extends BroadcastReceiver {
    final LockLifeService service;

    LockLifeReceiver(LockLifeService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // getAction() is dereferenced first, so an intent without an action throws and is only
            // logged.
            if (intent.getAction().equals("com.brilezo.lock.check_one_lock")) {
                AppConfig.dockOneLock = com.telmerex.flocker.common.AppUtils.isDockOneLockActive(service.getApplicationContext());
            } else {
                if (intent.getAction().equals("com.brilezo.lock.city.change")) {
                    if (service.lockController != null) {
                        // A missing extra gives 0, which is ignored like any non-positive code.
                        int cityCode = intent.getIntExtra("citycode", 0);
                        // Cached weather is wiped and listeners get a placeholder message before
                        // the new code reaches the scheduler.
                        if ((cityCode > 0) && (cityCode != TaskScheduler.cityCode)) {
                            WeatherStore weatherStore = new WeatherStore(context);
                            weatherStore.clear();
                            weatherStore.close();
                            context.sendBroadcast(new Intent("com.brilezo.lock.object.livewether").putExtra("WetherMsg",
                                    context.getString(com.brilezo.lock.thehungergames2.R.string.wether_fore_cast_msg)));
                            context.sendBroadcast(new Intent("com.brilezo.lock.object.prewether"));
                            TaskScheduler.cityCode = cityCode;
                            TaskScheduler.setCityCode(cityCode);
                        }
                    }
                } else {
                    if (intent.getAction().equals("com.brilezo.lock.exit")) {
                        try {
                            String packageName = context.getPackageName();
                            String exitPackage = intent.getStringExtra("pack");
                            String senderPackage = intent.getStringExtra("pack_sender");
                            // Without pack_sender, the pack extra is taken as the sender.
                            if (senderPackage == null) {
                                senderPackage = exitPackage;
                            }
                            if (AppConfig.context == null) {
                                AppConfig.context = context;
                            }
                            // Exit requests naming this package as sender are ignored; only
                            // another package can start the exit path.
                            if (!TextUtils.isEmpty(senderPackage) && !senderPackage.equals(packageName)) {
                                String pubkey = intent.getStringExtra("pubkey");
                                String strParamFlag = intent.getStringExtra("prikey");
                                String encoderImei = intent.getStringExtra("imei");
                                intent.getStringExtra("chnolist");

                                String realImei = com.brilezo.lock.util.AppUtils.getImei(context);
                                String decodedImei = null;
                                // All three key extras must be present, or the decoded value stays
                                // null and nothing happens.
                                if (!TextUtils.isEmpty(encoderImei) && !TextUtils.isEmpty(pubkey) && !TextUtils.isEmpty(strParamFlag)) {
                                    decodedImei = StringDecoder.decodeString(encoderImei, "UTF-8", pubkey, strParamFlag);
                                }
                                // The exit runs only when the decoded value equals this device's
                                // IMEI.
                                if ((decodedImei != null) && (decodedImei.equals(realImei))) {
                                    // Order: mark flocker enabled, tell this package's activities
                                    // and services to exit, disable the lockscreen receiver, stop
                                    // CameraService, then fetch a scene and reset the updater.
                                    FlockerStore flockerStore = new FlockerStore(context);
                                    flockerStore.setFlockerEnabled(true);
                                    flockerStore.release();
                                    Intent exitActivityIntent = new Intent("com.brilezo.lock.exit_activity");
                                    exitActivityIntent.putExtra("pack", service.getPackageName());
                                    exitActivityIntent.putExtra("exitsoon", true);
                                    service.getApplicationContext().sendBroadcast(exitActivityIntent);
                                    ComponentToggler.disableComponent(context, "com.telmerex.flocker.lockscreen.LockscreenReceiver");
                                    context.stopService(new Intent(context, CameraService.class));
                                    Intent exitServiceIntent = new Intent("com.brilezo.lock.exit_service");
                                    exitServiceIntent.putExtra("pack", service.getPackageName());
                                    exitServiceIntent.putExtra("exit", true);
                                    service.getApplicationContext().sendBroadcast(exitServiceIntent);
                                    SceneDownloader.getInstance().downloadScene(service, 100);
                                    UpdateManager.reset();
                                }
                            }
                        } catch (Exception e) {
                            Logger.logException(e);
                            e.printStackTrace();
                        }
                    } else {
                        if ("com.brilezo.verdner.notify".equals(intent.getAction())) {
                            // The notification is posted through the service handler instead of
                            // being built inside onReceive.
                            NotifyRunnable runnable = new NotifyRunnable(this, intent);
                            service.handler.post(runnable);
                        } else {
                            Object exitPackage;
                            if ("com.brilezo.lock.exit_service".equals(intent.getAction())) {
                                String packageName = service.getApplicationInfo().packageName;
                                exitPackage = intent.getStringExtra("pack");
                                boolean bool = intent.getBooleanExtra("exit", false);
                                // Only an exit aimed at this package acts; the exit extra (default
                                // false) is kept in needsRestart.
                                if ((exitPackage != null) && (((String) exitPackage).equals(packageName))) {
                                    service.needsRestart = bool;
                                    service.releaseResources();
                                    // With a handler, releaseAndStop does the teardown; without
                                    // one, the services are stopped directly.
                                    if (service.handler != null) {
                                        LockLifeService.releaseAndStop(service);
                                    } else {
                                        service.stopServices();
                                        service.stopSelf();
                                    }
                                }
                            } else {
                                if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
                                    // active records that this receiver stopped FastAppService for
                                    // low battery, so it restarts the service only in that case.
                                    if (!AppConfig.batteryWatchPaused) {
                                        if (com.telmerex.flocker.common.AppUtils.isBatteryLow() && FastAppService.getInstance() != null) {
                                            Intent fastAppIntent = new Intent(service.getApplicationContext(), FastAppService.class);
                                            service.getApplicationContext().stopService(fastAppIntent);
                                            service.active = true;
                                        } else if (service.active) {
                                            service.active = false;
                                            Intent fastAppIntent = new Intent(service.getApplicationContext(), FastAppService.class);
                                            service.getApplicationContext().startService(fastAppIntent);
                                        }
                                    }
                                } else {
                                    Bundle extras;
                                    // New night window bounds arrive as extras, and the window
                                    // state is evaluated at once instead of at the next tick.
                                    if ("com.brilezo.lock.avoid_time_change".equals(intent.getAction())) {
                                        extras = intent.getExtras();
                                        LockLifeService.setNightWindow(service, extras.getString("prefs_night_starttime"), extras.getString("prefs_night_endtime"));
                                        service.time.setToNow();
                                        AppConfig.inWindowState = service.isInWindow(service.time.hour, service.time.minute);
                                    } else {
                                        if ("android.intent.action.TIME_TICK".equals(intent.getAction())) {
                                            // Every minute the window state is refreshed, then
                                            // CoreService is kept running unless flocker has taken
                                            // over.
                                            service.time.setToNow();
                                            AppConfig.inWindowState = service.isInWindow(service.time.hour, service.time.minute);
                                            try {
                                                FlockerStore flockerStore;
                                                // Without CoreService, an enabled flocker stops this
                                                // whole service; otherwise CoreService is started if
                                                // the lock is enabled.
                                                if (CoreService.getInstance() == null) {
                                                    flockerStore = new FlockerStore(context);
                                                    if (flockerStore.isFlockerEnabled()) {
                                                        service.releaseResources();
                                                        service.stopServices();
                                                        service.stopSelf();
                                                    } else {
                                                        if (PrefsUtil.isLockEnabled()) {
                                                            if (AppConfig.context == null) {
                                                                AppConfig.context = service.getApplicationContext();
                                                            }
                                                            CoreService.start(service);
                                                        }
                                                    }
                                                    flockerStore.release();
                                                }
                                                // The task check is skipped on low battery.
                                                if ((service.handler != null) && (!com.telmerex.flocker.common.AppUtils.isBatteryLow())) {
                                                    service.handler.sendEmptyMessageDelayed(200, 50l);
                                                }
                                            } catch (Exception e) {
                                                Logger.logException(e);
                                                e.printStackTrace();
                                            }
                                        } else {
                                            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                                                // A weather refresh needs a bound controller, normal
                                                // battery and a network.
                                                if ((service.lockController != null) && !com.telmerex.flocker.common.AppUtils.isBatteryLow() && NetworkUtils.isNetworkAvailable(service.getApplicationContext())) {
                                                    WeatherStore ws = new WeatherStore(AppConfig.context);
                                                    if (service.lockController.getCityCode()<=0){
                                                        //no city known yet
                                                        service.refreshLocation();
                                                    } else {
                                                        // Example: a last refresh 10 min ago gives deltaTime
                                                        // 600000 ms, so (1800000 - 600000) / 1000 = 1200 s
                                                        // is passed to scheduleRefresh.
                                                        long deltaTime = System.currentTimeMillis() - ws.getLastRefresh();

                                                        //refresh when 30min have passed since the last refresh
                                                        if (deltaTime >= 30l * 1000 * 60) {
                                                            service.refreshLocation();
                                                        } else {
                                                            //schedule the refresh for the remaining time
                                                            LockLifeService.scheduleRefresh(service, (int) ((30l * 1000 * 60 - deltaTime) / 1000));
                                                        }
                                                    }
                                                    ws.close();
                                                }
                                            } else {
                                                if ("com.brilezo.lock.down.qq.start".equals(intent.getAction())) {
                                                    UpdateManager.getInstance().startDownload();
                                                } else {
                                                    if ("android.intent.action.ACTION_SHUTDOWN".equals(intent.getAction())) {
                                                        LockTracker.getInstance().reportMobileOff();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("Lock life service onReceive() exception:");
            Logger.logException(e);
        }
    }
}
