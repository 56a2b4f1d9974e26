/*
 * Listener for the delayed live-weather retry; when it fires, it submits a one-shot live fetch,
 * step 0, if a task pool exists.
 */
package com.brilezo.lock.task2;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.TaskListener;

final class SingleLiveTaskListener implements TaskListener {
    @Override
	public final void onTrigger(CountdownTask task) {
        if (AppConfig.taskPool != null) {
            AppConfig.taskPool.submit(null, null, new WeatherFetchJob(0));
        }
    }
}
