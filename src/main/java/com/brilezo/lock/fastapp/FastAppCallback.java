/*
 * Pool task submitted from FastAppActivity.onResume that builds a FastAppRenderer and installs it
 * as the activity renderer's listener; any exception is swallowed, leaving no listener.
 */
package com.brilezo.lock.fastapp;

import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;

final class FastAppCallback implements RunnerCallback {
	final FastAppActivity activity;

	FastAppCallback(FastAppActivity father) {
		activity = father;
	}

	@Override
	public final void execute(Pair argument) {
		try {
			FastAppRenderer listener = new FastAppRenderer(
					activity, activity);
			activity.renderer.setListener(listener);
		} catch (Exception e) {
		}
	}
}
