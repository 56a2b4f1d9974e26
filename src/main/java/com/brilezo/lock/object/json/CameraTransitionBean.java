package com.brilezo.lock.object.json;

import java.io.Serializable;

public class CameraTransitionBean extends BaseElementBean implements Serializable {

	private String fileName;

	private float spritePositiveDx;

	private float spritePositiveDy;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public float getSpritePositiveDx() {
		return spritePositiveDx;
	}

	public void setSpritePositiveDx(float spritePositiveDx) {
		this.spritePositiveDx = spritePositiveDx;
	}

	public float getSpritePositiveDy() {
		return spritePositiveDy;
	}

	public void setSpritePositiveDy(float spritePositiveDy) {
		this.spritePositiveDy = spritePositiveDy;
	}

}
