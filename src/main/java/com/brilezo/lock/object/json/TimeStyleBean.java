package com.brilezo.lock.object.json;

import java.io.Serializable;

/**
 * Its space field is separate from DateStyleBean's space, even though both classes extend
 * StyleBean.
 */
public class TimeStyleBean extends StyleBean implements Serializable {

	private float space;

	private String[] timeFileName;

	public float getSpace() {
		return space;
	}

	public void setSpace(float space) {
		this.space = space;
	}

	public String[] getTimeFileName() {
		return timeFileName;
	}

	public void setTimeFileName(String[] timeFileName) {
		this.timeFileName = timeFileName;
	}

}
