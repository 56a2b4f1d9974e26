package com.brilezo.lock.object.json;

import java.io.Serializable;

public class DiyV3ContainerBean extends BaseElementBean implements Serializable {

	/**
	 * The field and its accessors keep the DIy spelling, while diyPicX does not. Renaming either
	 * changes the field name Java serialization writes.
	 */
	private float DIyPicY;

	private int dateMode;

	private float dateTextSize;

	private float dateX;

	private float dateY;

	private String diyPicFileName;

	private float diyPicX;

	/**
	 * Nothing here ties elementFileName and elementType to the same length, so code indexing both
	 * must check each one.
	 */
	private String[] elementFileName;

	private int[] elementType;

	private float maxMove;

	public float getDIyPicY() {
		return DIyPicY;
	}

	public void setDIyPicY(float DIyPicY) {
		this.DIyPicY = DIyPicY;
	}

	public int getDateMode() {
		return dateMode;
	}

	public void setDateMode(int dateMode) {
		this.dateMode = dateMode;
	}

	public float getDateTextSize() {
		return dateTextSize;
	}

	public void setDateTextSize(float dateTextSize) {
		this.dateTextSize = dateTextSize;
	}

	public float getDateX() {
		return dateX;
	}

	public void setDateX(float dateX) {
		this.dateX = dateX;
	}

	public float getDateY() {
		return dateY;
	}

	public void setDateY(float dateY) {
		this.dateY = dateY;
	}

	public String getDiyPicFileName() {
		return diyPicFileName;
	}

	public void setDiyPicFileName(String diyPicFileName) {
		this.diyPicFileName = diyPicFileName;
	}

	public float getDiyPicX() {
		return diyPicX;
	}

	public void setDiyPicX(float diyPicX) {
		this.diyPicX = diyPicX;
	}

	public String[] getElementFileName() {
		return elementFileName;
	}

	public void setElementFileName(String[] elementFileName) {
		this.elementFileName = elementFileName;
	}

	public int[] getElementType() {
		return elementType;
	}

	public void setElementType(int[] elementType) {
		this.elementType = elementType;
	}

	public float getMaxMove() {
		return maxMove;
	}

	public void setMaxMove(float maxMove) {
		this.maxMove = maxMove;
	}

}
