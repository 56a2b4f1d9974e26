package com.telmerex.flocker.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.telmerex.flocker.common.PrefsUtil;

final class PhoneStateReceiver extends CoreServiceReceiver {
    final CoreService service5;

    PhoneStateReceiver(CoreService service) {
        super(service);
        this.service5 = service;
    }

    public final IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        return filter;
    }

    public final void onReceive(Context context, Intent intent) {
        if ("android.intent.action.NEW_OUTGOING_CALL".equals(intent
                .getAction())) {
            this.service5.wasLocked = true;
            return;
        }
        if (!this.service5.unlockReceived) {
            CoreService.ensureUnlockState(this.service5);
        }
        String state = intent.getStringExtra("state");
        int delaySeconds;
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            this.service5.pendingCount = 0;
            if (this.service5.wasLocked) {
                this.service5.wasLocked = false;
                long startTime = System.currentTimeMillis();
                do {
                    if (System.currentTimeMillis() - startTime < 200L) {
                        Thread.yield();
                    } else {
                        if (!CoreService.isScreenOn3()) {
                            delaySeconds = PrefsUtil.getInstance(this.service5).getInt("pref_delayed_lock", 0);
                            if (delaySeconds <= 0) {
                                LockscreenActivity.startAndStopCore(this.service5);
                            } else {
                                CoreService.scheduleDelayedLock(this.service5, delaySeconds * 1000);
                            }
                        }
                        break;
                    }
                } while (true);
            }
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            this.service5.pendingCount = 2;
            return;
        }
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state))
            this.service5.pendingCount = 1;
    }

}
