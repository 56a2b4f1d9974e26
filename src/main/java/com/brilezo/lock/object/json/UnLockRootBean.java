package com.brilezo.lock.object.json;

/** Root of an unlock script: the unlock type (mode 0-5) and the file of its own script (bean). */
public class UnLockRootBean {
	private String bean;
	/**
	 * Nothing here enforces the range, so any int is held. The drag scripts' own mode is a
	 * separate field.
	 */
	private int mode;

	public String getBean() {
		return bean;
	}

	public int getMode() {
		return mode;
	}
}
