package com.brilezo.lock.object.json;

import java.io.Serializable;

public class CameraTransitionBean extends BaseFunctionalBean implements Serializable {

	/**
	 * Null until set; nothing here checks it.
	 */
	private String fileName;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

}
