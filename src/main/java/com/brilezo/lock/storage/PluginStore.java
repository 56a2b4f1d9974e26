/*
 * Stores a plugin's state, flag and time in a file named "Pl_2.00" plus the given key, so each key
 * gets separate values; every value defaults to 0.
 */
package com.brilezo.lock.storage;

import android.content.Context;

/**
 * 滋电状态插件的一些配置存储类
 */
public final class PluginStore {

	/**
	 * Package-private, so classes in this package can reach the underlying store.
	 */
	RmsStore store = null;

	public PluginStore(Context context, String key) {
		store = new RmsStore(context, "Pl_2.00" + key);
	}

	/**
	 * 保存插件状态
	 */
	public final void setPluginState(int process) {
		store.setInt(1000, process);
	}

	/**
	 * 得到插件保存的状态
	 */
	public final int getPluginState() {
		return store.getInt(1000, 0);
	}

	/**
	 * 保存滋电广播时间
	 * 
	 * @param time
	 */
	public final void setPluginTime(long time) {
		store.setLong(1002, time);
	}

	/**
	 * 保存出去滋电的标志
	 */
	public final void setPluginFlag(int flag) {
		store.setInt(1001, flag);
	}

	/**
	 * 获取该滋电标志
	 */
	public final int getPluginFlag() {
		return store.getInt(1001, 0);
	}

	/**
	 * 获取滋电广播时间
	 */
	public final long getPluginTime() {
		return store.getLong(1002, 0);
	}

	public final void release() {
		if (store != null) {
			store.close();
		}
		store = null;
	}

}
