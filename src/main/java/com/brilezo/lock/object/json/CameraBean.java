package com.brilezo.lock.object.json;

import java.io.Serializable;

/**
 * Paths of the closed and open camera images, an offset, and one path array per skin for each
 * state.
 */
public class CameraBean extends BaseFunctionalBean implements Serializable {

	private String cameraClosePath;

	private String cameraOpenPath;

	private float offX;

	private float offY;

	/**
	 * May be null when never set; the getters return the arrays themselves, so callers share them.
	 */
	private String[] skinClosePath;

	private String[] skinOpenPath;

	public String getCameraClosePath() {
		return cameraClosePath;
	}

	public void setCameraClosePath(String cameraClosePath) {
		this.cameraClosePath = cameraClosePath;
	}

	public String getCameraOpenPath() {
		return cameraOpenPath;
	}

	public void setCameraOpenPath(String cameraOpenPath) {
		this.cameraOpenPath = cameraOpenPath;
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
