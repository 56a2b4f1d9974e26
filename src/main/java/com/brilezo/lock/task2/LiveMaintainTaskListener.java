/*
 * Listener for the repeating live-weather task. Without a city code it only asks LockLifeService
 * to refresh the location; otherwise it restarts the live-weather cycle with a one-shot fetch.
 */
package com.brilezo.lock.task2;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.TaskListener;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.service.LockLifeService;
import com.brilezo.lock.storage.NotificationStore;
import com.brilezo.lock.util.Logger;

final class LiveMaintainTaskListener implements TaskListener {
    @Override
    public final void onTrigger(CountdownTask task) {
        try {
            if (TaskScheduler.cityCode <= 0) {
                if (LockLifeService.getInstance() != null) {
                    LockLifeService.getInstance().refreshLocation();
                }
            } else {
                NotificationStore store = new NotificationStore(AppConfig.context);
                // The current time is stored as the badge count, which scheduleWeatherLiveTask
                // reads to time the next run from this one.
                store.setBadgeCount(System.currentTimeMillis());
                store.release();
                TaskScheduler.liveDone = false;
                TaskScheduler.liveRetries = 0;
                // Offline, the fetch is skipped, but liveDone and the counter are still reset.
                if (NetworkUtils.isNetworkAvailable(AppConfig.context) && AppConfig.taskPool != null) {
                    AppConfig.taskPool.submit(null, null, new WeatherFetchJob(0));
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
            e.printStackTrace();
        }
    }
}
