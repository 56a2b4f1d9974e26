package com.brilezo.lock.object.json;

import java.io.Serializable;

public class ChargingNumberBean extends CssBean implements Serializable {

	/**
	 * Both coordinates stay 0 when never set.
	 */
	private float x;

	private float y;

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
