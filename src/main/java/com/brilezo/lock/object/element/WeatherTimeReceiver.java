/*
 * Routes broadcasts to a WeatherScene. A live-weather action reloads the day or night file for the
 * weather type in the intent, and a time, time-zone or date change replaces the scene's cached
 * Date.
 */
package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

final class WeatherTimeReceiver
extends BroadcastReceiver {
    final WeatherScene scene;

    WeatherTimeReceiver(WeatherScene weatherScene) {
        this.scene = weatherScene;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.brilezo.lock.object.livewether".equals(intent.getAction())) {
            try {
                // The type defaults to 0 and is used only when both lists have an entry at that
                // index; any failure is printed and dropped.
                int weatherType = intent.getIntExtra("WetherType", 0);
                // Storing the current state here stops onInit from reloading for the same half of
                // the day.
                this.scene.isDaytime = this.scene.isDaytime();
                boolean daytime = this.scene.isDaytime();
                if (this.scene.morningFileNames != null && this.scene.nightFileNames != null && this.scene.morningFileNames.size() > weatherType && this.scene.nightFileNames.size() > weatherType) {
                    String fileName = daytime ? this.scene.morningFileNames.get(weatherType) : this.scene.nightFileNames.get(weatherType);
                    this.scene.loadWeatherFile(fileName, this.scene.getElementId());
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("android.intent.action.TIMEZONE_CHANGED".equals(intent.getAction()) || "android.intent.action.TIME_SET".equals(intent.getAction()) || "android.intent.action.DATE_CHANGED".equals(intent.getAction())) {
            // isDaytime() resets this Date on each call anyway, so the change only supplies a
            // fresh object.
            this.scene.currentTime = null;
            this.scene.currentTime = new Date(System.currentTimeMillis());
        }
    }
}
