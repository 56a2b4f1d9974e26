package com.brilezo.lock.object.json;

/** Element-drag unlock script (UnlockElementObject): scene elements dragged to their targets. */
public class UnLockElementBean extends UnLockHelpBean {
	private int mode;
	private int time;
	private int opendelay;
	private byte size;
	private boolean topdown;
	private int[] objType;
	private String[] eleFileName;
	private int speedtimes;
	private float speedx;
	private float speedy;
	private float[] anchorx;
	private float[] anchory;
	private float[] dragEndx;
	private float[] dragEndy;
	private float[] dragwd;
	private float[] draght;
	private byte[] dragdir;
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
	private String midOpenFileName;

	public int getMode() {
		return mode;
	}

	public int getTime() {
		return time;
	}

	public int getOpendelay() {
		return opendelay;
	}

	public byte getSize() {
		return size;
	}

	public boolean isTopdown() {
		return topdown;
	}

	public int[] getObjType() {
		return objType;
	}

	public String[] getEleFileName() {
		return eleFileName;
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

	public float[] getAnchorx() {
		return anchorx;
	}

	public float[] getAnchory() {
		return anchory;
	}

	public float[] getDragEndx() {
		return dragEndx;
	}

	public float[] getDragEndy() {
		return dragEndy;
	}

	public float[] getDragwd() {
		return dragwd;
	}

	public float[] getDraght() {
		return draght;
	}

	public byte[] getDragdir() {
		return dragdir;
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
