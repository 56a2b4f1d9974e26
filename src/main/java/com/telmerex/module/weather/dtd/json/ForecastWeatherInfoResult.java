/*
 * Extends BaseResult to carry one ForecastWeatherInfo, which stays null until setWeather stores it
 * by reference.
 */
package com.telmerex.module.weather.dtd.json;

public class ForecastWeatherInfoResult extends BaseResult {

    private static final long serialVersionUID = 9056318995273741528L;
    
    private ForecastWeatherInfo weather;

    public ForecastWeatherInfo getWeather() {
        return weather;
    }

    public void setWeather(ForecastWeatherInfo weather) {
        this.weather = weather;
    }
    

}
