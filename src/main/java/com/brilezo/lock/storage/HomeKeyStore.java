/*
 * Write-only store for two strings in the "RMS@brilezo_homekey" file, primary at key 1000 and
 * secondary at 2000; release has no null check, so a second call throws NullPointerException.
 */
package com.brilezo.lock.storage;

import android.content.Context;

public final class HomeKeyStore {

	private RmsStore store;
	private final int primaryKey = 1000, secondaryKey = 2000;
	
	public HomeKeyStore(Context context) {
		store = new RmsStore(context, "RMS@brilezo_homekey");
	}
	
	public final void release(){
		store.close();
		store = null;
	}
	
	public final void setPrimary(String input){
		store.setString(primaryKey, input);
	}
	
	public final void setSecondary(String input){
		store.setString(secondaryKey, input);
	}

}
