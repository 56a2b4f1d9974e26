/*
 * Extends the json package's BaseResult to carry one WeatherLive, null until setWeatherLive stores
 * it. Its serialVersionUID value is the same as the one in ImmediateWeatherInfoResult.
 */
package com.telmerex.module.weather.dtd.v2json;

import com.telmerex.module.weather.dtd.json.BaseResult;

public class WeatherLiveResult extends BaseResult{

    private static final long serialVersionUID = -8336733226464755658L;
    
    private WeatherLive weatherLive;

    public WeatherLive getWeatherLive() {
        return weatherLive;
    }

    public void setWeatherLive(WeatherLive weatherLive) {
        this.weatherLive = weatherLive;
    }
    
    

}
