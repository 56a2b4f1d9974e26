/*
 * Extends BaseResult to carry one ImmediateWeatherInfo, which stays null until setWeather stores
 * it by reference.
 */
package com.telmerex.module.weather.dtd.json;

public class ImmediateWeatherInfoResult extends BaseResult {

    private static final long serialVersionUID = -8336733226464755658L;
    
    private ImmediateWeatherInfo weather;

    public ImmediateWeatherInfo getWeather() {
        return weather;
    }

    public void setWeather(ImmediateWeatherInfo weather) {
        this.weather = weather;
    }
    
    

}
