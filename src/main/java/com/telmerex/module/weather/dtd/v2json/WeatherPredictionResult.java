/*
 * Extends the json package's BaseResult to carry one WeatherPrediction, which stays null until
 * setWeatherPrediction stores it. The object is kept by reference, not copied.
 */
package com.telmerex.module.weather.dtd.v2json;

import com.telmerex.module.weather.dtd.json.BaseResult;

public class WeatherPredictionResult extends BaseResult{

    private static final long serialVersionUID = -3747538345181250611L;
    private WeatherPrediction weatherPrediction;
    public WeatherPrediction getWeatherPrediction() {
        return weatherPrediction;
    }
    public void setWeatherPrediction(WeatherPrediction weatherPrediction) {
        this.weatherPrediction = weatherPrediction;
    }
    
}
