package com.brilezo.lock.object.json;

/** One part of the time/date/week widget (TimeDateWidget): its kind (type 1-10), place, size and pictures. */
public class TimeDateWeekEleBean {
	/**
	 * There are no setters or constructor, so these private fields keep their default values
	 * unless something fills them by reflection.
	 */
	private float x;
	private float y;
	private int anchor;
	private float width;
	private float height;
	/**
	 * Both type and srctype are signed bytes, so each holds only -128 to 127.
	 */
	private byte type;
	private byte srctype;
	private float space;
	/**
	 * Both arrays are returned as stored, so writes through the returned array change this bean.
	 */
	private String[] srcmdpi;
	private String[] srchdpi;

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public int getAnchor() {
		return anchor;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public byte getType() {
		return type;
	}

	public byte getSrctype() {
		return srctype;
	}

	public float getSpace() {
		return space;
	}

	public String[] getSrcmdpi() {
		return srcmdpi;
	}

	public String[] getSrchdpi() {
		return srchdpi;
	}
}
