package com.telmerex.flocker.lockscreen;

import android.database.ContentObserver;
import android.os.Handler;

final class LockSettingsObserver extends ContentObserver {
    final CoreService service;

    LockSettingsObserver(CoreService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    public final void onChange(boolean selfChange) {
        try {
            super.onChange(selfChange);
            this.service.postLockCheck();
            com.brilezo.lock.texture.ChickNotifier.notifyCalls(this.service);
            return;
        } catch (Exception e) {
        }
    }

}
