/*
 * Coordinates weather and check-in work through countdown tasks and shared static state. cityCode
 * gates every weather path: at zero or below, the location is refreshed instead of fetching. The
 * done flags and retry counters are shared with the live and prediction callbacks and the maintain
 * listeners, which together cap delayed retries at two per cycle until a new city or a maintain
 * run resets them. Each schedule method creates its named task only when TaskManager holds none by
 * that name.
 */
package com.brilezo.lock.task2;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.DelayedTask;
import com.brilezo.lock.event.TaskManager;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.service.LockLifeService;
import com.brilezo.lock.storage.NotificationStore;
import com.brilezo.lock.util.AppUtils;

public final class TaskScheduler {
    /**
     * Zero or below means no city is known yet; it is set through setCityCode.
     */
    public static int cityCode;
    static boolean liveDone;
    static boolean predictionDone;
    /**
     * Example: starting from 0, a first failure makes it 1 and schedules a retry, and a second
     * makes it 2 and schedules one more. A third makes it 3 and schedules nothing.
     */
    static int liveRetries;
    static int predictionRetries;

    public static void runScheduledTasks() {
        if (!NetworkUtils.isNetworkAvailable(AppConfig.context)) {
            return;
        }
        // Without a city, the method asks for a location refresh and returns; weather work waits
        // for setCityCode.
        if (cityCode <= 0) {
            if (LockLifeService.getInstance() != null) {
                LockLifeService.getInstance().refreshLocation();
            }
            return;
        }
        if (!liveDone) {
            // The pre-increment shares the cap with the callbacks, so a call here uses up one of
            // the two retries.
            int retries = ++liveRetries;
            if (retries <= 2) {
                scheduleLiveTask();
            }
        }
        if (!predictionDone) {
            int retries = ++predictionRetries;
            if (retries <= 2) {
                schedulePredictionTask();
            }
        }
    }

    public static void setCityCode(int cityCode) {
        TaskScheduler.cityCode = cityCode;
        // A new city restarts both cycles from scratch and sends one combined job that requests
        // live weather, then the prediction.
        liveDone = false;
        predictionDone = false;
        liveRetries = 0;
        predictionRetries = 0;
        if (NetworkUtils.isNetworkAvailable(AppConfig.context)) {
            WeatherFetchJob job = new WeatherFetchJob();
            if (AppConfig.taskPool != null) {
                AppConfig.taskPool.submit(null, null, job);
            }
        }
    }

