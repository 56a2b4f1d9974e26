/*
 * Handles the answer to a weather-prediction request. A WeatherPredictionResult is serialized to
 * JSON with Gson, stored in WeatherStore, announced with a broadcast and marked done. Failures and
 * business errors count toward TaskScheduler.predictionRetries and schedule a delayed single retry
 * while it stays at or below 2.
 */
package com.brilezo.lock.task2;

import android.content.Intent;

import com.google.gson.Gson;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.net.ResultCallback;
import com.brilezo.lock.storage.WeatherStore;
import com.brilezo.lock.util.Logger;
import com.telmerex.module.weather.dtd.v2json.WeatherPrediction;
import com.telmerex.module.weather.dtd.v2json.WeatherPredictionResult;

final class PredictionCallback implements ResultCallback {
    final WeatherFetchJob fetcher;

    PredictionCallback(WeatherFetchJob fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public final void onFailure(Exception e) {
        Logger.logException(e);
        // Unlike the live callback, this stops the job whether or not it is one-shot, which ends
        // the combined job's loop.
        this.fetcher.running = false;
        TaskScheduler.predictionRetries++;
        if (TaskScheduler.predictionRetries <= 2) {
            TaskScheduler.schedulePredictionTask();
        }
    }

    @Override
    public final void onBusinessError(Object o) {
        this.fetcher.running = false;
        TaskScheduler.predictionRetries++;
        if (TaskScheduler.predictionRetries <= 2) {
            TaskScheduler.schedulePredictionTask();
        }
    }

    @Override
    public final void onSuccess(Object o) {
        this.fetcher.running = false;
        WeatherPrediction predictionResult;
        // Any other result type leaves predictionDone false, so runScheduledTasks may schedule
        // another attempt.
        if ((o instanceof WeatherPredictionResult)) {
            WeatherPredictionResult result = (WeatherPredictionResult) o;
            if (result != null) {
                predictionResult = result.getWeatherPrediction();
                Gson gs = new Gson();

                // The stored string is the JSON form of the whole prediction object.
                String response = gs.toJson(predictionResult);
                WeatherStore weather = new WeatherStore(AppConfig.context);
                weather.setPrediction(response);
                weather.close();
                Intent intent = new Intent();
                intent.setAction("com.brilezo.lock.object.prewether");
                AppConfig.context.sendBroadcast(intent);
                TaskScheduler.predictionDone = true;
            }
        }
    }
}
