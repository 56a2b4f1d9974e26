package com.brilezo.lock.object.json;

/**
 * What the drag unlock scripts (UnLockCommonOldBean, UnLockCommonNewBean, UnLockElementBean) share: mode, time
 * limit, speed, the fore and back layers.
 */
public class UnLockDragBean extends UnLockHelpBean {
	private int mode;
	private int time;
	private boolean topdown;
	private int speedtimes;
	private float speedx;
	private float speedy;
	/**
	 * One fore layer and one back layer serve the whole script. UnLockFrameLinkBean instead holds
	 * these as arrays.
	 */
	private String forefile;
	private float forex;
	private float forey;
	private float foreax;
	private float foreay;
	private String backfile;
	private float backx;
	private float backy;
	private float backax;
	private float backay;
	/**
	 * Declared here, so UnLockCommonOldBean and UnLockElementBean inherit it. UnLockCommonOldBean
	 * also has its own separate midFileName.
	 */
	private String midOpenFileName;

	public int getMode() {
		return mode;
	}

	public int getTime() {
		return time;
	}

	public boolean isTopdown() {
		return topdown;
	}

	public int getSpeedtimes() {
		return speedtimes;
	}

	public float getSpeedx() {
		return speedx;
	}

	public float getSpeedy() {
		return speedy;
	}

	public String getForefile() {
		return forefile;
	}

	public float getForex() {
		return forex;
	}

	public float getForey() {
		return forey;
	}

	public float getForeax() {
		return foreax;
	}

	public float getForeay() {
		return foreay;
	}

	public String getBackfile() {
		return backfile;
	}

	public float getBackx() {
		return backx;
	}

	public float getBacky() {
		return backy;
	}

	public float getBackax() {
		return backax;
	}

	public float getBackay() {
		return backay;
	}

	public String getMidOpenFileName() {
		return midOpenFileName;
	}
}
