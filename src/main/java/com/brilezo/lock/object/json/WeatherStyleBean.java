package com.brilezo.lock.object.json;

import java.io.Serializable;

/**
 * Extends nothing but Object, so every field that Java serialization writes is declared here.
 */
public class WeatherStyleBean implements Serializable {

	/**
	 * BottomColor, Bottom and Lightning each have their own X and Y. None of them is
	 * range-checked.
	 */
	private float batteryBottomColorX;

	private float batteryBottomColorY;

	private float batteryBottomX;

	private float batteryBottomY;

	private float batteryLightningX;

	private float batteryLightningY;

	/**
	 * Serializing this throws NotSerializableException if a non-null chargingnumber, dateStyle or
	 * timeStyle is of a class that is not Serializable. weatherMsg's class is Serializable.
	 */
	private ChargingNumberBean chargingnumber;

	private DateStyleBean dateStyle;

	/**
	 * Names with an underscore, such as fileName_BatteryLightning, keep the underscore in the
	 * getter and setter names too.
	 */
	private String fileName_BatteryLightning;

	/**
	 * Bottom files come in green and red, while Color files add yellow, so the two sets differ in
	 * size.
	 */
	private String fileName_Bottom_Green;

	private String fileName_Bottom_Red;

	private String fileName_Color_Green;

	private String fileName_Color_Red;

	private String fileName_Color_Yellow;

	/**
	 * An int with no range check. The setter stores any value.
	 */
	private int layer;

	private TimeStyleBean timeStyle;

	private WeatherMsgBean weatherMsg;

	public float getBatteryBottomColorX() {
		return batteryBottomColorX;
	}

	public void setBatteryBottomColorX(float batteryBottomColorX) {
		this.batteryBottomColorX = batteryBottomColorX;
	}

	public float getBatteryBottomColorY() {
		return batteryBottomColorY;
	}

	public void setBatteryBottomColorY(float batteryBottomColorY) {
		this.batteryBottomColorY = batteryBottomColorY;
	}

	public float getBatteryBottomX() {
		return batteryBottomX;
	}

	public void setBatteryBottomX(float batteryBottomX) {
		this.batteryBottomX = batteryBottomX;
	}

	public float getBatteryBottomY() {
		return batteryBottomY;
	}

	public void setBatteryBottomY(float batteryBottomY) {
		this.batteryBottomY = batteryBottomY;
	}

	public float getBatteryLightningX() {
		return batteryLightningX;
	}

	public void setBatteryLightningX(float batteryLightningX) {
		this.batteryLightningX = batteryLightningX;
	}

	public float getBatteryLightningY() {
		return batteryLightningY;
	}

	public void setBatteryLightningY(float batteryLightningY) {
		this.batteryLightningY = batteryLightningY;
	}

	public ChargingNumberBean getChargingnumber() {
		return chargingnumber;
	}

	public void setChargingnumber(ChargingNumberBean chargingnumber) {
		this.chargingnumber = chargingnumber;
	}

	public DateStyleBean getDateStyle() {
		return dateStyle;
	}

	public void setDateStyle(DateStyleBean dateStyle) {
		this.dateStyle = dateStyle;
	}

	public String getFileName_BatteryLightning() {
		return fileName_BatteryLightning;
	}

	public void setFileName_BatteryLightning(String fileName_BatteryLightning) {
		this.fileName_BatteryLightning = fileName_BatteryLightning;
	}

	public String getFileName_Bottom_Green() {
		return fileName_Bottom_Green;
	}

	public void setFileName_Bottom_Green(String fileName_Bottom_Green) {
		this.fileName_Bottom_Green = fileName_Bottom_Green;
	}

	public String getFileName_Bottom_Red() {
		return fileName_Bottom_Red;
	}

	public void setFileName_Bottom_Red(String fileName_Bottom_Red) {
		this.fileName_Bottom_Red = fileName_Bottom_Red;
	}

	public String getFileName_Color_Green() {
		return fileName_Color_Green;
	}

	public void setFileName_Color_Green(String fileName_Color_Green) {
		this.fileName_Color_Green = fileName_Color_Green;
	}

	public String getFileName_Color_Red() {
		return fileName_Color_Red;
	}

	public void setFileName_Color_Red(String fileName_Color_Red) {
		this.fileName_Color_Red = fileName_Color_Red;
	}

	public String getFileName_Color_Yellow() {
		return fileName_Color_Yellow;
	}

	public void setFileName_Color_Yellow(String fileName_Color_Yellow) {
		this.fileName_Color_Yellow = fileName_Color_Yellow;
	}

	public int getLayer() {
		return layer;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public TimeStyleBean getTimeStyle() {
		return timeStyle;
	}

	public void setTimeStyle(TimeStyleBean timeStyle) {
		this.timeStyle = timeStyle;
	}

	public WeatherMsgBean getWeatherMsg() {
		return weatherMsg;
	}

	public void setWeatherMsg(WeatherMsgBean weatherMsg) {
		this.weatherMsg = weatherMsg;
	}

}
