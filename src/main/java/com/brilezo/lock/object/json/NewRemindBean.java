package com.brilezo.lock.object.json;

import java.io.Serializable;

/**
 * There are three groups of file names (all, phone, sms), and each group has a move variant.
 * Nothing here checks that these arrays share a length.
 */
public class NewRemindBean extends BaseElementBean implements Serializable {

	private String[] allFileName;

	/**
	 * mNumX and mNumY are read as pairs, as are mX and mY, but neither pair's lengths are checked
	 * against each other.
	 */
	private float[] mNumX;

	private float[] mNumY;

	private float[] mX;

	private float[] mY;

	private String[] moveAllFileName;

	private String[] movePhoneFileName;

	private String[] moveSmsFileName;

	/**
	 * This array is two-dimensional and may be jagged, with each row holding its own number of
	 * names.
	 */
	private String[][] numberFileName;

	private String[] phoneFileName;

	private String[] smsFileName;

	public String[] getAllFileName() {
		return allFileName;
	}

	public void setAllFileName(String[] allFileName) {
		this.allFileName = allFileName;
	}

	public float[] getmNumX() {
		return mNumX;
	}

	public void setmNumX(float[] mNumX) {
		this.mNumX = mNumX;
	}

	public float[] getmNumY() {
		return mNumY;
	}

	public void setmNumY(float[] mNumY) {
		this.mNumY = mNumY;
	}

	public float[] getmX() {
		return mX;
	}

	public void setmX(float[] mX) {
		this.mX = mX;
	}

	public float[] getmY() {
		return mY;
	}

	public void setmY(float[] mY) {
		this.mY = mY;
	}

	public String[] getMoveAllFileName() {
		return moveAllFileName;
	}

	public void setMoveAllFileName(String[] moveAllFileName) {
		this.moveAllFileName = moveAllFileName;
	}

	public String[] getMovePhoneFileName() {
		return movePhoneFileName;
	}

	public void setMovePhoneFileName(String[] movePhoneFileName) {
		this.movePhoneFileName = movePhoneFileName;
	}

	public String[] getMoveSmsFileName() {
		return moveSmsFileName;
	}

	public void setMoveSmsFileName(String[] moveSmsFileName) {
		this.moveSmsFileName = moveSmsFileName;
	}

	public String[][] getNumberFileName() {
		return numberFileName;
	}

	public void setNumberFileName(String[][] numberFileName) {
		this.numberFileName = numberFileName;
	}

	public String[] getPhoneFileName() {
		return phoneFileName;
	}

	public void setPhoneFileName(String[] phoneFileName) {
		this.phoneFileName = phoneFileName;
	}

	public String[] getSmsFileName() {
		return smsFileName;
	}

	public void setSmsFileName(String[] smsFileName) {
		this.smsFileName = smsFileName;
	}

}
