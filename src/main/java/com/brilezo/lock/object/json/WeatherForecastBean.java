package com.brilezo.lock.object.json;

import java.io.Serializable;

/**
 * Holds two groups of file names, sizes and positions, one prefixed liveWeather and one weatherF,
 * plus viewWidth and viewHeight. No serialVersionUID is declared, so Java derives one from the
 * class's fields and methods. Changing them makes earlier serialized copies fail to read back.
 * BaseElementBean's fields enter the stream only if that class is itself Serializable; otherwise
 * it needs an accessible no-argument constructor for reading back.
 */
public class WeatherForecastBean extends BaseElementBean implements Serializable {

	/**
	 * Each file name has an Hdpi twin with its own setter. Nothing here keeps a name and its twin
	 * in step, so both must be set.
	 */
	private String liveWeatherDuFileName;

	private String liveWeatherDuHdpiFileName;

	/**
	 * Sizes and positions are floats with no range check. Setters accept zero, negatives or NaN as
	 * given.
	 */
	private float liveWeatherDuHeight;

	private float liveWeatherDuWidth;

	private String liveWeatherErrorFileName;

	private String liveWeatherErrorHdpiFileName;

	private float liveWeatherErrorHeight;

	private float liveWeatherErrorWidth;

	/**
	 * No length check ties this array to liveWeatherHdpiFileName. The setter stores the caller's
	 * array itself, so later edits to it show here.
	 */
	private String[] liveWeatherFileName;

	private String[] liveWeatherHdpiFileName;

	private float liveWeatherHeight;

	/**
	 * Unlike Du and Error, the HuaShiDu files have no width or height of their own.
	 */
	private String liveWeatherHuaShiDuFileName;

	private String liveWeatherHuaShiDuHdpiFileName;

	private float liveWeatherWidth;

	private float liveWeatherX;

	private float liveWeatherY;

	/**
	 * Single values for the bean, not split between the liveWeather and weatherF groups.
	 */
	private float viewHeight;

	private float viewWidth;

	private String weatherFDuFileName;

	private String weatherFDuHdpiFileName;

	private float weatherFDuHeight;

	private float weatherFDuWidth;

	private String weatherFErrorFileName;

	private String weatherFErrorHdpiFileName;

	private float weatherFErrorHeight;

	private float weatherFErrorWidth;

	/**
	 * Likewise stored as passed, with no check that its length matches weatherFHdpiFileName.
	 */
	private String[] weatherFFileName;

	/**
	 * Gang files exist only in the weatherF group. The liveWeather group has no counterpart.
	 */
	private String weatherFGangFileName;

	private String weatherFGangHdpiFileName;

	private float weatherFGangHeight;

	private float weatherFGangWidth;

	private String[] weatherFHdpiFileName;

	private float weatherFHeight;

	private String weatherFHuaShiDuFileName;

	private String weatherFHuaShiDuHdpiFileName;

	private float weatherFWidth;

	private float weatherFX;

	private float weatherFY;

	/**
	 * Getters return fields as they are. A name never set comes back null, and a size never set
	 * comes back 0.
	 */
	public String getLiveWeatherDuFileName() {
		return liveWeatherDuFileName;
	}

	public void setLiveWeatherDuFileName(String liveWeatherDuFileName) {
		this.liveWeatherDuFileName = liveWeatherDuFileName;
	}

	public String getLiveWeatherDuHdpiFileName() {
		return liveWeatherDuHdpiFileName;
	}

	public void setLiveWeatherDuHdpiFileName(String liveWeatherDuHdpiFileName) {
		this.liveWeatherDuHdpiFileName = liveWeatherDuHdpiFileName;
	}

	public float getLiveWeatherDuHeight() {
		return liveWeatherDuHeight;
	}

	public void setLiveWeatherDuHeight(float liveWeatherDuHeight) {
		this.liveWeatherDuHeight = liveWeatherDuHeight;
	}

	public float getLiveWeatherDuWidth() {
		return liveWeatherDuWidth;
	}

	public void setLiveWeatherDuWidth(float liveWeatherDuWidth) {
		this.liveWeatherDuWidth = liveWeatherDuWidth;
	}

