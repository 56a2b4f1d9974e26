package com.brilezo.lock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.lockscreen.CoreService;

/**
 * Handles screen on and off, the core run signal and the setting-change broadcast for the fast app
 * service.
 */
final class FastAppReceiver extends BroadcastReceiver {
    final FastAppService service;

    FastAppReceiver(FastAppService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            if ("android.intent.action.core.run".equals(intent.getAction())) {
                // This timestamp throttles CoreService restarts on screen-on.
                service.startTime = System.currentTimeMillis();
            } else if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                FastAppService.resetScreenState();
                if (service.enabled) {
                    FastAppService.refreshState(service);
                    FastAppService.notifyScreenChange(service);
                }
            } else if ("android.intent.action.SCREEN_ON".equals(intent.getAction())){
                // CoreService is restarted at most once per 100000 ms (100 s) of screen-ons, and
                // only while the flocker pref (default true) is on.
                if (System.currentTimeMillis() - service.startTime > 100000) {
                    service.startTime = System.currentTimeMillis();
                    if (PrefsUtil.getInstance(service.getApplicationContext()).getBoolean("prefs_flocker_enabled", true)) {
                        CoreService.start(context);
                    }
                }
                FastAppService.resetScreenState();
                if (service.enabled) {
                    // Home packages are read again on each screen-on before the poll restarts.
                    service.homePackages = service.getHomePackages();
                    service.postCheck();
                    if (!service.isOwnAppOnTop()) {
                        // The view shows when the service is in the background, or in the
                        // foreground only over the home screen.
                        if (!service.foreground) {
                            service.showLockView();
                        } else if (service.foreground && service.isHomeOnTop()) {
                            service.showLockView();
                        }
                    }
                }
            } else {
                // The "show" extra picks entry or exit, and a missing extra means exit.
                if ("com.brilezo.lock.fastsprite.setting.change".equals(intent.getAction())) {
                    if (intent.getBooleanExtra("show", false)) {
                        service.onAppEntered();
                    } else {
                        service.onAppLeft();
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("Fast App Service onReceive(Context context, Intent intent) error:");
            Logger.logException(e);
        }
    }
}
