/*
 * Background task queued when the lock is pressed; it stamps the owner's recordStartTime, then
 * runs the monitor's recording loop.
 */
package com.brilezo.lock.object.unlock;

import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;

final class UnlockStartListener implements RunnerCallback {
		final UnlockObject2 owner;

		UnlockStartListener(UnlockObject2 unlockObject) {
			this.owner = unlockObject;
		}

		@Override
		public final void execute(Pair pair) {
			this.owner.recordStartTime = System.currentTimeMillis();
			this.owner.timer.recordLoop();
		}

	}
