/*
 * Stores a name, a time and an image url in the "RMS@brilezo_logo" file under keys 1000, 2000 and
 * 3000. The string getters return null and getTime returns 0 when nothing is stored; a second
 * release throws NullPointerException.
 */
package com.brilezo.lock.storage;

import android.content.Context;

/**
 * 网络图片标题存储类
 */
public final class LogoStore {

	private RmsStore store;
	private final int keyName = 1000, keyTime = 1000*2, keyImage = 1000*3;
	
	public LogoStore(Context context) {
		store = new RmsStore(context, "RMS@brilezo_logo");
	}
	
	public final String getName(){
		return store.getString(keyName, null);
	}
	
	public final void setName(String name){
		store.setString(keyName, name);
	}
	
	public final void setTime(long time){
		store.setLong(keyTime, time);
	}
	
	public final long getTime(){
		return store.getLong(keyTime, 0L);
	}
	
	public final String getImageUrl(){
		return store.getString(keyImage, null);
	}
	
	public final void release(){
		store.close();
		store = null;
	}

}
