package com.brilezo.lock.object.json;

import java.io.Serializable;

/**
 * CssBean's fields are serialized only if CssBean is itself Serializable. The spacing values are
 * plain floats, and their setters take any value.
 */
public class WeatherMsgBean extends CssBean implements Serializable {

	private float msgToCitySpace;

	private float numberToMsgSpace;

	private float x;

	private float y;

	public float getMsgToCitySpace() {
		return msgToCitySpace;
	}

	public void setMsgToCitySpace(float msgToCitySpace) {
		this.msgToCitySpace = msgToCitySpace;
	}

	public float getNumberToMsgSpace() {
		return numberToMsgSpace;
	}

	public void setNumberToMsgSpace(float numberToMsgSpace) {
		this.numberToMsgSpace = numberToMsgSpace;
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
