package com.telmerex.flocker.lockscreen;

import com.brilezo.lock.util.AppUtils;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

abstract class CoreServiceReceiver extends BroadcastReceiver {
    final CoreService service;

    CoreServiceReceiver(CoreService service) {
        this.service = service;
    }

    protected abstract IntentFilter createIntentFilter();

    public final void register() {
        try {
        	IntentFilter filter = createIntentFilter();
            AppUtils.registerOwnReceiver(service, this, filter);
        } catch (Exception e) {
        }
    }

    public final void unregister() {
        try {
            service.unregisterReceiver(this);
        } catch (Exception e) {
        }
    }

}
