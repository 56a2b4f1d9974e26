package com.brilezo.lock.object.json;

import java.io.Serializable;

/**
 * Date and weather each have an alignment mode array, an alignment X array and a gone-flag array.
 * Nothing here keeps any of them the same length.
 */
public class NewWeatherMsgBean extends BaseElementBean implements Serializable {

	private int[] dateAlignmentMode;

	private float[] dateAlignmentX;

	/**
	 * The elements are DateStyleBean objects, so each one also carries StyleBean and CssBean
	 * fields.
	 */
	private DateStyleBean[] dateStyle;

	private boolean[] goneDate;

	private boolean[] goneWeather;

	private int[] weatherAlignmentMode;

	private float[] weatherAlignmentX;

	private WeatherMsgBean[] weatherMsgBean;

	public int[] getDateAlignmentMode() {
		return dateAlignmentMode;
	}

	public void setDateAlignmentMode(int[] dateAlignmentMode) {
		this.dateAlignmentMode = dateAlignmentMode;
	}

	public float[] getDateAlignmentX() {
		return dateAlignmentX;
	}

	public void setDateAlignmentX(float[] dateAlignmentX) {
		this.dateAlignmentX = dateAlignmentX;
	}

	public DateStyleBean[] getDateStyle() {
		return dateStyle;
	}

	public void setDateStyle(DateStyleBean[] dateStyle) {
		this.dateStyle = dateStyle;
	}

	/**
	 * Returns the stored array itself, so writes through it change this bean. The same holds for
	 * IsGoneWeather.
	 */
	public boolean[] IsGoneDate() {
		return goneDate;
	}

	public void setGoneDate(boolean[] goneDate) {
		this.goneDate = goneDate;
	}

	public boolean[] IsGoneWeather() {
		return goneWeather;
	}

	public void setGoneWeather(boolean[] goneWeather) {
		this.goneWeather = goneWeather;
	}

	public int[] getWeatherAlignmentMode() {
		return weatherAlignmentMode;
	}

	public void setWeatherAlignmentMode(int[] weatherAlignmentMode) {
		this.weatherAlignmentMode = weatherAlignmentMode;
	}

	public float[] getWeatherAlignmentX() {
		return weatherAlignmentX;
	}

	public void setWeatherAlignmentX(float[] weatherAlignmentX) {
		this.weatherAlignmentX = weatherAlignmentX;
	}

	public WeatherMsgBean[] getWeatherMsgBean() {
		return weatherMsgBean;
	}

	public void setWeatherMsgBean(WeatherMsgBean[] weatherMsgBean) {
		this.weatherMsgBean = weatherMsgBean;
	}

}
