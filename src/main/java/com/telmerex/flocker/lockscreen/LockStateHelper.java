package com.telmerex.flocker.lockscreen;

import com.telmerex.flocker.common.AppUtils;

/**
 * Posted by HomeKeyReceiver a few seconds after Home relaunched the lock screen: if the lock
 * should still be showing but another screen is on top, it brings the lock screen back.
 */
final class LockStateHelper implements Runnable {
    CoreService service;

    LockStateHelper(CoreService service) {
        this.service = service;
    }

    final void release() {
        service = null;
    }

    public final void run() {
        if (service != null && !CoreService.selfFinished
                && !AppUtils.isTopActivity(service, service.getPackageName(), LockscreenActivity.class.getName())) {
            LockscreenActivity.startAndStopCore(service);
        }
    }
}
