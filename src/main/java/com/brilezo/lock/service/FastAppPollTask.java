package com.brilezo.lock.service;

/**
 * Self-rescheduling poll that keeps running only while tickPending is set and the handler exists.
 */
final class FastAppPollTask implements Runnable {
    final FastAppService service;

    FastAppPollTask(FastAppService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // Any exception is swallowed and ends the polling, since the next run is posted only
        // inside the try.
        try {
            if (service.tickPending && service.handler != null) {
                boolean bool = service.isHomeOnTop();
                // During a call the poll runs every 1500 ms and the view is shown only over the
                // home screen.
                if (service.wasEnabled) {
                    if (!service.wasLocked) {
                        if (bool) {
                            service.showLockView();
                        } else {
                            FastAppService.refreshState(service);
                        }
                    }
                    service.handler.postDelayed(service.checkRunnable, 1500L);
                } else {
                    if (!service.wasLocked) {
                        // Outside a call, the view also shows when the service is in the
                        // background and this app is not on top.
                        if (bool || (!service.foreground && !service.isOwnAppOnTop())) {
                            service.showLockView();
                        } else {
                            service.hideLockView();
                        }
                    }
                    if (FastAppService.isFastPollMode()) {
                        service.handler.postDelayed(service.checkRunnable, 1500L);
                    } else {
                        service.handler.postDelayed(service.checkRunnable, 3000L);
                    }
                }
                // wasLocked stays set only while home is on top; once home leaves, the next poll
                // updates the view again.
                if (service.wasLocked) {
                    service.wasLocked = bool;
                }
            }
        } catch (Exception e) {
        }
    }
}
