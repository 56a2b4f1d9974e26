package com.brilezo.lock.service;

import android.os.Handler;
import android.os.Message;

import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.lockscreen.LockscreenActivity;

/**
 * Two-code loop: 500 relaunches the lock screen every 500 ms until lockPackage is on top, then 300
 * stops the service once the locked app is on top.
 */
final class ForceLockHandler implements Handler.Callback {
    final ForceLockService service;

    ForceLockHandler(ForceLockService service) {
        this.service = service;
    }

    @Override
    public final boolean handleMessage(Message message) {
        try {
            if (service.handler != null) {
                switch (message.what) {
                    case 500:
                        // An exception here is logged and ends the loop, since no message is sent
                        // again.
                        if (service.getTopPackageName().equals(service.lockPackage)) {
                            service.handler.sendEmptyMessageDelayed(300, 500L);
                        } else {
                            LockscreenActivity.start(service.getApplicationContext());
                            service.handler.sendEmptyMessageDelayed(500, 500L);
                        }
                        break;
                    case 300:
                        // If the locked app is not on top, it relaunches and returns to 500 after
                        // 300 ms.
                        if (!service.isLockedAppOnTop()) {
                            LockscreenActivity.start(service.getApplicationContext());
                            service.handler.sendEmptyMessageDelayed(500, 300L);
                        } else {
                            service.stopSelf();
                        }
                        break;
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
            e.printStackTrace();
        }
        return true;
    }
}
