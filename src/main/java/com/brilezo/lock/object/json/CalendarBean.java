/*
 * Extends BaseDecorationElementBean with arrays of date and month image names, float centre points
 * for month and date, and one boolean flag, all exposed through plain accessors. The date-file
 * accessors override inherited ones, so they redirect the parent's API onto this class's own
 * field.
 */
package com.brilezo.lock.object.json;

import java.io.Serializable;

public class CalendarBean extends BaseDecorationElementBean implements Serializable {

	private static final long serialVersionUID = 5587694239257490748L;

	private String[] dateFileName;

	private String[] monthFileName;

	/**
	 * The date centre is named dataCenterX and dataCenterY in both the fields and their accessors.
	 */
	private float monthCenterX, monthCenterY, dataCenterX, dataCenterY;

	/**
	 * The flag is only stored; setting or reading it has no other effect here.
	 */
	private boolean isMonthToNumber;

	public float getDataCenterX() {
		return dataCenterX;
	}

	public float getDataCenterY() {
		return dataCenterY;
	}

	/**
	 * Through dynamic dispatch, a caller holding a BaseDecorationElementBean reference reads this
	 * class's dateFileName, not any field the parent keeps.
	 */
	@Override
	public String[] getDateFileName() {
		return dateFileName;
	}

	public float getMonthCenterX() {
		return monthCenterX;
	}

	public float getMonthCenterY() {
		return monthCenterY;
	}

	public String[] getMonthFileName() {
		return monthFileName;
	}

	public boolean isMonthToNumber() {
		return isMonthToNumber;
	}

	public void setDataCenterX(float dataCenterX) {
		this.dataCenterX = dataCenterX;
	}

	public void setDataCenterY(float dataCenterY) {
		this.dataCenterY = dataCenterY;
	}

	@Override
	public void setDateFileName(String[] dateFileName) {
		this.dateFileName = dateFileName;
	}

	public void setMonthCenterX(float monthCenterX) {
		this.monthCenterX = monthCenterX;
	}

	public void setMonthCenterY(float monthCenterY) {
		this.monthCenterY = monthCenterY;
	}

	public void setMonthFileName(String[] monthFileName) {
		this.monthFileName = monthFileName;
	}

	public void setMonthToNumber(boolean isMonthToNumber) {
		this.isMonthToNumber = isMonthToNumber;
	}

}
