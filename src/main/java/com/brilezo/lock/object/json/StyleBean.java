package com.brilezo.lock.object.json;

import java.io.Serializable;

/**
 * This class adds position and the css flag to CssBean. x and y stay 0 until they are set.
 */
public class StyleBean extends CssBean implements Serializable {

	private boolean css;

	private float x;

	private float y;

	public boolean isCss() {
		return css;
	}

	public void setCss(boolean css) {
		this.css = css;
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
