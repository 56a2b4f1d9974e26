package com.brilezo.lock.object.json;

import java.io.Serializable;

/**
 * Serializable holder of the V3 weather UI lists: effects, icons, hdpi icon paths, morning and
 * night file names, plus boot variants of the effect path and of the morning and night names.
 * Setters store and getters return the same array object, so changing a returned array changes the
 * bean.
 */
public class WeatherUiV3Bean extends BaseElementBean implements Serializable {

	/**
	 * Every array is null until its setter runs, so readers must handle null.
	 */
	private String[] bootWeatherEffectPath;

	private String[] bootWeatherMorningFileName;

	private String[] bootWeatherNightFileName;

	/**
	 * False unless set.
	 */
	private boolean goneWeather;

	private String[] weatherEffect;

	private String[] weatherIcon;

	private String[] weatherIconHdpiPath;

	private String[] weatherMorningFileName;

	private String[] weatherNightFileName;

	public String[] getBootWeatherEffectPath() {
		return bootWeatherEffectPath;
	}

	public void setBootWeatherEffectPath(String[] bootWeatherEffectPath) {
		this.bootWeatherEffectPath = bootWeatherEffectPath;
	}

	public String[] getBootWeatherMorningFileName() {
		return bootWeatherMorningFileName;
	}

	public void setBootWeatherMorningFileName(String[] bootWeatherMorningFileName) {
		this.bootWeatherMorningFileName = bootWeatherMorningFileName;
	}

	public String[] getBootWeatherNightFileName() {
		return bootWeatherNightFileName;
	}

	public void setBootWeatherNightFileName(String[] bootWeatherNightFileName) {
		this.bootWeatherNightFileName = bootWeatherNightFileName;
	}

	public boolean isGoneWeather() {
		return goneWeather;
	}

	public void setGoneWeather(boolean goneWeather) {
		this.goneWeather = goneWeather;
	}

	public String[] getWeatherEffect() {
		return weatherEffect;
	}

	public void setWeatherEffect(String[] weatherEffect) {
		this.weatherEffect = weatherEffect;
	}

	public String[] getWeatherIcon() {
		return weatherIcon;
	}

	public void setWeatherIcon(String[] weatherIcon) {
		this.weatherIcon = weatherIcon;
	}

	public String[] getWeatherIconHdpiPath() {
		return weatherIconHdpiPath;
	}

	public void setWeatherIconHdpiPath(String[] weatherIconHdpiPath) {
		this.weatherIconHdpiPath = weatherIconHdpiPath;
	}

	public String[] getWeatherMorningFileName() {
		return weatherMorningFileName;
	}

	public void setWeatherMorningFileName(String[] weatherMorningFileName) {
		this.weatherMorningFileName = weatherMorningFileName;
	}

	public String[] getWeatherNightFileName() {
		return weatherNightFileName;
	}

	public void setWeatherNightFileName(String[] weatherNightFileName) {
		this.weatherNightFileName = weatherNightFileName;
	}

}
