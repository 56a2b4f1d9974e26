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

    public final void setCityCode(String value) {
        store.setString(1018, value);
    }

    public final void saveWeather(String code, String cn, String en, String info, String daily, String city) {
        SharedPreferences.Editor editor = store.getEditor();
        if (editor != null) {
            editor.putString("1019", code == null ? "" : code);
            editor.putString("1013", cn == null ? "" : cn);
            editor.putString("1011", en == null ? "" : en);
            editor.putString("1012", info == null ? "" : info);
            editor.putString("1014", daily == null ? "" : daily);
            editor.putString("1015", city == null ? "" : city);
            editor.commit();
        }
    }

    public final void close() {
        if (store != null) {
            store.close();
        }
        store = null;
    }

    public final void setLastRefresh(long value) {
        store.setLong(1101, value);
    }

    public final void setCityNameEn(String value) {
        store.setString(10180, value);
    }

    public final String getCondition() {
        return store.getString(1019, "");
    }

    public final void setExpireTime(long value) {
        store.setLong(1010, value);
    }

    public final void setWindInfo(String value) {
        store.setString(1016, value);
    }

    public final String getCity() {
        boolean celsius = PrefsUtil.isCelsius(AppConfig.context);
        return store.getString(celsius ? 1018 : 10180, "");
    }

    public final void setCityName(String value) {
        store.setString(1001, value);
    }

    public final String getWindInfo() {
        return store.getString(1016, null);
    }

    public final void setCityCodeCn(String value) {
        store.setString(1003, value);
    }

    public final String getHumidity() {
        return store.getString(1015, null);
    }

    public final void setCityCodeEn(String value) {
        store.setString(10030, value);
    }

    public final String getPressure() {
        return store.getString(1013, null);
    }

    public final void setTimeZone(String value) {
        store.setString(1008, value);
    }

    public final String getVisibility() {
        return store.getString(1011, null);
    }

    public final void setSunrise(String value) {
        store.setString(10090, value);
    }

    public final String getUvIndex() {
        return store.getString(1012, null);
    }

    public final void setSunset(String value) {
        store.setString(1009, value);
    }

    public final long getUpdateTime() {
        return store.getLong(1000, 0L);
    }

    public final String getCityName() {
        return store.getString(1001, "");
    }

    public final String getCityCodeCn() {
        boolean celsius = PrefsUtil.isCelsius(AppConfig.context);
        return store.getString(celsius ? 1003 : 10030, "");
    }

    public final int getWeatherId() {
        return store.getInt(1002, 0);
    }

    public final void resetFlag() {
        store.setBoolean(1004, false);
    }

    public final String getTimeZone() {
        return store.getString(1008, "");
    }

    public final String getSunrise() {
        boolean celsius = PrefsUtil.isCelsius(AppConfig.context);
        return store.getString(celsius ? 1009 : 10090, "");
    }

    public final long getLastRefresh() {
        return store.getLong(1101, 0L);
    }
}
