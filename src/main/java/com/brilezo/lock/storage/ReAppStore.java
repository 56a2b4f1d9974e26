/*
 * Keeps one online app entry, a download id and a title, in the "ReAppRms@v0305" file. saveRe
 * writes both plus a true flag at 50659331 in one commit, using string keys that match the int
 * keys the getters read.
 */
package com.brilezo.lock.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 线上应用存储类
 */
public final class ReAppStore {

	private RmsStore store;
	
	public ReAppStore(Context context) {
		store = new RmsStore(context, "ReAppRms@v0305");
	}
	
	public final String getReTitle(){
		return store.getString(50659330, null);
	}
	
	public final long getReTime(){
		return store.getLong(50659329, 0L);
	}
	
	public final void saveRe(long downloadId, String title){
		final SharedPreferences.Editor edit = store.getEditor();
		edit.putBoolean("50659331", true);
		edit.putLong("50659329", downloadId);
		edit.putString("50659330", title);
		edit.commit();
	}
	
	public final void release(){
		if(store != null){
			store.close();
		}
		store = null;
	}

}
