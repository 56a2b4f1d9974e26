package com.brilezo.lock.object.json;

import java.io.Serializable;

/**
 * Open and close paths come in pairs: one chandelier pair of single strings and one skin pair of
 * arrays. Nothing here keeps the two skin arrays the same length.
 */
public class LampBean extends BaseFunctionalBean implements Serializable {

	private String chandelierClosePath;

	private String chandelierOpenPath;

	/**
	 * Both offsets stay 0 unless they are set.
	 */
	private float offX;

	private float offY;

	private String[] skinClosePath;

	private String[] skinOpenPath;

	public String getChandelierClosePath() {
		return chandelierClosePath;
	}

	public void setChandelierClosePath(String chandelierClosePath) {
		this.chandelierClosePath = chandelierClosePath;
	}

	public String getChandelierOpenPath() {
		return chandelierOpenPath;
	}

	public void setChandelierOpenPath(String chandelierOpenPath) {
		this.chandelierOpenPath = chandelierOpenPath;
	}

	public float getOffX() {
		return offX;
	}

	public void setOffX(float offX) {
		this.offX = offX;
	}

	public float getOffY() {
		return offY;
	}

	public void setOffY(float offY) {
		this.offY = offY;
	}

	public String[] getSkinClosePath() {
		return skinClosePath;
	}

	public void setSkinClosePath(String[] skinClosePath) {
		this.skinClosePath = skinClosePath;
	}

	public String[] getSkinOpenPath() {
		return skinOpenPath;
	}

	public void setSkinOpenPath(String[] skinOpenPath) {
		this.skinOpenPath = skinOpenPath;
	}

}
