package com.brilezo.lock.object.json;

import java.io.Serializable;
import java.util.ArrayList;

public class TimeDateWeekUnionBean implements Serializable {

	private float height;

	private ArrayList<TimeDateWeekEleBean> mEleList;

	private float width;

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public ArrayList<TimeDateWeekEleBean> getmEleList() {
		return mEleList;
	}

	public void setmEleList(ArrayList<TimeDateWeekEleBean> mEleList) {
		this.mEleList = mEleList;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

}
