package com.brilezo.lock.object.json;

import java.io.Serializable;

/**
 * Adds date font names and gaps on top of StyleBean, so it also carries x, y, the css flag and all
 * CssBean fields.
 */
public class DateStyleBean extends StyleBean implements Serializable {

	private String dateDayFontFileName;

	private String dateMonthFontFileName;

	/**
	 * This is an array, while the day and month names are single strings. The getter hands out
	 * this same array, so writes through it change the bean.
	 */
	private String[] dateWeekFontFileName;

	private float dayFontToDaySpace;

	private float dayToMonthFontSpace;

	private float monthFontToMonthSpace;

	/**
	 * The getter shares this reference the same way, and nothing here checks the array's length.
	 */
	private String[] numberFileName;

	/**
	 * This field is separate from TimeStyleBean's space, because the two classes are siblings and
	 * do not share it.
	 */
	private float space;

	private float weekToDayFontSpace;

	public String getDateDayFontFileName() {
		return dateDayFontFileName;
	}

	public void setDateDayFontFileName(String dateDayFontFileName) {
		this.dateDayFontFileName = dateDayFontFileName;
	}

	public String getDateMonthFontFileName() {
		return dateMonthFontFileName;
	}

	public void setDateMonthFontFileName(String dateMonthFontFileName) {
		this.dateMonthFontFileName = dateMonthFontFileName;
	}

	public String[] getDateWeekFontFileName() {
		return dateWeekFontFileName;
	}

	public void setDateWeekFontFileName(String[] dateWeekFontFileName) {
		this.dateWeekFontFileName = dateWeekFontFileName;
	}

	public float getDayFontToDaySpace() {
		return dayFontToDaySpace;
	}

	public void setDayFontToDaySpace(float dayFontToDaySpace) {
		this.dayFontToDaySpace = dayFontToDaySpace;
	}

	public float getDayToMonthFontSpace() {
		return dayToMonthFontSpace;
	}

	public void setDayToMonthFontSpace(float dayToMonthFontSpace) {
		this.dayToMonthFontSpace = dayToMonthFontSpace;
	}

	public float getMonthFontToMonthSpace() {
		return monthFontToMonthSpace;
	}

	public void setMonthFontToMonthSpace(float monthFontToMonthSpace) {
		this.monthFontToMonthSpace = monthFontToMonthSpace;
	}

	public String[] getNumberFileName() {
		return numberFileName;
	}

	public void setNumberFileName(String[] numberFileName) {
		this.numberFileName = numberFileName;
	}

	public float getSpace() {
		return space;
	}

	public void setSpace(float space) {
		this.space = space;
	}

	public float getWeekToDayFontSpace() {
		return weekToDayFontSpace;
	}

	public void setWeekToDayFontSpace(float weekToDayFontSpace) {
		this.weekToDayFontSpace = weekToDayFontSpace;
	}

}
