package com.telmerex.flocker.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.statistics.LockTracker;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.PrefsUtil;

final class ScreenStateReceiver extends CoreServiceReceiver {
    final CoreService service2;

    ScreenStateReceiver(CoreService service) {
        super(service);
        this.service2 = service;
    }

    public final IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("com.telmerex.flocker.START_LOCKSCREEN");
        return filter;
    }

	public final void onReceive(Context context, Intent intent) {
        setResultCode(0);
        if (("android.intent.action.SCREEN_OFF".equals(intent.getAction()))
                && (AppConfig.intentSender != null)) {
            CoreService.screenOn = false;
            AppConfig.intentSender.onLockDismissed();
            this.service2.handler.removeMessages(262145);
            this.service2.handler.removeMessages(327681);
            this.service2.sendDelayedMessage(262145, 50);
        }
        if ("android.intent.action.SCREEN_ON".equals(intent.getAction())) {
            CoreService.sequence++;
            CoreService.screenOn = true;
            if (AppConfig.intentSender != null) {
                AppConfig.intentSender.onLockDismissed();
            }
            if ((!this.service2.isIdle()) && (AppUtils.isOwnAppOnTop(this.service2))) {
                Intent killIntent = new Intent("com.brilezo.lock.kill_lockview");
                this.service2.sendBroadcast(killIntent);
            }
            LockTracker.getInstance().reportMobileOn();
        } else {
            if ((!this.service2.isIdle()) || (AppConfig.lockSuppressed) || (AppConfig.inWindowState)
                    || (AppUtils.isTopActivity(this.service2, this.service2
                            .getPackageName(), LockscreenActivity.class
                            .getName())))
                return;
            int delaySeconds;
            if (intent.getAction().equals("com.telmerex.flocker.START_LOCKSCREEN")) {
                delaySeconds = 0;
            }else
            	delaySeconds = PrefsUtil.getInstance(this.service2).getInt("pref_delayed_lock", 0);
            if (this.service2.unlockReceived) {
                if (delaySeconds <= 0) {
                	CoreService coreService = CoreService.instance;
                	intent.getAction();
                	LockscreenActivity.startAndStopCore(coreService);
                } else {
                    CoreService.scheduleDelayedLock(this.service2, delaySeconds * 1000);
                }

            } else if (!AppUtils.isPhoneUidTask(this.service2, 0)) {
                if (delaySeconds <= 0) {
                	CoreService coreService = CoreService.instance;
                	intent.getAction();
                	LockscreenActivity.startAndStopCore(coreService);
                } else {
                    CoreService.scheduleDelayedLock(this.service2, delaySeconds * 1000);
                }
            } else {
                CoreService.handlePhoneUidTask(this.service2);
            }
        }
    }

}
