/*
 * Caches weather data under numeric keys of one RmsStore: single setters write one value each,
 * saveWeather writes six text fields in one editor commit, and getters read the values back.
 * Temperature, summary and label are stored twice, with each Fahrenheit key ten times the Celsius
 * one (1018/10180, 1003/10030, 1009/10090). Their getters pick a key at every call from
 * PrefsUtil.isCelsius, so both variants must be written for either unit to show a value.
 */
package com.brilezo.lock.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilezo.lock.config.AppConfig;
import com.telmerex.flocker.common.PrefsUtil;

public final class WeatherStore {
    private RmsStore store = null;

    public WeatherStore(Context context) {
        store = new RmsStore(context, "qig@Wether_2.7.4");
    }

    public final void clear() {
        store.clear2();
    }

    public final void setWeatherId(int value) {
        store.setInt(1002, value);
    }

    public final void setUpdateTime(long value) {
        store.setLong(1000, value);
    }

    public final void setCelsius(String value) {
        store.setString(1018, value);
    }

    /**
     * Null arguments are stored as "", and a null editor makes the call do nothing. The string
     * keys use the same numbers the getters read, such as "1019" for getCondition. commit writes
     * all six values as one batch and blocks until done, and its result is ignored.
     */
    public final void saveWeather(String weather, String pm, String windDirection, String windSpeed, String humidity, String aqiTip) {
        SharedPreferences.Editor editor = store.getEditor();
        if (editor != null) {
            editor.putString("1019", weather == null ? "" : weather);
            editor.putString("1013", pm == null ? "" : pm);
            editor.putString("1011", windDirection == null ? "" : windDirection);
            editor.putString("1012", windSpeed == null ? "" : windSpeed);
            editor.putString("1014", humidity == null ? "" : humidity);
            editor.putString("1015", aqiTip == null ? "" : aqiTip);
            editor.commit();
        }
    }

    /**
     * A second close does nothing, but every other method throws once store is null.
     */
    public final void close() {
        if (store != null) {
            store.close();
        }
        store = null;
    }

    public final void setLastRefresh(long value) {
        store.setLong(1101, value);
    }

    public final void setFahrenheit(String value) {
        store.setString(10180, value);
    }

    public final String getCondition() {
        return store.getString(1019, "");
    }

    public final void setExpireTime(long value) {
        store.setLong(1010, value);
    }

    public final void setPrediction(String value) {
        store.setString(1016, value);
    }

    /**
     * The unit is read from AppConfig.context at each call, so a unit change shows on the next
     * read without rewriting the cache.
     */
    public final String getTemperature() {
        boolean celsius = PrefsUtil.isCelsius(AppConfig.context);
        return store.getString(celsius ? 1018 : 10180, "");
    }

    public final void setCityName(String value) {
        store.setString(1001, value);
    }

    /**
     * This getter, getAqiTip, getPm, getWindDirection and getWindSpeed return null, not "", when
     * nothing was stored; after saveWeather the last four read at least "".
     */
    public final String getPrediction() {
        return store.getString(1016, null);
    }

    public final void setCelsiusSummary(String value) {
        store.setString(1003, value);
    }

    public final String getAqiTip() {
        return store.getString(1015, null);
    }

    public final void setFahrenheitSummary(String value) {
        store.setString(10030, value);
    }

    public final String getPm() {
        return store.getString(1013, null);
    }

    public final void setWeatherName(String value) {
        store.setString(1008, value);
    }

    public final String getWindDirection() {
        return store.getString(1011, null);
    }

    public final void setFahrenheitLabel(String value) {
        store.setString(10090, value);
    }

    public final String getWindSpeed() {
        return store.getString(1012, null);
    }

    public final void setCelsiusLabel(String value) {
        store.setString(1009, value);
    }

    /**
     * 0L means no update time has been stored.
     */
    public final long getUpdateTime() {
        return store.getLong(1000, 0L);
    }

    public final String getCityName() {
        return store.getString(1001, "");
    }

    public final String getSummary() {
        boolean celsius = PrefsUtil.isCelsius(AppConfig.context);
        return store.getString(celsius ? 1003 : 10030, "");
    }

    public final int getWeatherId() {
        return store.getInt(1002, 0);
    }

    public final void resetFlag() {
        store.setBoolean(1004, false);
    }

    public final String getWeatherName() {
        return store.getString(1008, "");
    }

    public final String getTemperatureLabel() {
        boolean celsius = PrefsUtil.isCelsius(AppConfig.context);
        return store.getString(celsius ? 1009 : 10090, "");
    }

    public final long getLastRefresh() {
        return store.getLong(1101, 0L);
    }
}
