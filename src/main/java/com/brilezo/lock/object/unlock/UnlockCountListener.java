/*
 * Counts item rounds for UnlockObject and submits an UnlockCommonTask, writing directly into the
 * owner's count, timer and started fields. In one mode the task fires only when every item
 * completes within the time limit, while a restart fires it in either mode. The started flag
 * blocks further submissions until setPaused clears it.
 */
package com.brilezo.lock.object.unlock;

import com.brilezo.lock.config.AppConfig;

final class UnlockCountListener implements UnlockCountCallback {
	final UnlockObject owner;
	
	UnlockCountListener(UnlockObject owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onRoundComplete() {
		if (owner.mIsOneMode) {
			if(owner.mLastTime == 0) {
				owner.mLastTime = System.currentTimeMillis();
			}
			owner.count++;
			long currentLeftTime = System.currentTimeMillis() - owner.mLastTime;
			// Example with three items and time 2000: the first completion at t sets mLastTime to
			// t, and the third at t+1500 makes count 3; since 1500 < 2000 the unlock runs. A time
			// of 0 or less disables the limit.
			if (owner.mItems != null && owner.count == owner.mItems.length) {
				// 所有元素在限定时间内完成，触发解锁
				if(owner.time <= 0 || currentLeftTime < owner.time){
					owner.count = 0;
					owner.mLastTime = System.currentTimeMillis();
					owner.startTime = System.currentTimeMillis();
					if (owner.slideListener != null && !owner.started) {
						owner.started = true;
						UnlockCommonTask r = new UnlockCommonTask(owner);
						AppConfig.taskPool.submit(null,
								"unlockComOldEle",
								r);
					}
				}
			}
		}
	}

	@Override
	public final void onRetreat() {
		if (owner.mIsOneMode && owner.time > 0) {
			// Clearing mLastTime makes the next completion restart the timer.
			owner.mLastTime = 0;
			if(owner.count > 0) {
				owner.count--;
			}
		}
	}

	@Override
	public final void onRoundRestart() {
		owner.startTime = System.currentTimeMillis();
		if (owner.slideListener != null && !owner.started) {
			owner.started = true;
			UnlockCommonTask r = new UnlockCommonTask(owner);
			AppConfig.taskPool.submit(null,
					"unlockComOldEle",
					r);
		}
	}
}
