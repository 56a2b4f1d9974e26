/*
 * Stores integer values by index in the "RMS@brilezo_downwords" file, each at key 1000 plus the
 * index, e.g. index 3 at key 1003, with 0 as the default.
 */
package com.brilezo.lock.storage;

import android.content.Context;

/**
 * 台词下载内容存储类
 */
public final class DownWordsStore {

	private RmsStore store;
	private int baseKey = 1000;
	
	public DownWordsStore(Context context) {
		store = new RmsStore(context, "RMS@brilezo_downwords");
	}
	
	public final int getWord(int index){
		return store.getInt(baseKey + index, 0);
	}
	
	public final void setWord(int index, int value){
		store.setInt(baseKey + index, value);
	}
	
	public final void release(){
		store.close();
		store = null;
	}

}
