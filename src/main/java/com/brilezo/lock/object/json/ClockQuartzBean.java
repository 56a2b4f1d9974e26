package com.brilezo.lock.object.json;

import java.io.Serializable;

/**
 * Settings of a quartz clock: background and foreground images, and for each of hour, minute and
 * second a file, an hdpi file, two shadow files, rotate X/Y and a width.
 */
public class ClockQuartzBean extends BaseElementBean implements Serializable {

	/**
	 * Strings stay null and floats 0 for anything never set; no field is checked or derived.
	 */
	private String bgFileName;

	private float bgSpOffSetX;

	private float bgSpOffSetY;

	/**
	 * centerX/centerY and shadowCenterX/shadowCenterY are independent pairs; setting one leaves
	 * the other unchanged.
	 */
	private float centerX;

	private float centerY;

	private String foreFileName;

	private float foreX;

	private float foreY;

	/**
	 * Hour, minute and second each keep the same seven fields in the same order. A field added to
	 * one hand needs its twin in the other two to keep them parallel.
	 */
	private String hourFileName;

	/**
	 * The hdpi name is stored beside the normal one, not in its place, so both may be set.
	 */
	private String hourHdpiFileName;

	private float hourRotateX;

	private float hourRotateY;

	private String hourShadowFileName;

	private String hourShadowHdpiFileName;

	private float hourWidth;

	private String minuteFileName;

	private String minuteHdpiFileName;

	private float minuteRotateX;

	private float minuteRotateY;

	private String minuteShadowFileName;

	private String minuteShadowHdpiFileName;

	private float minuteWidth;

	private String secondFileName;

	private String secondHdpiFileName;

	private float secondRotateX;

	private float secondRotateY;

	private String secondShadowFileName;

	private String secondShadowHdpiFileName;

	private float secondWidth;

	private float shadowCenterX;

	private float shadowCenterY;

	public String getBgFileName() {
		return bgFileName;
	}

	public void setBgFileName(String bgFileName) {
		this.bgFileName = bgFileName;
	}

	public float getBgSpOffSetX() {
		return bgSpOffSetX;
	}

	public void setBgSpOffSetX(float bgSpOffSetX) {
		this.bgSpOffSetX = bgSpOffSetX;
	}

	public float getBgSpOffSetY() {
		return bgSpOffSetY;
	}

	public void setBgSpOffSetY(float bgSpOffSetY) {
		this.bgSpOffSetY = bgSpOffSetY;
	}

	public float getCenterX() {
		return centerX;
	}

	public void setCenterX(float centerX) {
		this.centerX = centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public void setCenterY(float centerY) {
		this.centerY = centerY;
	}

	public String getForeFileName() {
		return foreFileName;
	}

	public void setForeFileName(String foreFileName) {
		this.foreFileName = foreFileName;
	}

	public float getForeX() {
		return foreX;
	}

	public void setForeX(float foreX) {
		this.foreX = foreX;
	}

	public float getForeY() {
		return foreY;
	}

	public void setForeY(float foreY) {
		this.foreY = foreY;
	}

	public String getHourFileName() {
		return hourFileName;
	}

	public void setHourFileName(String hourFileName) {
		this.hourFileName = hourFileName;
	}

	public String getHourHdpiFileName() {
		return hourHdpiFileName;
	}

	public void setHourHdpiFileName(String hourHdpiFileName) {
		this.hourHdpiFileName = hourHdpiFileName;
	}

	public float getHourRotateX() {
		return hourRotateX;
	}

	public void setHourRotateX(float hourRotateX) {
		this.hourRotateX = hourRotateX;
	}

	public float getHourRotateY() {
		return hourRotateY;
	}

	public void setHourRotateY(float hourRotateY) {
		this.hourRotateY = hourRotateY;
	}

	public String getHourShadowFileName() {
		return hourShadowFileName;
	}

	public void setHourShadowFileName(String hourShadowFileName) {
		this.hourShadowFileName = hourShadowFileName;
	}

	public String getHourShadowHdpiFileName() {
		return hourShadowHdpiFileName;
	}

	public void setHourShadowHdpiFileName(String hourShadowHdpiFileName) {
		this.hourShadowHdpiFileName = hourShadowHdpiFileName;
	}

	public float getHourWidth() {
		return hourWidth;
	}

	public void setHourWidth(float hourWidth) {
		this.hourWidth = hourWidth;
	}

	public String getMinuteFileName() {
		return minuteFileName;
	}

	public void setMinuteFileName(String minuteFileName) {
		this.minuteFileName = minuteFileName;
	}

	public String getMinuteHdpiFileName() {
		return minuteHdpiFileName;
	}

	public void setMinuteHdpiFileName(String minuteHdpiFileName) {
		this.minuteHdpiFileName = minuteHdpiFileName;
	}

	public float getMinuteRotateX() {
		return minuteRotateX;
	}

	public void setMinuteRotateX(float minuteRotateX) {
		this.minuteRotateX = minuteRotateX;
	}

	public float getMinuteRotateY() {
		return minuteRotateY;
	}

	public void setMinuteRotateY(float minuteRotateY) {
		this.minuteRotateY = minuteRotateY;
	}

	public String getMinuteShadowFileName() {
		return minuteShadowFileName;
	}

	public void setMinuteShadowFileName(String minuteShadowFileName) {
		this.minuteShadowFileName = minuteShadowFileName;
	}

	public String getMinuteShadowHdpiFileName() {
		return minuteShadowHdpiFileName;
	}

	public void setMinuteShadowHdpiFileName(String minuteShadowHdpiFileName) {
		this.minuteShadowHdpiFileName = minuteShadowHdpiFileName;
	}

	public float getMinuteWidth() {
		return minuteWidth;
	}

	public void setMinuteWidth(float minuteWidth) {
		this.minuteWidth = minuteWidth;
	}

	public String getSecondFileName() {
		return secondFileName;
	}

	public void setSecondFileName(String secondFileName) {
		this.secondFileName = secondFileName;
	}

	public String getSecondHdpiFileName() {
		return secondHdpiFileName;
	}

	public void setSecondHdpiFileName(String secondHdpiFileName) {
		this.secondHdpiFileName = secondHdpiFileName;
	}

	public float getSecondRotateX() {
		return secondRotateX;
	}

	public void setSecondRotateX(float secondRotateX) {
		this.secondRotateX = secondRotateX;
	}

	public float getSecondRotateY() {
		return secondRotateY;
	}

	public void setSecondRotateY(float secondRotateY) {
		this.secondRotateY = secondRotateY;
	}

	public String getSecondShadowFileName() {
		return secondShadowFileName;
	}

	public void setSecondShadowFileName(String secondShadowFileName) {
		this.secondShadowFileName = secondShadowFileName;
	}

	public String getSecondShadowHdpiFileName() {
		return secondShadowHdpiFileName;
	}

	public void setSecondShadowHdpiFileName(String secondShadowHdpiFileName) {
		this.secondShadowHdpiFileName = secondShadowHdpiFileName;
	}

	public float getSecondWidth() {
		return secondWidth;
	}

	public void setSecondWidth(float secondWidth) {
		this.secondWidth = secondWidth;
	}

	public float getShadowCenterX() {
		return shadowCenterX;
	}

	public void setShadowCenterX(float shadowCenterX) {
		this.shadowCenterX = shadowCenterX;
	}

	public float getShadowCenterY() {
		return shadowCenterY;
	}

	public void setShadowCenterY(float shadowCenterY) {
		this.shadowCenterY = shadowCenterY;
	}

}
