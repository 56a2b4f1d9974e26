/*
 * In group mode, each onStart raises the owner's openedCount, and on reaching the item count it
 * zeroes the count and starts the open task. onStop lowers the count but never below zero, and
 * onFinish starts the task when the counts already match.
 */
package com.brilezo.lock.object.unlock;

final class UnlockStateListener implements TaskCallback {
	UnlockStateListener(final UnlockObject3 unlockObject){
		this.unlockObject = unlockObject;
	}

	@Override
	public synchronized final void onStart() {
		if(unlockObject.modeGroup){
			++unlockObject.openedCount;
			if(null != unlockObject.items
					&& unlockObject.openedCount == unlockObject.items.length){
				unlockObject.openedCount = 0;
				UnlockObject3.startOpenTask(unlockObject);
			}
		}
	}

	@Override
	public synchronized final void onStop() {
		if(unlockObject.openedCount > 0){
			--unlockObject.openedCount;
		}
	}

	@Override
	public synchronized final void onFinish() {
		if(null != unlockObject.items && unlockObject.openedCount == unlockObject.items.length){
			unlockObject.openedCount = 0;
			UnlockObject3.startOpenTask(unlockObject);
		}
	}

	final UnlockObject3 unlockObject;
}
