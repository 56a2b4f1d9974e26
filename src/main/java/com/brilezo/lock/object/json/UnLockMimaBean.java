package com.brilezo.lock.object.json;

import java.io.Serializable;

public class UnLockMimaBean implements Serializable {

	private int mBtnActionDef;

	private int mBtnActionDown;

	private int mBtnActionUp;

	private String mBtnFile;

	private float mBtnTHeight;

	private float mBtnTWidth;

	private float mBtnTX;

	private float mBtnTY;

	private boolean mBtnTopDown;

	private float mBtnX;

	private float mBtnY;

	private int mConfirmActionDef;

	private int mConfirmActionDown;

	private int mConfirmActionHide;

	private int mConfirmActionShow;

	private int mConfirmActionUp;

	private String mConfirmFile;

	private float mConfirmTHeight;

	private float mConfirmTWidth;

	private float mConfirmTX;

	private float mConfirmTY;

	private boolean mConfirmTopDown;

	private float mConfirmX;

	private float mConfirmY;

	private String mOpenMidFile;

	private byte[][] mPersionConfigs;

	private String mPersionDef;

	private String[] mPersionFile;

	private boolean mPersionTopDown;

	private float mPersionX;

	private float mPersionY;

	private String mTabFile;

	private float mTabIHeight;

	private float mTabIWidth;

	private float mTabIWidthOff;

	private byte mTabNum;

	private float mTabOHeight;

	private float mTabOWidth;

	private String[] mTabThingsh;

	private boolean mTabTopDown;

	private float mTabViewOffHt;

	private float mTabViewX;

	private float mTabViewY;

	private float mTabX;

	private float mTabY;

	private int opendelay;

	private ActionLinkBean[] openlinks;

	public int getmBtnActionDef() {
		return mBtnActionDef;
	}

	public void setmBtnActionDef(int mBtnActionDef) {
		this.mBtnActionDef = mBtnActionDef;
	}

	public int getmBtnActionDown() {
		return mBtnActionDown;
	}

	public void setmBtnActionDown(int mBtnActionDown) {
		this.mBtnActionDown = mBtnActionDown;
	}

	public int getmBtnActionUp() {
		return mBtnActionUp;
	}

	public void setmBtnActionUp(int mBtnActionUp) {
		this.mBtnActionUp = mBtnActionUp;
	}

	public String getmBtnFile() {
		return mBtnFile;
	}

	public void setmBtnFile(String mBtnFile) {
		this.mBtnFile = mBtnFile;
	}

	public float getmBtnTHeight() {
		return mBtnTHeight;
	}

	public void setmBtnTHeight(float mBtnTHeight) {
		this.mBtnTHeight = mBtnTHeight;
	}

	public float getmBtnTWidth() {
		return mBtnTWidth;
	}

	public void setmBtnTWidth(float mBtnTWidth) {
		this.mBtnTWidth = mBtnTWidth;
	}

	public float getmBtnTX() {
		return mBtnTX;
	}

	public void setmBtnTX(float mBtnTX) {
		this.mBtnTX = mBtnTX;
	}

	public float getmBtnTY() {
		return mBtnTY;
	}

	public void setmBtnTY(float mBtnTY) {
		this.mBtnTY = mBtnTY;
	}

	public boolean ismBtnTopDown() {
		return mBtnTopDown;
	}

	public void setmBtnTopDown(boolean mBtnTopDown) {
		this.mBtnTopDown = mBtnTopDown;
	}

	public float getmBtnX() {
		return mBtnX;
	}

	public void setmBtnX(float mBtnX) {
		this.mBtnX = mBtnX;
	}

	public float getmBtnY() {
		return mBtnY;
	}

	public void setmBtnY(float mBtnY) {
		this.mBtnY = mBtnY;
	}

	public int getmConfirmActionDef() {
		return mConfirmActionDef;
	}

	public void setmConfirmActionDef(int mConfirmActionDef) {
		this.mConfirmActionDef = mConfirmActionDef;
	}

	public int getmConfirmActionDown() {
		return mConfirmActionDown;
	}

	public void setmConfirmActionDown(int mConfirmActionDown) {
		this.mConfirmActionDown = mConfirmActionDown;
	}

	public int getmConfirmActionHide() {
		return mConfirmActionHide;
	}

	public void setmConfirmActionHide(int mConfirmActionHide) {
		this.mConfirmActionHide = mConfirmActionHide;
	}

	public int getmConfirmActionShow() {
		return mConfirmActionShow;
	}

	public void setmConfirmActionShow(int mConfirmActionShow) {
		this.mConfirmActionShow = mConfirmActionShow;
	}

	public int getmConfirmActionUp() {
		return mConfirmActionUp;
	}

	public void setmConfirmActionUp(int mConfirmActionUp) {
		this.mConfirmActionUp = mConfirmActionUp;
	}

	public String getmConfirmFile() {
		return mConfirmFile;
	}

	public void setmConfirmFile(String mConfirmFile) {
		this.mConfirmFile = mConfirmFile;
	}

	public float getmConfirmTHeight() {
		return mConfirmTHeight;
	}

	public void setmConfirmTHeight(float mConfirmTHeight) {
		this.mConfirmTHeight = mConfirmTHeight;
	}

