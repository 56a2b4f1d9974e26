package com.brilezo.lock.object.json;

/** New-format "common" slide unlock script (UnlockObject3): per-item arrays, action links and random ready actions. */
public class UnLockCommonNewBean extends UnLockHelpBean {
	private int mode;
	private int time;
	private int opendelay;
	private ActionLinkBean[] openlinks;
	private boolean topdown;
	private byte size;
	private float[][] position;
	private String[] spFileName;
	private int speedtimes;
	private float speedx;
	private float speedy;
	private int[] readyAction;
	private int[] movestartAction;
	private int[] movebackAction;
	private int[][] randReadyAction;
	private ActionLinkBean[][] groupLinks;
	private float[] dragStartx;
	private float[] dragStarty;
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
	private String[] midFileName;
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

	public ActionLinkBean[] getOpenlinks() {
		return openlinks;
	}

	public boolean isTopdown() {
		return topdown;
	}

	public byte getSize() {
		return size;
	}

	public float[][] getPosition() {
		return position;
	}

	public String[] getSpFileName() {
		return spFileName;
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

	public int[] getReadyAction() {
		return readyAction;
	}

	public int[] getMovestartAction() {
		return movestartAction;
	}

	public int[] getMovebackAction() {
		return movebackAction;
	}

	public int[][] getRandReadyAction() {
		return randReadyAction;
	}

	public ActionLinkBean[][] getGroupLinks() {
		return groupLinks;
	}

	public float[] getDragStartx() {
		return dragStartx;
	}

	public float[] getDragStarty() {
		return dragStarty;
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

	public String[] getMidFileName() {
		return midFileName;
	}

	public String getMidOpenFileName() {
		return midOpenFileName;
	}
}
