package com.brilezo.lock.object.json;

/** Password (mima) unlock script (PasswordLockView): the combination wheels, the button that spins them, the person panel and the confirm panel. */
public class UnLockMimaBean {
	/**
	 * This script does not extend UnLockHelpBean, so it carries no help or help title fields.
	 */
	private int opendelay;
	private ActionLinkBean[] openlinks;
	private String mOpenMidFile;
	private String mTabFile;
	private float mTabX;
	private float mTabY;
	/**
	 * A byte, so it holds -128 to 127. Nothing here ties it to the length of mTabThingsh.
	 */
	private byte mTabNum;
	private float mTabViewOffHt;
	private float mTabIWidthOff;
	private float mTabViewX;
	private float mTabViewY;
	private float mTabOWidth;
	private float mTabOHeight;
	private float mTabIWidth;
	private float mTabIHeight;
	/**
	 * The getter returns this same array, so edits by callers change the bean.
	 */
	private String[] mTabThingsh;
	/**
	 * Each part has its own top-down flag: mTabTopDown, mBtnTopDown, mPersionTopDown and
	 * mConfirmTopDown.
	 */
	private boolean mTabTopDown;
	private String mBtnFile;
	private float mBtnX;
	private float mBtnY;
	/**
	 * Button and confirm each have X and Y plus a separate TX, TY, TWidth, THeight set, given
	 * independently of X and Y.
	 */
	private float mBtnTX;
	private float mBtnTY;
	private float mBtnTWidth;
	private float mBtnTHeight;
	/**
	 * Button action ids are default, down and up. Confirm has these plus show and hide ids.
	 */
	private int mBtnActionDef;
	private int mBtnActionDown;
	private int mBtnActionUp;
	private boolean mBtnTopDown;
	private String mPersionDef;
	private String[] mPersionFile;
	/**
	 * An array of byte rows. Rows may differ in length, and every value lies in -128 to 127.
	 */
	private byte[][] mPersionConfigs;
	private float mPersionX;
	private float mPersionY;
	private boolean mPersionTopDown;
	private String mConfirmFile;
	private float mConfirmX;
	private float mConfirmY;
	private float mConfirmTX;
	private float mConfirmTY;
	private float mConfirmTWidth;
	private float mConfirmTHeight;
	private int mConfirmActionDef;
	private int mConfirmActionDown;
	private int mConfirmActionUp;
	private int mConfirmActionShow;
	private int mConfirmActionHide;
	private boolean mConfirmTopDown;

	public int getOpendelay() {
		return opendelay;
	}

	public ActionLinkBean[] getOpenlinks() {
		return openlinks;
	}

	public String getmOpenMidFile() {
		return mOpenMidFile;
	}

	public String getmTabFile() {
		return mTabFile;
	}

	public float getmTabX() {
		return mTabX;
	}

	public float getmTabY() {
		return mTabY;
	}

	public byte getmTabNum() {
		return mTabNum;
	}

	public float getmTabViewOffHt() {
		return mTabViewOffHt;
	}

	public float getmTabIWidthOff() {
		return mTabIWidthOff;
	}

	public float getmTabViewX() {
		return mTabViewX;
	}

	public float getmTabViewY() {
		return mTabViewY;
	}

	public float getmTabOWidth() {
		return mTabOWidth;
	}

	public float getmTabOHeight() {
		return mTabOHeight;
	}

	public float getmTabIWidth() {
		return mTabIWidth;
	}

	public float getmTabIHeight() {
		return mTabIHeight;
	}

	public String[] getmTabThingsh() {
		return mTabThingsh;
	}

	public boolean ismTabTopDown() {
		return mTabTopDown;
	}

	public String getmBtnFile() {
		return mBtnFile;
	}

	public float getmBtnX() {
		return mBtnX;
	}

	public float getmBtnY() {
		return mBtnY;
	}

	public float getmBtnTX() {
		return mBtnTX;
	}

	public float getmBtnTY() {
		return mBtnTY;
	}

	public float getmBtnTWidth() {
		return mBtnTWidth;
	}

	public float getmBtnTHeight() {
		return mBtnTHeight;
	}

	public int getmBtnActionDef() {
		return mBtnActionDef;
	}

	public int getmBtnActionDown() {
		return mBtnActionDown;
	}

	public int getmBtnActionUp() {
		return mBtnActionUp;
	}

	public boolean ismBtnTopDown() {
		return mBtnTopDown;
	}

	public String getmPersionDef() {
		return mPersionDef;
	}

	public String[] getmPersionFile() {
		return mPersionFile;
	}

	public byte[][] getmPersionConfigs() {
		return mPersionConfigs;
	}

	public float getmPersionX() {
		return mPersionX;
	}

	public float getmPersionY() {
		return mPersionY;
	}

	public boolean ismPersionTopDown() {
		return mPersionTopDown;
	}

	public String getmConfirmFile() {
		return mConfirmFile;
	}

	public float getmConfirmX() {
		return mConfirmX;
	}

	public float getmConfirmY() {
		return mConfirmY;
	}

	public float getmConfirmTX() {
		return mConfirmTX;
	}

	public float getmConfirmTY() {
		return mConfirmTY;
	}

	public float getmConfirmTWidth() {
		return mConfirmTWidth;
	}

	public float getmConfirmTHeight() {
		return mConfirmTHeight;
	}

	public int getmConfirmActionDef() {
		return mConfirmActionDef;
	}

	public int getmConfirmActionDown() {
		return mConfirmActionDown;
	}

	public int getmConfirmActionUp() {
		return mConfirmActionUp;
	}

	public int getmConfirmActionShow() {
		return mConfirmActionShow;
	}

	public int getmConfirmActionHide() {
		return mConfirmActionHide;
	}

	public boolean ismConfirmTopDown() {
		return mConfirmTopDown;
	}
}
