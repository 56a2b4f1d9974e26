/*
 * Holds top-level configuration: two ElementListBean lists, several file names (most with a
 * matching int type field), load arrays, a few mode and timing ints, and an edit flag. Values go
 * in through the setters and come out through the getters unchanged. onDestroy is the only method
 * with logic. It tears down both element lists and drops every reference field, so they can be
 * collected. Primitive fields keep their values.
 */
package com.brilezo.lock.object.json;

import java.io.Serializable;

public class SenceRootBean implements Serializable {

	private static final long serialVersionUID = 8570468417359300781L;
	
	/**
	 * These two are the only fields whose own teardown onDestroy calls, rather than just nulling
	 * them.
	 */
	private ElementListBean allElementList;
	private ElementListBean defElementList;
	
	private int defSpriteCode;
	
	/**
	 * The boolean is read through isEdit() and written through setEdit. Accessor-based mappers
	 * therefore name the property edit, while field-based ones use isEdit.
	 */
	private boolean isEdit;
	
	/**
	 * The load arrays are set and read separately. Nothing here keeps loadContainerFileName and
	 * loadContainerType, or loadNewFile and loadNewType, at the same length.
	 */
	private String[] loadContainerFileName;
	private int[] loadContainerType;
	private String[] loadNewFile;
	private int[] loadNewType;
	private String newUnLockFileName;
	private int scapeMode;
	private String senceBackFileName;
	private int senceBackType;
	private String senceForeFileName;
	private int senceForeType;

	/**
	 * mRefreshTime and mDiyMode carry an m prefix. Their accessors are
	 * getRefreshTime/setRefreshTime and getmDiyMode/setmDiyMode, so the property names a mapper
	 * sees depend on whether it reads fields or accessors.
	 */
	private int mRefreshTime;
	private String unlockFileName;
	private int unlockType;
	private String weatherBackFileName;
	private int weatherBackType;
	private String weatherForeFileName;
	private int weatherForeType;
	private String weatherStyleFileName;
	private int weatherStyleType;
	private int mDiyMode;
	
	public ElementListBean getAllElementList() {
		return allElementList;
	}
	public ElementListBean getDefElementList() {
		return defElementList;
	}
	public int getDefSpriteCode() {
		return defSpriteCode;
	}
	public String[] getLoadContainerFileName() {
		return loadContainerFileName;
	}
	public int[] getLoadContainerType() {
		return loadContainerType;
	}
	public String[] getLoadNewFile() {
		return loadNewFile;
	}
	public int[] getLoadNewType() {
		return loadNewType;
	}
	public String getNewUnLockFileName() {
		return newUnLockFileName;
	}

	
	
	public int getRefreshTime() {
		return mRefreshTime;
	}
	public int getScapeMode() {
		return scapeMode;
	}
	public String getSenceBackFileName() {
		return senceBackFileName;
	}
	public int getSenceBackType() {
		return senceBackType;
	}
	
	public String getSenceForeFileName() {
		return senceForeFileName;
	}
	
	public int getSenceForeType() {
		return senceForeType;
	}
	

	public String getUnlockFileName() {
		return unlockFileName;
	}
	
	public int getUnlockType() {
		return unlockType;
	}
	
	public String getWeatherBackFileName() {
		return weatherBackFileName;
	}
	public int getWeatherBackType() {
		return weatherBackType;
	}
	public String getWeatherForeFileName() {
		return weatherForeFileName;
	}
	public int getWeatherForeType() {
		return weatherForeType;
	}

	public String getWeatherStyleFileName() {
		return weatherStyleFileName;
	}
	public int getWeatherStyleType() {
		return weatherStyleType;
	}

	public boolean isEdit() {
		return isEdit;
	}
	public int getmDiyMode() {
		return mDiyMode;
	}
	
	/**
	 * Clears every reference field, so the bean no longer holds file names, arrays or element
	 * lists. The int fields and isEdit keep their values, so for example getSenceBackType still
	 * returns the old code afterwards. Calling this twice is harmless because the element lists
	 * are null-checked.
	 */
	public void onDestroy(){
		weatherStyleFileName = null;
		loadContainerFileName = null;
		loadContainerType = null;
		loadNewType = null;
		loadNewFile = null;
		// Each element list is told to destroy itself before its reference is dropped, because
		// once the field is null the list can no longer be reached from here. The null check skips
		// a list that was never set.
		if(allElementList != null){
			allElementList.onDestroy();
			allElementList = null;
		}
		if(defElementList != null){
			defElementList.onDestroy();
			defElementList = null;
		}
		senceBackFileName = null;
		senceForeFileName = null;
		weatherBackFileName = null;
		weatherForeFileName = null;
		unlockFileName = null;
		newUnLockFileName = null;
	}

	public void setAllElementList(ElementListBean allElementList) {
		this.allElementList = allElementList;
	}

	public void setDefElementList(ElementListBean defElementList) {
		this.defElementList = defElementList;
	}
	public void setDefSpriteCode(int defSpriteCode) {
		this.defSpriteCode = defSpriteCode;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
	

	public void setLoadContainerFileName(String[] loadContainerFileName) {
		this.loadContainerFileName = loadContainerFileName;
	}
	public void setLoadContainerType(int[] loadContainerType) {
		this.loadContainerType = loadContainerType;
	}
	public void setLoadNewFile(String[] loadNewFile) {
		this.loadNewFile = loadNewFile;
	}
	public void setLoadNewType(int[] loadNewType) {
		this.loadNewType = loadNewType;
	}
	public void setNewUnLockFileName(String newUnLockFileName) {
		this.newUnLockFileName = newUnLockFileName;
	}
	

	public void setRefreshTime(int mRefreshTime) {
		this.mRefreshTime = mRefreshTime;
	}
	public void setScapeMode(int scapeMode) {
		this.scapeMode = scapeMode;
	}
	public void setSenceBackFileName(String senceBackFileName) {
		this.senceBackFileName = senceBackFileName;
	}
	public void setSenceBackType(int senceBackType) {
		this.senceBackType = senceBackType;
	}
	public void setSenceForeFileName(String senceForeFileName) {
		this.senceForeFileName = senceForeFileName;
	}
	public void setSenceForeType(int senceForeType) {
		this.senceForeType = senceForeType;
	}
	public void setUnlockFileName(String unlockFileName) {
		this.unlockFileName = unlockFileName;
	}

	public void setUnlockType(int unlockType) {
		this.unlockType = unlockType;
	}
	public void setWeatherBackFileName(String weatherBackFileName) {
		this.weatherBackFileName = weatherBackFileName;
	}
	public void setWeatherBackType(int weatherBackType) {
		this.weatherBackType = weatherBackType;
	}
	public void setWeatherForeFileName(String weatherForeFileName) {
		this.weatherForeFileName = weatherForeFileName;
	}
	public void setWeatherForeType(int weatherForeType) {
		this.weatherForeType = weatherForeType;
	}
	public void setWeatherStyleFileName(String weatherStyleFileName) {
		this.weatherStyleFileName = weatherStyleFileName;
	}
	public void setWeatherStyleType(int weatherStyleType) {
		this.weatherStyleType = weatherStyleType;
	}

	public void setmDiyMode(int mDiyMode) {
		this.mDiyMode = mDiyMode;
	}
	

}
