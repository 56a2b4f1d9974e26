/*
 * Keeps a WeatherElement's display fields current from broadcasts. A live-weather action copies
 * the message extra, plus the stored city, weather name and temperature label, onto the element. A
 * battery change copies level, scale and charging state. A time, time-zone or date change rebuilds
 * its clock, date and date format. The receiver only writes fields and triggers no redraw itself.
 */
package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.storage.WeatherStore;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

final class SceneStatusReceiver
extends BroadcastReceiver {
    /**
     * Element whose fields each matching broadcast overwrites; set once at construction.
     */
    final WeatherElement scene;

    SceneStatusReceiver(WeatherElement weatherElement) {
        this.scene = weatherElement;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.brilezo.lock.object.livewether")) {
            this.scene.weatherText = intent.getStringExtra("WetherMsg");
            // The store is opened for each weather broadcast and closed as soon as the three
            // values are read.
            WeatherStore weatherStore = new WeatherStore(AppConfig.context);
            this.scene.cityName = weatherStore.getCityName();
            this.scene.weatherName = weatherStore.getWeatherName();
            this.scene.temperature = weatherStore.getTemperatureLabel();
            weatherStore.close();
        }
        if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
            // Status 2 is the platform's charging code. A missing status defaults to 1, which
            // reads as not charging, and level and scale fall back to 0 and 100.
            int status = intent.getIntExtra("status", 1);
            this.scene.batteryLevel = intent.getIntExtra("level", 0);
            this.scene.batteryScale = intent.getIntExtra("scale", 100);
            boolean charging = status == 2;
            this.scene.charging = charging;
            if (this.scene.charging) {
                this.scene.batteryAnim = this.scene.batteryLevel / this.scene.batteryScale;
            }
        }
        if ("android.intent.action.TIMEZONE_CHANGED".equals(intent.getAction()) || "android.intent.action.TIME_SET".equals(intent.getAction()) || "android.intent.action.DATE_CHANGED".equals(intent.getAction())) {
            this.scene.time = null;
            this.scene.time = new Time();
            this.scene.time.setToNow();
            this.scene.date = null;
            this.scene.date = new Date(System.currentTimeMillis());
            if (this.scene.time != null) {
                this.scene.lastHour = this.scene.time.hour;
            }
            this.scene.dateFormat = null;
            // The day-format pattern is read again from string resources, so the new formatter
            // follows the current resource value.
            this.scene.dateFormat = new SimpleDateFormat(AppUtils.getStringSafe(AppConfig.context, R.string.wetherformartday));
        }
    }
}
