package com.brilezo.lock.object.json;

import java.io.Serializable;

public class UnLockRootBean implements Serializable {

	private String bean;

	private int mode;

	public String getBean() {
		return bean;
	}

	public void setBean(String bean) {
		this.bean = bean;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

}
