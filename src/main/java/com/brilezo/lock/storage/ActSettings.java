/*
 * Persists one set of activity attributes (name, title, url, enabled and done flags, stamp,
 * period, duration, count) in a preferences file named "qiV2@game_Act" plus a suffix, so each
 * suffix gets its own file. Every setter commits at once through RmsStore, and every getter
 * returns its default when the key is absent. Call release when finished, after which every other
 * method throws NullPointerException.
 */
package com.brilezo.lock.storage;

import android.content.Context;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.util.AppUtils;

/**
 * 平台活动属性存储类
 */
public final class ActSettings {

	private RmsStore store = null;
	private String suffix;

	/**
	 * Takes the suffix from AppUtils.getSuffix on AppConfig.context, not on the passed context;
	 * the passed context only opens the file.
	 */
	public ActSettings(Context context) {
		if (AppConfig.context != null) {
			suffix = AppUtils.getSuffix(AppConfig.context);
		}
		store = new RmsStore(context, "qiV2@game_Act" + suffix);
	}

	/**
	 * @param suffix 后缀
	 */
	public ActSettings(Context context, String suffix) {
		super();
		// Here the caller picks the suffix, e.g. "x" opens the file "qiV2@game_Actx".
		this.suffix = suffix;
		store = new RmsStore(context, "qiV2@game_Act" + suffix);
	}
	
	/**
	 * @return the stamp
	 */
	public final long getStamp() {
		return store.getLong(1010, 0L);
	}
	
	public final void setCount(int cnt) {
		store.setInt(1013, cnt);
	}

	public final void setDuration(long dur) {
		store.setLong(1012, dur);
	}
	

	public final void setName(String name) {
		store.setString(1000, name);
	}

	public final void setEnabled(boolean enabled) {
		store.setBoolean(1007, enabled);
	}

	/**
	 * @return the period
	 */
	public final long getPeriod() {
		return store.getLong(1011, 0L);
	}

	/**
	 * @param stamp
	 *            the stamp to set
	 */
	public final void setStamp(long stamp) {
		store.setLong(1010, stamp);
	}

	public final void setTitle(String title) {
		store.setString(1004, title);
	}

	/**
	 * @return the cnt
	 */
	public final int getCount() {
		return store.getInt(1013, 0);
	}

	public final void setPeriod(long period) {
		store.setLong(1011, period);
	}

	public final void setUrl(String url) {
		store.setString(1005, url);
	}

	public final String getName() {
		return store.getString(1000, "");
	}

	public final void setRecordTime(long recordTime) {
		store.setLong(1006, recordTime);
	}

	public final void markDone() {
		store.setBoolean(1008, true);
	}

	/**
	 * Reads false until markDone has run once; nothing here sets it back.
	 */
	public final boolean isDone() {
		return store.getBooleanOr(1008, false);
	}

	/**
	 * @return the url
	 */
	public final String getUrl() {
		return store.getString(1005, "");
	}

	/**
	 * @return the enabled
	 */
	public final boolean isEnabled() {
		return store.getBooleanOr(1007, false);
	}

	public final void markShown() {
		store.setBoolean(1001, true);
	}

	public final boolean isShown() {
		return store.getBooleanOr(1001, false);
	}

	/**
	 * The null check lets repeated calls pass; close only drops the preferences reference.
	 */
	public final void release() {
		if (store != null) {
			store.close();
		}
		store = null;
	}
}
