/*
 * Runs when a task completes and ignores its result. It marks statistics as started with the
 * current time, calls into the Flurry library with the application context and an API key, and
 * reports daily statistics when StatisticStore says this is the first run.
 */
package com.telmerex.flocker.settings;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.storage.StatisticStore;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;

final class MainStartupCallback implements RunnerCallback {
	final MainActivity activity;

	MainStartupCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void execute(Pair result) {
		try {
			AppConfig.statsStarted = true;
			AppConfig.statsStartTime = System.currentTimeMillis();
			com.flurry.android.s.b();
			com.flurry.android.s.a(activity.getApplicationContext(), "YOUR_FLURRY_API_KEY");
			StatisticStore store = new StatisticStore(AppConfig.context);
			if (store.isFirstRun()) {
				// 第一次运行锁屏应用
				LockTracker.reportDaily();
			}
			// The store is released whether or not this was the first run.
			store.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
