package com.brilezo.lock.object.json;

import java.io.Serializable;
import java.util.List;

public class WeatherListBean extends BaseElementBean implements Serializable {

	/**
	 * Morning and night skins are separate String[][] arrays, with no check that the two have the
	 * same shape.
	 */
	private String[][] skinFileNameMorning;

	private String[][] skinFileNameNight;

	private List<WeatherBackBean> weatherBackBean;

	public String[][] getSkinFileNameMorning() {
		return skinFileNameMorning;
	}

	public void setSkinFileNameMorning(String[][] skinFileNameMorning) {
		this.skinFileNameMorning = skinFileNameMorning;
	}

	public String[][] getSkinFileNameNight() {
		return skinFileNameNight;
	}

	public void setSkinFileNameNight(String[][] skinFileNameNight) {
		this.skinFileNameNight = skinFileNameNight;
	}

	public List<WeatherBackBean> getWeatherBackBean() {
		return weatherBackBean;
	}

	/**
	 * Stores the caller's list itself. For Java serialization to succeed, the list object must
	 * also be Serializable, as ArrayList is.
	 */
	public void setWeatherBackBean(List<WeatherBackBean> weatherBackBean) {
		this.weatherBackBean = weatherBackBean;
	}

	/** One weather background: its morning and night file. */
	public static class WeatherBackBean implements Serializable {

		/**
		 * As a static nested class, WeatherBackBean holds no hidden reference to a
		 * WeatherListBean, so it can be built and serialized on its own.
		 */
		private String fileNameMorning;

		private String fileNameNight;

		public String getFileNameMorning() {
			return fileNameMorning;
		}

		public void setFileNameMorning(String fileNameMorning) {
			this.fileNameMorning = fileNameMorning;
		}

		public String getFileNameNight() {
			return fileNameNight;
		}

		public void setFileNameNight(String fileNameNight) {
			this.fileNameNight = fileNameNight;
		}
	}

}
