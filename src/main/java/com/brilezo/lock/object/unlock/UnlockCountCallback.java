/*
 * Progress events an unlock item sends: round done, retreat, restart.
 */
package com.brilezo.lock.object.unlock;

/**
 * 用于监听拖动元素的运动情况
 */
interface UnlockCountCallback {
	public abstract void onRoundComplete();
	public abstract void onRetreat();
	public abstract void onRoundRestart();
}
