/*
 * Wraps one SharedPreferences file and addresses values by int keys, turned into strings with
 * String.valueOf. Each setter opens an editor, puts one value and commits synchronously. Each
 * getter first checks that the key exists and otherwise returns the caller's default, so a missing
 * file, a closed store or an absent key all yield that default. getEditor lets callers batch
 * several puts under one commit, writing the string keys themselves.
 */
package com.brilezo.lock.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储类
 */
public final class RmsStore {
	
	private Context context;
	private SharedPreferences preferences;
	
	private RmsStore(Context context){
		this.context = context;
	}

	public RmsStore(Context context, String domain){
		this(context);
		try {
			if(this.context != null){
				// MODE_MULTI_PROCESS makes the platform re-check the file for changes from other
				// processes. Any failure leaves preferences null, so writes are skipped and reads
				// give defaults.
				preferences = this.context.getSharedPreferences(domain,
						Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS);
			}
		} catch (Exception e) {}
	}
	
	private final boolean hasKey(int key){

		boolean result = false;
		if (preferences != null) {
			try {
				result = preferences.contains(String.valueOf(key));
			} catch (Exception e) {
			}
		}
		return result;
	}
	
	/**
	 * Boxed result that is never null, and false when the key is absent.
	 */
	public final Boolean getBoolean(int key){
		return getBooleanOr(key, false);
	}
	
	public final void clear2(){
		if(preferences != null){
			preferences.edit().clear().commit();
		}
	}
	
	public final void setInt(int key, int value) {
		if (preferences != null) {
			SharedPreferences.Editor edit = preferences.edit();
			edit.putInt(String.valueOf(key), value);
			edit.commit(); // 注意保存状态
		}
	}
	
	public final void setLong(int key, long value) {
		if (preferences != null) {
			SharedPreferences.Editor edit = preferences.edit();
			edit.putLong(String.valueOf(key), value);
			edit.commit(); // 注意保存状态
		}
	}
	
	public final void setString(int key, String value) {
		if (preferences != null) {
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString(String.valueOf(key), value);
			edit.commit(); // 注意保存状态
		}
	}
	
	public final void setBoolean(int key, boolean value) {
		if (preferences != null) {
			SharedPreferences.Editor edit = preferences.edit();
			edit.putBoolean(String.valueOf(key), value);
			edit.commit(); // 注意保存状态
		}
	}
	
	public final int getInt(int key, int or) {

		int result = or;
		try {
			if (hasKey(key)) {
				// The 0 here is never returned for a present int key; a value of another type
				// throws ClassCastException, which is caught, leaving the default.
				result = preferences.getInt(String.valueOf(key), 0);
			} // else 暂无数据返回预设
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public final long getLong(int key, long defvalue) {

		long result = defvalue;
		if (hasKey(key)) {
			try {
				result = preferences.getLong(String.valueOf(key),
						0L);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public final String getString(int key, String or) {

		String result = or;
		if (hasKey(key)) {
			try {
				result = preferences.getString(String.valueOf(key),
						result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Only drops references; the file keeps its data, and later calls see no preferences.
	 */
	public final void close() {
		try {
			context = null;
			preferences = null;//置空
		} catch (Exception e) {
		}

	}
	
	public final boolean getBooleanOr(int key, boolean defvalue) {
		boolean result = defvalue;
		try {
			if (hasKey(key)) {
				if (preferences != null) {
					try {
						result = preferences.getBoolean(String.valueOf(key),
								result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns null after close or when the file could not be opened.
	 */
	public final SharedPreferences.Editor getEditor(){
		return preferences != null ? preferences.edit() : null;
	}
	
}
