/*
 * Handles the answer to a live-weather request made by a WeatherFetchJob. Failures and business
 * errors raise TaskScheduler.liveRetries and schedule a delayed single retry while the count stays
 * at or below 2. A WeatherLiveResult is written into WeatherStore as city, weather name, Celsius
 * and Fahrenheit labels and summaries, icon index and extra details. It is then broadcast and
 * marked done, so runScheduledTasks stops retrying it.
 */
package com.brilezo.lock.task2;

import android.content.Intent;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.net.ResultCallback;
import com.brilezo.lock.storage.StatisticStore;
import com.brilezo.lock.storage.WeatherStore;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.util.Logger;
import com.telmerex.module.weather.dtd.json.BaseResult;
import com.telmerex.module.weather.dtd.v2json.WeatherLive;
import com.telmerex.module.weather.dtd.v2json.WeatherLiveResult;

final class LiveCallback implements ResultCallback {
    final WeatherFetchJob fetcher;

    LiveCallback(WeatherFetchJob fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public final void onFailure(Exception e) {
        Logger.logException(e);
        // Only a one-shot job is stopped here; the combined job keeps looping so it can still send
        // its prediction request.
        if (this.fetcher.oneShot) {
            this.fetcher.running = false;
        }
        TaskScheduler.liveRetries++;
        // The counter is shared with runScheduledTasks, so retries from both paths together stop
        // once the count passes 2.
        if (TaskScheduler.liveRetries <= 2) {
            TaskScheduler.scheduleLiveTask();
        }
    }

    @Override
    public final void onBusinessError(Object o) {
        if (this.fetcher.oneShot) {
            this.fetcher.running = false;
        }
        TaskScheduler.liveRetries++;
        if (TaskScheduler.liveRetries <= 2) {
            TaskScheduler.scheduleLiveTask();
        }
    }

    @Override
    public final void onSuccess(Object o) {
        try {
            if (this.fetcher.oneShot) {
                this.fetcher.running = false;
            }
            WeatherLiveResult liveResult;
            WeatherLive weatherLive;
            int icon;
            // Any other result type, or a missing context, leaves liveDone false so later runs can
            // retry.
            if ((o instanceof BaseResult)) {
                BaseResult result = (BaseResult) o;
                if ((result instanceof WeatherLiveResult)) {
                    liveResult = (WeatherLiveResult) result;
                } else {
                    liveResult = null;
                }
                if ((liveResult != null) && (AppConfig.context != null)) {
                    weatherLive = liveResult.getWeatherLive();
                    // A weather code that is not an integer throws NumberFormatException, which is
                    // caught below, so nothing is stored for that answer.
                    icon = TaskScheduler.mapWeatherCodeToIcon(Integer.parseInt(weatherLive.getWeatherCode()));
                    WeatherStore weather = new WeatherStore(AppConfig.context);
                    String city = weatherLive.getCity();
                    weather.setCityName(city);
                    weather.setWeatherName(weatherLive.getWeather());
                    // The temperature is truncated to an int before conversion: "23.7" gives 23,
                    // and 23 * 9 / 5 + 32 gives 73.
                    int tmpc = (int) Float.parseFloat(weatherLive.getTemp());
                    int tmpf = TaskScheduler.celsiusToFahrenheit(tmpc);
                    String cels = tmpc + AppUtils.getStringSafe(AppConfig.context, R.string.duc);
                    String fahr = tmpf + AppUtils.getStringSafe(AppConfig.context, R.string.duf);
                    weather.setCelsiusLabel(cels + " ");
                    weather.setFahrenheitLabel(fahr + " ");
                    weather.setCelsius("" + cels);
                    weather.setFahrenheit("" + fahr);
                    // The server's update time is passed here, and setUpdateTime is called again
                    // below with the local clock.
                    weather.setUpdateTime(Long.parseLong(weatherLive.getLastUpdateTime()));
                    String suffix = " " + weatherLive.getWeather();
                    String prefix = city + " ";
                    // Summary format is city, space, temperature text, space, weather name; the
                    // broadcast carries the Celsius version.
                    String tres1 = prefix + cels + suffix;
                    String tres2 = prefix + fahr + suffix;
                    weather.setCelsiusSummary(tres1);
                    weather.setFahrenheitSummary(tres2);
                    weather.setWeatherId(icon);
                    weather.setUpdateTime(System.currentTimeMillis());
                    weather.setExpireTime(System.currentTimeMillis());
                    weather.resetFlag();
                    String tipText = weatherLive.getAqlTip();
                    // Keeps only the text after the first underscore, so "a_b_c" becomes "b_c";
                    // text without an underscore is kept whole.
                    if ((tipText != null) && (tipText.indexOf("_") >= 0)) {
                        tipText = tipText.substring(tipText.indexOf("_") + 1);
                    }
                    weather.saveWeather(weatherLive.getWeather(), weatherLive.getPm(),
                            weatherLive.getWindDirection(), weatherLive.getWindSpeed(),
                            weatherLive.getHumidity(), tipText);
                    weather.close();
                    Intent intent = new Intent();
                    intent.setAction("com.brilezo.lock.object.livewether");
                    intent.putExtra("WetherType", icon);
                    intent.putExtra("WetherMsg", tres1);
                    AppConfig.context.sendBroadcast(intent);
                    StatisticStore stats = new StatisticStore(AppConfig.context);
                    // Each stored live result adds one to the statistic session count.
                    stats.setSessionCount(stats.getSessionCount() + 1);
                    stats.release();
                    TaskScheduler.liveDone = true;
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
            e.printStackTrace();
        }
    }
}
