package com.telmerex.module.weather.dtd.v2json;

/**
 * Live weather where every field, including temp, humidity and lastUpdateTime, is kept as a raw
 * string with no parsing here.
 */
public class WeatherLive {
    private String city;
    private String weather;
    private String weatherCode;
    private String temp;
    private String humidity;
    private String pm;
    private String aqlTip;
    private String windDirection;
    private String windSpeed;
    private String lastUpdateTime;

    public String getCity() {
        return city;
    }

    public String getWeather() {
        return weather;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    public String getTemp() {
        return temp;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getPm() {
        return pm;
    }

    public String getAqlTip() {
        return aqlTip;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setPm(String pm) {
        this.pm = pm;
    }

    public void setAqlTip(String aqlTip) {
        this.aqlTip = aqlTip;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
