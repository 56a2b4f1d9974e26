/*
 * Mutable holder for a forecast record with no checks or defaults. city, date and week are single
 * strings, while dressingTip, fl, temp, weather, weatherCode, weatherTitle and wind are string
 * arrays, and every field is null until set.
 */
package com.telmerex.module.weather.dtd.json;

public class ForecastWeatherInfo {
    private String city;
    private String date;
    /**
     * Array setters keep the caller's array and getters return that same array, so an edit made
     * through either side changes this object.
     */
    private String[] dressingTip;
    private String[] fl;
    private String[] temp;
    private String[] weather;
    private String[] weatherCode;
    private String[] weatherTitle;
    private String week;
    private String[] wind;
    public String getCity() {
        return city;
    }
    public String getDate() {
        return date;
    }
    public String[] getDressingTip() {
        return dressingTip;
    }
    public String[] getFl() {
        return fl;
    }
    public String[] getTemp() {
        return temp;
    }
    public String[] getWeather() {
        return weather;
    }
    public String[] getWeatherCode() {
        return weatherCode;
    }
    public String[] getWeatherTitle() {
        return weatherTitle;
    }
    public String getWeek() {
        return week;
    }
    public String[] getWind() {
        return wind;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public void setDate(String date) {
        this.date = date;
    }
    /**
     * No code here ties the seven arrays to a common length, so check each array's own length
     * before indexing into it.
     */
    public void setDressingTip(String[] dressingTip) {
        this.dressingTip = dressingTip;
    }
    public void setFl(String[] fl) {
        this.fl = fl;
    }
    public void setTemp(String[] temp) {
        this.temp = temp;
    }
    public void setWeather(String[] weather) {
        this.weather = weather;
    }
    public void setWeatherCode(String[] weatherCode) {
        this.weatherCode = weatherCode;
    }
    public void setWeatherTitle(String[] weatherTitle) {
        this.weatherTitle = weatherTitle;
    }
    public void setWeek(String week) {
        this.week = week;
    }
    public void setWind(String[] wind) {
        this.wind = wind;
    }
}
