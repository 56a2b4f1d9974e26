/*
 * Countdown-task listener that shuts down the Logger each time its task fires, holding a
 * LockLifeService passed in at construction.
 */
package com.brilezo.lock.service;

import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.TaskListener;
import com.brilezo.lock.util.Logger;

final class LockRefreshListener implements TaskListener {
    final LockLifeService service;

    LockRefreshListener(LockLifeService service) {
        this.service = service;
    }

    @Override
	public final void onTrigger(CountdownTask task) {
        Logger.shutdown();
    }
}