	public String getLiveWeatherErrorFileName() {
		return liveWeatherErrorFileName;
	}

	public void setLiveWeatherErrorFileName(String liveWeatherErrorFileName) {
		this.liveWeatherErrorFileName = liveWeatherErrorFileName;
	}

	public String getLiveWeatherErrorHdpiFileName() {
		return liveWeatherErrorHdpiFileName;
	}

	public void setLiveWeatherErrorHdpiFileName(String liveWeatherErrorHdpiFileName) {
		this.liveWeatherErrorHdpiFileName = liveWeatherErrorHdpiFileName;
	}

	public float getLiveWeatherErrorHeight() {
		return liveWeatherErrorHeight;
	}

	public void setLiveWeatherErrorHeight(float liveWeatherErrorHeight) {
		this.liveWeatherErrorHeight = liveWeatherErrorHeight;
	}

	public float getLiveWeatherErrorWidth() {
		return liveWeatherErrorWidth;
	}

	public void setLiveWeatherErrorWidth(float liveWeatherErrorWidth) {
		this.liveWeatherErrorWidth = liveWeatherErrorWidth;
	}

	public String[] getLiveWeatherFileName() {
		return liveWeatherFileName;
	}

	public void setLiveWeatherFileName(String[] liveWeatherFileName) {
		this.liveWeatherFileName = liveWeatherFileName;
	}

	public String[] getLiveWeatherHdpiFileName() {
		return liveWeatherHdpiFileName;
	}

	public void setLiveWeatherHdpiFileName(String[] liveWeatherHdpiFileName) {
		this.liveWeatherHdpiFileName = liveWeatherHdpiFileName;
	}

	public float getLiveWeatherHeight() {
		return liveWeatherHeight;
	}

	public void setLiveWeatherHeight(float liveWeatherHeight) {
		this.liveWeatherHeight = liveWeatherHeight;
	}

	public String getLiveWeatherHuaShiDuFileName() {
		return liveWeatherHuaShiDuFileName;
	}

	public void setLiveWeatherHuaShiDuFileName(String liveWeatherHuaShiDuFileName) {
		this.liveWeatherHuaShiDuFileName = liveWeatherHuaShiDuFileName;
	}

	public String getLiveWeatherHuaShiDuHdpiFileName() {
		return liveWeatherHuaShiDuHdpiFileName;
	}

	public void setLiveWeatherHuaShiDuHdpiFileName(String liveWeatherHuaShiDuHdpiFileName) {
		this.liveWeatherHuaShiDuHdpiFileName = liveWeatherHuaShiDuHdpiFileName;
	}

	public float getLiveWeatherWidth() {
		return liveWeatherWidth;
	}

	public void setLiveWeatherWidth(float liveWeatherWidth) {
		this.liveWeatherWidth = liveWeatherWidth;
	}

	public float getLiveWeatherX() {
		return liveWeatherX;
	}

	public void setLiveWeatherX(float liveWeatherX) {
		this.liveWeatherX = liveWeatherX;
	}

	public float getLiveWeatherY() {
		return liveWeatherY;
	}

	public void setLiveWeatherY(float liveWeatherY) {
		this.liveWeatherY = liveWeatherY;
	}

	public float getViewHeight() {
		return viewHeight;
	}

	public void setViewHeight(float viewHeight) {
		this.viewHeight = viewHeight;
	}

	public float getViewWidth() {
		return viewWidth;
	}

	public void setViewWidth(float viewWidth) {
		this.viewWidth = viewWidth;
	}

	public String getWeatherFDuFileName() {
		return weatherFDuFileName;
	}

	public void setWeatherFDuFileName(String weatherFDuFileName) {
		this.weatherFDuFileName = weatherFDuFileName;
	}

	public String getWeatherFDuHdpiFileName() {
		return weatherFDuHdpiFileName;
	}

	public void setWeatherFDuHdpiFileName(String weatherFDuHdpiFileName) {
		this.weatherFDuHdpiFileName = weatherFDuHdpiFileName;
	}

	public float getWeatherFDuHeight() {
		return weatherFDuHeight;
	}

