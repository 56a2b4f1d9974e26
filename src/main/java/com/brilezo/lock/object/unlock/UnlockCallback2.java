/*
 * Counts finished elements for an UnlockElementObject in mode-0 layouts and starts the unlock once
 * every element is done. Reaching elements.length resets the count and stamps startTime. If a
 * slide listener exists and no unlock is already running, it sets unlocking and submits one
 * UnlockTask2 to the shared task pool. All methods synchronize on this callback, so count changes
 * and the full-count check don't interleave.
 */
package com.brilezo.lock.object.unlock;

import com.brilezo.lock.config.AppConfig;

final class UnlockCallback2 implements ElementCallback {
	final UnlockElementObject owner;

	UnlockCallback2(UnlockElementObject owner) {
		this.owner = owner;
	}

	@Override
	public final synchronized void onElementDone() {
		if (owner.typedMode) {
			owner.finishedCount += 1;
			if ((owner.elements != null)
					&& (owner.finishedCount == owner.elements.length)) {
				owner.finishedCount = 0;
				owner.startTime = System.currentTimeMillis();
				if ((owner.slideListener != null) && (!owner.unlocking)) {
					owner.unlocking = true;
					if (AppConfig.taskPool != null)
						AppConfig.taskPool.submit(null, "unlockComEle",
								new UnlockTask2(owner));
				}
			}
		}
	}

	@Override
	public final synchronized void onElementReset() {
		// Clamped at zero, so a reset with nothing counted is ignored.
		if (owner.finishedCount > 0)
			owner.finishedCount -= 1;
	}

	@Override
	public final synchronized void checkAllDone() {
		if ((owner.elements != null)
				&& (owner.finishedCount == owner.elements.length)) {
			owner.finishedCount = 0;
			owner.startTime = System.currentTimeMillis();
			if ((owner.slideListener != null) && (!owner.unlocking)) {
				owner.unlocking = true;
				if (AppConfig.taskPool != null)
					AppConfig.taskPool.submit(null, "unlockComEle", new UnlockTask2(
							owner));
			}
		}
	}
}
