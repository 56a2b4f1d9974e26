/*
 * Extends SenceBackBean with two float baselines and five android.graphics.Point values, all
 * reached through plain getters and setters.
 */
package com.brilezo.lock.object.json;

import android.graphics.Point;

public class SenceForeBean extends SenceBackBean{

	/**
	 * This class declares its own serialVersionUID, separate from SenceBackBean's, because each
	 * serializable class in a hierarchy is versioned on its own.
	 */
	private static final long serialVersionUID = 1L;
	private float leftBaseLine;
	private float rightBaseLine;
	/**
	 * Point objects are mutable and stored by reference, so changing a Point after passing it to a
	 * setter also changes this bean. Each Point stays null until it is set.
	 */
	private Point hsHighTop;
	private Point hsLeftBottom;
	private Point hsLeftTop;
	private Point hsRightBottom;
	private Point hsRightTop;
	
	public Point getHsHighTop() {
		return hsHighTop;
	}
	public Point getHsLeftBottom() {
		return hsLeftBottom;
	}
	public Point getHsLeftTop() {
		return hsLeftTop;
	}
	public Point getHsRightBottom() {
		return hsRightBottom;
	}
	public Point getHsRightTop() {
		return hsRightTop;
	}
	public float getLeftBaseLine() {
		return leftBaseLine;
	}
	public float getRightBaseLine() {
		return rightBaseLine;
	}
	public void setHsHighTop(Point hsHighTop) {
		this.hsHighTop = hsHighTop;
	}
	public void setHsLeftBottom(Point hsLeftBottom) {
		this.hsLeftBottom = hsLeftBottom;
	}
	public void setHsLeftTop(Point hsLeftTop) {
		this.hsLeftTop = hsLeftTop;
	}
	public void setHsRightBottom(Point hsRightBottom) {
		this.hsRightBottom = hsRightBottom;
	}
	public void setHsRightTop(Point hsRightTop) {
		this.hsRightTop = hsRightTop;
	}
	public void setLeftBaseLine(float leftBaseLine) {
		this.leftBaseLine = leftBaseLine;
	}
	public void setRightBaseLine(float rightBaseLine) {
		this.rightBaseLine = rightBaseLine;
	}
	

}
