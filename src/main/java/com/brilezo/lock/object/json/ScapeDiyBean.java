package com.brilezo.lock.object.json;

import java.io.Serializable;

/**
 * Both name arrays are stored as given, and nothing here makes them the same length.
 */
public class ScapeDiyBean implements Serializable {

	private String[] diyFileName;

	private String[] iconFileName;

	public String[] getDiyFileName() {
		return diyFileName;
	}

	public void setDiyFileName(String[] diyFileName) {
		this.diyFileName = diyFileName;
	}

	public String[] getIconFileName() {
		return iconFileName;
	}

	public void setIconFileName(String[] iconFileName) {
		this.iconFileName = iconFileName;
	}

}
