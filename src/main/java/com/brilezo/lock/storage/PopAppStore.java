/*
 * Stores a pop-up entry's title, url, count and time in the "PopAppRms@v0318" file; getPopCount
 * reads -1 until a count is set.
 */
package com.brilezo.lock.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 弹窗应用存储类
 */
public final class PopAppStore {

	private RmsStore store;
	
	public PopAppStore(Context context) {
		store = new RmsStore(context, "PopAppRms@v0318");
	}
	
	public final String getPopTitle(){
		return store.getString(50593796, "");
	}
	
	public final long getPopTime(){
		return store.getLong(50593793, 0L);
	}
	
	public final String getPopUrl(){
		return store.getString(50593797, "");
	}
	
	public final int getPopCount(){
		return store.getInt(50593798, -1);
	}
	
	public final void setPopTitle(String title){
		store.setString(50593796, title);
	}
	
	public final void setPopUrl(String url){
		store.setString(50593797, url);
	}
	
	public final void setPopCount(int count){
		store.setInt(50593798, count);
	}
	
	/**
	 * Writes through one editor and one commit, using string keys equal to String.valueOf of the
	 * int keys, so getPopTime returns downloadId and getPopTitle returns title; it also sets a
	 * true flag at 50593795.
	 */
	public final void savePop(long downloadId, String title){
		final SharedPreferences.Editor edit = store.getEditor();
		edit.putBoolean("50593795", true);
		edit.putLong("50593793", downloadId);
		edit.putString("50593796", title);
		edit.commit();
	}
	
	public final void release(){
		if(store != null){
			store.close();
		}
		store = null;
	}

}
