package com.brilezo.lock.object.json;

import java.io.Serializable;

public class TimeDateWeekEleBean implements Serializable {

	private int anchor;

	private float height;

	private float space;

	private String[] srchdpi;

	private String[] srcmdpi;

	private byte srctype;

	private byte type;

	private float width;

	private float x;

	private float y;

	public int getAnchor() {
		return anchor;
	}

	public void setAnchor(int anchor) {
		this.anchor = anchor;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getSpace() {
		return space;
	}

	public void setSpace(float space) {
		this.space = space;
	}

	public String[] getSrchdpi() {
		return srchdpi;
	}

	public void setSrchdpi(String[] srchdpi) {
		this.srchdpi = srchdpi;
	}

	public String[] getSrcmdpi() {
		return srcmdpi;
	}

	public void setSrcmdpi(String[] srcmdpi) {
		this.srcmdpi = srcmdpi;
	}

	public byte getSrctype() {
		return srctype;
	}

	public void setSrctype(byte srctype) {
		this.srctype = srctype;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

}
