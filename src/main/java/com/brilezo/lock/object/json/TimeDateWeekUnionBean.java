package com.brilezo.lock.object.json;

import java.util.ArrayList;
import java.util.List;

/** Script of the time/date/week widget (TimeDateWidget): its size and parts. */
public class TimeDateWeekUnionBean extends BaseElementBean {
	private float width;
	private float height;
	/**
	 * There is no setter, so the list stays null unless something fills it by reflection, and
	 * callers of getmEleList must handle null. The getter returns the list itself.
	 */
	private ArrayList<TimeDateWeekEleBean> mEleList;

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public ArrayList<TimeDateWeekEleBean> getmEleList() {
		return mEleList;
	}
}
