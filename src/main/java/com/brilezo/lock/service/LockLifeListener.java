package com.brilezo.lock.service;

import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.TaskListener;

/**
 * Refreshes the lock life service when its task fires.
 */
final class LockLifeListener implements TaskListener {
    final LockLifeService service;

    LockLifeListener(LockLifeService service) {
        this.service = service;
    }

    @Override
	public final void onTrigger(CountdownTask task) {
        service.refreshLocation();
    }
}
