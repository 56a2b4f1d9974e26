package com.brilezo.lock.storage;

import android.content.Context;

public final class ScapeStore {

	private RmsStore store = null;
	
	public ScapeStore(Context context, int count) {
		store = new RmsStore(context, "qig@WScape_2.41id"+count);
	}
	
	/**
	 * 获取设置的时间
	 */
	public final long getScapeTime() {
		// With nothing stored, this returns the current time.
		return store.getLong(1000, System.currentTimeMillis());
	}

	/**
	 * 保存风景序列
	 */
	public final void setScapeIndex(int index) {
		store.setInt(1001, index);
	}
	
	/**
	 * 保存时间
	 */
	public final void setScapeTime(long time) {
		store.setLong(1000, time);
	}

	/**
	 * 获取上次保存的风景序列
	 */
	public final int getScapeIndex() {
		// The index reads 2 until one is saved.
		return store.getInt(1001, 2);
	}

	public final void release() {
		if (store != null) {
			store.close();
		}
		store = null;
	}
}