	public void setWeatherFDuHeight(float weatherFDuHeight) {
		this.weatherFDuHeight = weatherFDuHeight;
	}

	public float getWeatherFDuWidth() {
		return weatherFDuWidth;
	}

	public void setWeatherFDuWidth(float weatherFDuWidth) {
		this.weatherFDuWidth = weatherFDuWidth;
	}

	public String getWeatherFErrorFileName() {
		return weatherFErrorFileName;
	}

	public void setWeatherFErrorFileName(String weatherFErrorFileName) {
		this.weatherFErrorFileName = weatherFErrorFileName;
	}

	public String getWeatherFErrorHdpiFileName() {
		return weatherFErrorHdpiFileName;
	}

	public void setWeatherFErrorHdpiFileName(String weatherFErrorHdpiFileName) {
		this.weatherFErrorHdpiFileName = weatherFErrorHdpiFileName;
	}

	public float getWeatherFErrorHeight() {
		return weatherFErrorHeight;
	}

	public void setWeatherFErrorHeight(float weatherFErrorHeight) {
		this.weatherFErrorHeight = weatherFErrorHeight;
	}

	public float getWeatherFErrorWidth() {
		return weatherFErrorWidth;
	}

	public void setWeatherFErrorWidth(float weatherFErrorWidth) {
		this.weatherFErrorWidth = weatherFErrorWidth;
	}

	public String[] getWeatherFFileName() {
		return weatherFFileName;
	}

	public void setWeatherFFileName(String[] weatherFFileName) {
		this.weatherFFileName = weatherFFileName;
	}

	public String getWeatherFGangFileName() {
		return weatherFGangFileName;
	}

	public void setWeatherFGangFileName(String weatherFGangFileName) {
		this.weatherFGangFileName = weatherFGangFileName;
	}

	public String getWeatherFGangHdpiFileName() {
		return weatherFGangHdpiFileName;
	}

	public void setWeatherFGangHdpiFileName(String weatherFGangHdpiFileName) {
		this.weatherFGangHdpiFileName = weatherFGangHdpiFileName;
	}

	public float getWeatherFGangHeight() {
		return weatherFGangHeight;
	}

	public void setWeatherFGangHeight(float weatherFGangHeight) {
		this.weatherFGangHeight = weatherFGangHeight;
	}

	public float getWeatherFGangWidth() {
		return weatherFGangWidth;
	}

	public void setWeatherFGangWidth(float weatherFGangWidth) {
		this.weatherFGangWidth = weatherFGangWidth;
	}

	public String[] getWeatherFHdpiFileName() {
		return weatherFHdpiFileName;
	}

	public void setWeatherFHdpiFileName(String[] weatherFHdpiFileName) {
		this.weatherFHdpiFileName = weatherFHdpiFileName;
	}

	public float getWeatherFHeight() {
		return weatherFHeight;
	}

	public void setWeatherFHeight(float weatherFHeight) {
		this.weatherFHeight = weatherFHeight;
	}

	public String getWeatherFHuaShiDuFileName() {
		return weatherFHuaShiDuFileName;
	}

	public void setWeatherFHuaShiDuFileName(String weatherFHuaShiDuFileName) {
		this.weatherFHuaShiDuFileName = weatherFHuaShiDuFileName;
	}

	public String getWeatherFHuaShiDuHdpiFileName() {
		return weatherFHuaShiDuHdpiFileName;
	}

	public void setWeatherFHuaShiDuHdpiFileName(String weatherFHuaShiDuHdpiFileName) {
		this.weatherFHuaShiDuHdpiFileName = weatherFHuaShiDuHdpiFileName;
	}

	public float getWeatherFWidth() {
		return weatherFWidth;
	}

	public void setWeatherFWidth(float weatherFWidth) {
		this.weatherFWidth = weatherFWidth;
	}

	public float getWeatherFX() {
		return weatherFX;
	}

	public void setWeatherFX(float weatherFX) {
		this.weatherFX = weatherFX;
	}

	public float getWeatherFY() {
		return weatherFY;
	}

	public void setWeatherFY(float weatherFY) {
		this.weatherFY = weatherFY;
	}

}
