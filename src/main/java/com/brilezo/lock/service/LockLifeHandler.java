package com.brilezo.lock.service;

import android.os.Handler;
import android.os.Message;

import com.brilezo.lock.util.Logger;

/**
 * Code 200 runs the task check; 1000 stops the helper services and then this service.
 */
final class LockLifeHandler implements Handler.Callback {
    final LockLifeService service;

    LockLifeHandler(LockLifeService service) {
        this.service = service;
    }

    @Override
    public final boolean handleMessage(Message message) {
        try {
            switch (message.what) {
                case 200:
                    LockLifeService.checkTasks(service);
                    break;
                case 1000:
                    service.stopServices();
                    service.stopSelf();
                    break;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return true;
    }
}