    /**
     * Groups weather codes into icon indices 1 to 7, and any code not listed, including negatives,
     * maps to 0. Each code appears once, so case order does not matter: 46 gives 3 and 99 gives 0.
     */
    public static int mapWeatherCodeToIcon(int weatherCode) {
        switch(weatherCode) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 38:
        case 39:
        case 40:
        case 46:
        case 48:
        case 54:
        case 55:
            return 3;
        case 14:
        case 15:
        case 16:
        case 43:
        case 47:
        case 64:
        case 65:
            return 6;
        case 45:
        case 68:
            return 2;
        case 17:
        case 18:
        case 42:
        case 44:
        case 66:
        case 67:
        case 77:
        case 78:
            return 7;
        case 30:
        case 70:
            return 2;
        case 6:
        case 8:
        case 19:
        case 56:
        case 63:
        case 76:
            return 6;
        case 31:
        case 51:
        case 79:
            return 2;
        case 9:
        case 71:
            return 4;
        case 10:
        case 12:
        case 13:
        case 41:
        case 53:
        case 57:
        case 58:
            return 4;
        case 49:
        case 52:
        case 80:
        case 81:
            return 1;
        case 27:
        case 28:
        case 29:
            return 1;
        case 59:
        case 60:
        case 61:
        case 62:
        case 69:
        case 72:
        case 73:
        case 74:
        case 75:
            return 5;
        case 7:
        case 11:
        case 36:
            return 5;
        case 25:
        case 26:
            return 1;
        case 20:
        case 21:
        case 22:
            return 2;
        case 23:
        case 24:
            return 1;
        default:
            return 0;
        }
    }

    public static void scheduleLiveTask() {
        // The name is the key for the duplicate check; while a task with this name is registered,
        // further calls do nothing.
        if (TaskManager.getInstance().findTask("SingleLiveTast") == null) {
            CountdownTask task = new DelayedTask("SingleLiveTast");
            task.setUnlimited(false);
            // The task is not unlimited and has one remaining run, so it fires once, 150 seconds
            // out.
            task.setRemaining(1);
            task.scheduleAfterSeconds(150);
            task.onTick();
            TaskManager.getInstance().schedule(task, new SingleLiveTaskListener());
        }
    }

    public static int celsiusToFahrenheit(int celsius) {
        // Integer math truncates toward zero: 23 gives 207 / 5 = 41, plus 32 = 73, and -7 gives
        // -63 / 5 = -12, plus 32 = 20.
        return celsius * 9 / 5 + 32;
    }

    public static void schedulePredictionTask() {
        if (TaskManager.getInstance().findTask("SinglePreTast") == null) {
            CountdownTask task = new DelayedTask("SinglePreTast");
            task.setUnlimited(false);
            task.setRemaining(1);
            // Prediction retries fire after 120 seconds, sooner than live retries.
            task.scheduleAfterSeconds(120);
            task.onTick();
            TaskManager.getInstance().schedule(task, new SinglePreTaskListener());
        }
    }

    public static void scheduleCheckinTask() {
        if (TaskManager.getInstance().findTask("checkuserdatatask") == null) {
            CountdownTask task = new DelayedTask("checkuserdatatask");
            task.setUnlimited(true);
            task.setIntervalHours(8);
            NotificationStore store = new NotificationStore(AppConfig.context);
            long lastClick = store.getLastClick();
            store.release();
            if (lastClick > 0L) {
                // Resumes the 8-hour rhythm from the last stored check-in time: the delay is the
                // interval minus the time since then. If that time has already passed, the
                // fallback 120000 is used.
                long delay = task.getInterval() - (System.currentTimeMillis() - lastClick);
                if (delay < 0L) {
                    delay = 120000L;
                }
                task.scheduleAfter(delay);
            } else {
                // Without a stored time, the first run is 120 seconds plus a random part from
                // AppUtils.randomAbs(200).
                task.scheduleAfterSeconds(AppUtils.randomAbs(200) + 120);
            }
            task.onTick();
            TaskManager.getInstance().schedule(task, new CheckinTaskListener());
        }
    }

    public static void scheduleWeatherPredictionTask() {
        if (TaskManager.getInstance().findTask("weatherpremaintask") == null) {
            CountdownTask task = new DelayedTask("weatherpremaintask");
            task.setUnlimited(true);
            task.setIntervalHours(8);
            NotificationStore store = new NotificationStore(AppConfig.context);
            // PreMaintainTaskListener stamps this value with the current time on each run.
            long notifyCount = store.getNotifyCount();
            store.release();
            if (notifyCount > 0L) {
                long delay = task.getInterval() - (System.currentTimeMillis() - notifyCount);
                if (delay < 0L) {
                    delay = 120000L;
                }
                task.scheduleAfter(delay);
            } else {
                task.scheduleAfterSeconds(AppUtils.randomAbs(500) + 300);
            }
            task.onTick();
            TaskManager.getInstance().schedule(task, new PreMaintainTaskListener());
        }
    }

    public static void scheduleWeatherLiveTask() {
        if (TaskManager.getInstance().findTask("weatherlivemaintask") == null) {
            CountdownTask task = new DelayedTask("weatherlivemaintask");
            task.setUnlimited(true);
            // Live weather repeats every 2 hours, timed from the badge count that
            // LiveMaintainTaskListener stamps.
            task.setIntervalHours(2);
            NotificationStore store = new NotificationStore(AppConfig.context);
            long badgeCount = store.getBadgeCount();
            store.release();
            if (badgeCount > 0L) {
                long delay = task.getInterval() - (System.currentTimeMillis() - badgeCount);
                if (delay < 0L) {
                    delay = 120000L;
                }
                task.scheduleAfter(delay);
            } else {
                task.scheduleAfterSeconds(AppUtils.randomAbs(500) + 300);
            }
            task.onTick();
            TaskManager.getInstance().schedule(task, new LiveMaintainTaskListener());
        }
    }
}
