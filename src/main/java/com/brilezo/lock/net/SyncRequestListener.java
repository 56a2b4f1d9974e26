/*
 * Task-pool step that only forwards to ExitHandler.finishSync with the handler it was built with.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;

final class SyncRequestListener implements RunnerCallback {
	final ExitHandler owner;
	
	SyncRequestListener(ExitHandler handler) {
		this.owner = handler;
	}

    @Override
    public final void execute(Pair obj) {
        ExitHandler.finishSync(owner);
    }

}
