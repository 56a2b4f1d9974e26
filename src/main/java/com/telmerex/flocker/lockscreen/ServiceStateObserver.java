package com.telmerex.flocker.lockscreen;

import android.database.ContentObserver;
import android.os.Handler;

final class ServiceStateObserver extends ContentObserver {
    final CoreService service;

    ServiceStateObserver(CoreService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        this.service.postUnlockCheck();
        com.brilezo.lock.texture.ChickNotifier.notifySms(this.service);
    }
}
