package com.telmerex.flocker.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telmerex.flocker.common.PrefsUtil;

final class UserPresentReceiver extends CoreServiceReceiver {
    final CoreService service6;

    UserPresentReceiver(CoreService service) {
        super(service);
        this.service6 = service;
    }

    public final IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SELF_USER_PRESENT");
        filter.addAction("android.app.action.DEVICE_POLICY_MANAGER_STATE_CHANGED");
        return filter;
    }

    public final void onReceive(Context context, Intent intent) {
        if ((!"android.intent.action.USER_PRESENT".equals(intent
                .getAction()))
                || (PrefsUtil.getInstance(this.service6).getBoolean(
                        "prefs_flocker_enabled", true))) {
            this.service6.reenableKeyguard(false);
            this.service6.disableKeyguard(false);
        }
    }

}
