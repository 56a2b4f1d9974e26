/*
 * Holds lock settings in the "LockRmsSet@v03" file, mostly under fixed keys plus indexed families
 * where a base number is added to a caller's slot or key. The static getCodeMode reads PrefsUtil's
 * preferences instead. Each setter commits at once, and getters fall back to their defaults when a
 * key is absent.
 */
package com.brilezo.lock.storage;

import android.content.Context;

import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.PrefsUtil;

/**
 * 系统使用的配置类
 */
public final class LockSettings{

	private RmsStore store;
	
	public LockSettings(Context context) {
		store = new RmsStore(context, "LockRmsSet@v03");
	}
	
	/**
	 * The number code flag wins: if both flags are true the result is 1, the figure flag alone
	 * gives 2, and neither gives 0.
	 */
	public static int getCodeMode(){
		int res = 0;
		PrefsUtil prefs = PrefsUtil.getInstance(FLockerApp.appContext);
		if(prefs.getBoolean("prefs_numbercode_enabled", false)){
			res = 1;//数字
		}
		else {
			if(prefs.getBoolean("prefs_figurecode_enabled", false)){
				res = 2;
			}else{
				res = 0;
			}
		}
		return res;
	}
	
	/**
	 * Key 5 is stored as 58100005; isFlagAt reads it back with false when absent.
	 */
	public final void setFlagAt(boolean flag, int key){
		store.setBoolean(58100000 + key, flag);
	}
	
	public final boolean isFlagAt(int key){
		return store.getBoolean(58100000 + key);
	}
	
	public final void setTextAt(String text, int key){
		store.setString(58200000 + key, text);
	}
	
	/**
	 * Returns null when nothing is stored at 58200000 + key.
	 */
	public final String getTextAt(int key){
		return store.getString(58200000 + key, null);
	}
	
	public final void setStep(int step){
		store.setInt(541001, step);
	}
	
	public final int getStep(){
		return store.getInt(541001, 0);
	}
	
	public final void setStage(int stage){
		store.setInt(541002, stage);
	}
	
	public final int getStage(){
		return store.getInt(541002, 0);
	}
	
	public final void setLocked(boolean locked){
		store.setBoolean(5510001, locked);
	}
	
	public final boolean isLocked(){
		return store.getBooleanOr(5510001, false);
	}
	
	public final int getSlotValue(int slot) {
		return store.getInt(521002 + slot, 0);
	}
	
	public final void setSlotValue(int slot, int value) {
		store.setInt(521002 + slot, value);
	}
	
	public final void setFlag(boolean flag){
		store.setBoolean(531003, flag);
	}
	
	public final boolean isFlag(){
		return store.getBooleanOr(531003, true);
	}
	
	public final void setMode(int mode){
		store.setInt(501001, mode);
	}
	
	public final int getMode(){
		return store.getInt(501001, 0);
	}
	
	public final void setSlotEnabled(int slot, boolean enabled) {
		store.setBoolean(511001 + slot, enabled);
	}
	
	/**
	 * Slots read as enabled until set otherwise.
	 */
	public final boolean isSlotEnabled(int slot){
		return store.getBooleanOr(511001 + slot, true);
	}
	
	public final void setTimestamp(long time){
		store.setLong(680000, time);
	}
	
	public final long getTimestamp(){
		return store.getLong(680000, 0L);
	}
	
	/**
	 * Takes a boxed Long, so passing null throws NullPointerException on unboxing.
	 */
	public final void setCheckTime(Long time){
		store.setLong(570001, time);
	}
	
	/**
	 * With no stored value this returns the current time, so an unset check time reads as just
	 * now.
	 */
	public final long getCheckTime(){
		return store.getLong(570001, System.currentTimeMillis());
	}
	
	public final void setCounterAt(int slot, int value){
		store.setInt(570000 + slot, value);
	}
	
	/**
	 * Reads key 570000, which is what setCounterAt writes for slot 0.
	 */
	public final int getCounter(){
		return store.getInt(570000, 0);
	}
	
	public final void markShownAt(int key){
		store.setBoolean(560000 + key, true);
	}
	
	public final boolean isShownAt(int key){
		return store.getBooleanOr(560000 + key, false);
	}
	
	public final void release(){
		if(store != null){
			store.close();
		}
		store = null;
	}
	
}
