/*
 * Runner that sends live-weather and prediction requests for TaskScheduler.cityCode. It keeps its
 * thread in a loop until a callback clears running or the time limit ends it. Built without a
 * step, it sends live weather, then the prediction, once each. Built with a step, it is one-shot
 * and resends that one request on every pass.
 */
package com.brilezo.lock.task2;

import com.brilezo.lock.net.LockerApi;
import com.brilezo.lock.net.ResultCallback;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.telmerex.module.weather.dtd.v2json.WeatherLiveResult;
import com.telmerex.module.weather.dtd.v2json.WeatherPredictionResult;

final class WeatherFetchJob implements RunnerCallback {
    ResultCallback predictionCallback;
    ResultCallback liveCallback;
    /**
     * Cleared by the callbacks, or by the timeout in execute.
     */
    boolean running;
    /**
     * 0 selects live weather and 1 the prediction; any higher value sends nothing.
     */
    private int step;
    boolean oneShot;

    public WeatherFetchJob() {
        this.predictionCallback = new PredictionCallback(this);
        this.liveCallback = new LiveCallback(this);
        this.running = true;
        this.step = 0;
    }

    public WeatherFetchJob(int step) {
        this.predictionCallback = new PredictionCallback(this);
        this.liveCallback = new LiveCallback(this);
        this.running = true;
        this.step = step;
        this.oneShot = true;
    }

    private void advance() {
        this.step += 1;
    }

    /**
     * Issues the weather requests every half second until a callback stops
     * the job or a minute has passed.
     */
    @Override
    public final void execute(Pair pair) {
        long startTime = System.currentTimeMillis();
        while (this.running) {
            switch (this.step) {
            case 0:
                // A one-shot job stays on this step, so the same request repeats every 500 ms
                // until its callback stops the job.
                LockerApi.getWeatherLive(this.liveCallback, WeatherLiveResult.class, "" + TaskScheduler.cityCode);
                if (!this.oneShot) {
                    advance();
                    break;
                } else {
                    break;
                }
            case 1:
                LockerApi.getWeatherPrediction(this.predictionCallback, WeatherPredictionResult.class, "" + TaskScheduler.cityCode);
                if (!this.oneShot) {
                    advance();
                    break;
                } else {
                    break;
                }
            default:
                break;
            }
            try {
                if (System.currentTimeMillis() - startTime > 60000L) {
                    this.running = false;
                } else {
                    Thread.sleep(500L);
                }
            } catch (InterruptedException e) {
                // An interrupt only skips the pause; the loop keeps running.
                e.printStackTrace();
            }
        }
    }
}
