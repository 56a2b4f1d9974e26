package com.telmerex.flocker.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                service.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                service.registerReceiver(this, filter);
            }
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
