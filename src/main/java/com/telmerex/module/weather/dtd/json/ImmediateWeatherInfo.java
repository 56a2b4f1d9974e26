package com.telmerex.module.weather.dtd.json;

/** The v1 live weather of ImmediateWeatherInfoResult; nothing reads its fields (v2json.WeatherLive does that job). */
public class ImmediateWeatherInfo {
}
