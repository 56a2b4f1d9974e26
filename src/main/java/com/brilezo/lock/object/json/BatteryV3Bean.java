/*
 * Extends BaseElementBean with a battery image and a charging image, each with a frame count, plus
 * int placement and size for a battery value and a charging value, three visibility flags and four
 * arrays of file names. The bean only stores values: accessors copy single fields in or out, and
 * they never check that frame counts match array lengths or that sizes are positive. Arrays are
 * kept by reference and are null until set.
 */
package com.brilezo.lock.object.json;

import java.io.Serializable;

public class BatteryV3Bean extends BaseElementBean implements Serializable {

	/**
	 * Changing this value makes instances serialized with the old one fail to deserialize.
	 */
	private static final long serialVersionUID = 2997803050455619104L;
	
	private String mBatteryFileName;
	
	private String mChargingFileName;
	
	/**
	 * Frame counts are plain ints; nothing here ties mBatteryFrameCount to mBatteryFileName or to
	 * the length of any array.
	 */
	private int mBatteryFrameCount;
	
	private int mChargingFrameCount;
	
	/**
	 * mChargingX and mChargingY are ints while the inherited x and y are floats, so any conversion
	 * between them is left to callers.
	 */
	private int mChargingX;
	
	private int mChargingY;
	
	/**
	 * The battery value and the charging value each get four independent ints for position and
	 * size, and setting one leaves the other three unchanged.
	 */
	private int mBatteryValueX;
	
	private int mBatteryValueY;
	
	private int mBatteryValueWidth;
	
	private int mBatteryValueHeight;
	
	private int mChargingValueX;
	
	private int mChargingValueY;
	
	private int mChargingValueWidth;
	
	private int mChargingValueHeight;
	
	/**
	 * The three flags are independent: setting isBatteryChargingVisible does not touch
	 * isBatteryVisible or isChargingVisible, so any combination, including all false, can be
	 * stored.
	 */
	private boolean isBatteryVisible;
	
	private boolean isChargingVisible;
	
	private boolean isBatteryChargingVisible;
	
	/**
	 * Plain and Hdpi name arrays are held side by side without equal lengths being enforced, so
	 * code that indexes both with one index must check each length.
	 */
	private String[] mBatteryValueFileName;
	
	private String[] mBatteryValueHdpiFileName;
	
	private String[] mChargingValueFileName;
	
	private String[] mChargingValueHdpiFileName;

	/**
	 * Accessors drop the m prefix, e.g. getBatteryFileName reads mBatteryFileName, and the flags
	 * use is/set pairs such as isBatteryVisible and setBatteryVisible.
	 */
	public String getBatteryFileName() {
		return mBatteryFileName;
	}

	public int getBatteryFrameCount() {
		return mBatteryFrameCount;
	}

	/**
	 * Returns the stored array itself, not a copy, so writes into it change this bean.
	 */
	public String[] getBatteryValueFileName() {
		return mBatteryValueFileName;
	}

	public String[] getBatteryValueHdpiFileName() {
		return mBatteryValueHdpiFileName;
	}

	public int getBatteryValueHeight() {
		return mBatteryValueHeight;
	}

	public int getBatteryValueWidth() {
		return mBatteryValueWidth;
	}

	public int getBatteryValueX() {
		return mBatteryValueX;
	}

	public int getBatteryValueY() {
		return mBatteryValueY;
	}

	public String getChargingFileName() {
		return mChargingFileName;
	}

	public int getChargingFrameCount() {
		return mChargingFrameCount;
	}

	public String[] getChargingValueFileName() {
		return mChargingValueFileName;
	}

	public String[] getChargingValueHdpiFileName() {
		return mChargingValueHdpiFileName;
	}

	public int getChargingValueHeight() {
		return mChargingValueHeight;
	}

	public int getChargingValueWidth() {
		return mChargingValueWidth;
	}

	public int getChargingValueX() {
		return mChargingValueX;
	}

	public int getChargingValueY() {
		return mChargingValueY;
	}

	public int getChargingX() {
		return mChargingX;
	}

	public int getChargingY() {
		return mChargingY;
	}

	public boolean isBatteryChargingVisible() {
		return isBatteryChargingVisible;
	}

	public boolean isBatteryVisible() {
		return isBatteryVisible;
	}

	public boolean isChargingVisible() {
		return isChargingVisible;
	}

	public void setBatteryChargingVisible(boolean isBatteryChargingVisible) {
		this.isBatteryChargingVisible = isBatteryChargingVisible;
	}

	public void setBatteryFileName(String mBatteryFileName) {
		this.mBatteryFileName = mBatteryFileName;
	}

	public void setBatteryFrameCount(int mBatteryFrameCount) {
		this.mBatteryFrameCount = mBatteryFrameCount;
	}

	public void setBatteryValueFileName(String[] mBatteryValueFileName) {
		this.mBatteryValueFileName = mBatteryValueFileName;
	}

	public void setBatteryValueHdpiFileName(String[] mBatteryValueHdpiFileName) {
		this.mBatteryValueHdpiFileName = mBatteryValueHdpiFileName;
	}

	public void setBatteryValueHeight(int mBatteryValueHeight) {
		this.mBatteryValueHeight = mBatteryValueHeight;
	}

	public void setBatteryValueWidth(int mBatteryValueWidth) {
		this.mBatteryValueWidth = mBatteryValueWidth;
	}

	public void setBatteryValueX(int mBatteryValueX) {
		this.mBatteryValueX = mBatteryValueX;
	}

	public void setBatteryValueY(int mBatteryValueY) {
		this.mBatteryValueY = mBatteryValueY;
	}

	public void setBatteryVisible(boolean isBatteryVisible) {
		this.isBatteryVisible = isBatteryVisible;
	}

	public void setChargingFileName(String mChargingFileName) {
		this.mChargingFileName = mChargingFileName;
	}

	public void setChargingFrameCount(int mChargingFrameCount) {
		this.mChargingFrameCount = mChargingFrameCount;
	}

	public void setChargingValueFileName(String[] mChargingValueFileName) {
		this.mChargingValueFileName = mChargingValueFileName;
	}

	public void setChargingValueHdpiFileName(String[] mChargingValueHdpiFileName) {
		this.mChargingValueHdpiFileName = mChargingValueHdpiFileName;
	}

	public void setChargingValueHeight(int mChargingValueHeight) {
		this.mChargingValueHeight = mChargingValueHeight;
	}

	public void setChargingValueWidth(int mChargingValueWidth) {
		this.mChargingValueWidth = mChargingValueWidth;
	}

	public void setChargingValueX(int mChargingValueX) {
		this.mChargingValueX = mChargingValueX;
	}

	public void setChargingValueY(int mChargingValueY) {
		this.mChargingValueY = mChargingValueY;
	}

	public void setChargingVisible(boolean isChargingVisible) {
		this.isChargingVisible = isChargingVisible;
	}

	public void setChargingX(int mChargingX) {
		this.mChargingX = mChargingX;
	}

	public void setChargingY(int mChargingY) {
		this.mChargingY = mChargingY;
	}

}