	public float getmConfirmTWidth() {
		return mConfirmTWidth;
	}

	public void setmConfirmTWidth(float mConfirmTWidth) {
		this.mConfirmTWidth = mConfirmTWidth;
	}

	public float getmConfirmTX() {
		return mConfirmTX;
	}

	public void setmConfirmTX(float mConfirmTX) {
		this.mConfirmTX = mConfirmTX;
	}

	public float getmConfirmTY() {
		return mConfirmTY;
	}

	public void setmConfirmTY(float mConfirmTY) {
		this.mConfirmTY = mConfirmTY;
	}

	public boolean ismConfirmTopDown() {
		return mConfirmTopDown;
	}

	public void setmConfirmTopDown(boolean mConfirmTopDown) {
		this.mConfirmTopDown = mConfirmTopDown;
	}

	public float getmConfirmX() {
		return mConfirmX;
	}

	public void setmConfirmX(float mConfirmX) {
		this.mConfirmX = mConfirmX;
	}

	public float getmConfirmY() {
		return mConfirmY;
	}

	public void setmConfirmY(float mConfirmY) {
		this.mConfirmY = mConfirmY;
	}

	public String getmOpenMidFile() {
		return mOpenMidFile;
	}

	public void setmOpenMidFile(String mOpenMidFile) {
		this.mOpenMidFile = mOpenMidFile;
	}

	public byte[][] getmPersionConfigs() {
		return mPersionConfigs;
	}

	public void setmPersionConfigs(byte[][] mPersionConfigs) {
		this.mPersionConfigs = mPersionConfigs;
	}

	public String getmPersionDef() {
		return mPersionDef;
	}

	public void setmPersionDef(String mPersionDef) {
		this.mPersionDef = mPersionDef;
	}

	public String[] getmPersionFile() {
		return mPersionFile;
	}

	public void setmPersionFile(String[] mPersionFile) {
		this.mPersionFile = mPersionFile;
	}

	public boolean ismPersionTopDown() {
		return mPersionTopDown;
	}

	public void setmPersionTopDown(boolean mPersionTopDown) {
		this.mPersionTopDown = mPersionTopDown;
	}

	public float getmPersionX() {
		return mPersionX;
	}

	public void setmPersionX(float mPersionX) {
		this.mPersionX = mPersionX;
	}

	public float getmPersionY() {
		return mPersionY;
	}

	public void setmPersionY(float mPersionY) {
		this.mPersionY = mPersionY;
	}

	public String getmTabFile() {
		return mTabFile;
	}

	public void setmTabFile(String mTabFile) {
		this.mTabFile = mTabFile;
	}

	public float getmTabIHeight() {
		return mTabIHeight;
	}

	public void setmTabIHeight(float mTabIHeight) {
		this.mTabIHeight = mTabIHeight;
	}

	public float getmTabIWidth() {
		return mTabIWidth;
	}

	public void setmTabIWidth(float mTabIWidth) {
		this.mTabIWidth = mTabIWidth;
	}

	public float getmTabIWidthOff() {
		return mTabIWidthOff;
	}

	public void setmTabIWidthOff(float mTabIWidthOff) {
		this.mTabIWidthOff = mTabIWidthOff;
	}

	public byte getmTabNum() {
		return mTabNum;
	}

	public void setmTabNum(byte mTabNum) {
		this.mTabNum = mTabNum;
	}

	public float getmTabOHeight() {
		return mTabOHeight;
	}

	public void setmTabOHeight(float mTabOHeight) {
		this.mTabOHeight = mTabOHeight;
	}

	public float getmTabOWidth() {
		return mTabOWidth;
	}

	public void setmTabOWidth(float mTabOWidth) {
		this.mTabOWidth = mTabOWidth;
	}

	public String[] getmTabThingsh() {
		return mTabThingsh;
	}

	public void setmTabThingsh(String[] mTabThingsh) {
		this.mTabThingsh = mTabThingsh;
	}

	public boolean ismTabTopDown() {
		return mTabTopDown;
	}

	public void setmTabTopDown(boolean mTabTopDown) {
		this.mTabTopDown = mTabTopDown;
	}

	public float getmTabViewOffHt() {
		return mTabViewOffHt;
	}

	public void setmTabViewOffHt(float mTabViewOffHt) {
		this.mTabViewOffHt = mTabViewOffHt;
	}

	public float getmTabViewX() {
		return mTabViewX;
	}

	public void setmTabViewX(float mTabViewX) {
		this.mTabViewX = mTabViewX;
	}

	public float getmTabViewY() {
		return mTabViewY;
	}

	public void setmTabViewY(float mTabViewY) {
		this.mTabViewY = mTabViewY;
	}

	public float getmTabX() {
		return mTabX;
	}

	public void setmTabX(float mTabX) {
		this.mTabX = mTabX;
	}

	public float getmTabY() {
		return mTabY;
	}

	public void setmTabY(float mTabY) {
		this.mTabY = mTabY;
	}

	public int getOpendelay() {
		return opendelay;
	}

	public void setOpendelay(int opendelay) {
		this.opendelay = opendelay;
	}

	public ActionLinkBean[] getOpenlinks() {
		return openlinks;
	}

	public void setOpenlinks(ActionLinkBean[] openlinks) {
		this.openlinks = openlinks;
	}

}
