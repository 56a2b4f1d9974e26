package com.brilezo.lock.object.json;

/** Old-format "common" slide unlock script (UnlockObject): one or more items dragged or tapped within a time limit. */
public class UnLockCommonOldBean extends UnLockDragBean {
	/**
	 * Until something sets them, fields keep Java defaults (0, 0f, false, null). There are no
	 * setters or constructor, so only reflection can fill them.
	 */
	private int dragdir;
	/**
	 * An array of float rows. getPosition returns this same array, so edits by callers change the
	 * bean.
	 */
	private float[][] position;
	private String spFileName;
	private int readyAction;
	private int movestartAction;
	private int movebackAction;
	private int[] randReadyAction;
	private float dragStartx;
	private float dragStarty;
	private float anchorx;
	private float anchory;
	private float dragEndx;
	private float dragEndy;
	private float dragwd;
	private float draght;
	private String midFileName;

	public int getDragdir() {
		return dragdir;
	}

	public float[][] getPosition() {
		return position;
	}

	public String getSpFileName() {
		return spFileName;
	}

	public int getReadyAction() {
		return readyAction;
	}

	public int getMovestartAction() {
		return movestartAction;
	}

	public int getMovebackAction() {
		return movebackAction;
	}

	public int[] getRandReadyAction() {
		return randReadyAction;
	}

	public float getDragStartx() {
		return dragStartx;
	}

	public float getDragStarty() {
		return dragStarty;
	}

	public float getAnchorx() {
		return anchorx;
	}

	public float getAnchory() {
		return anchory;
	}

	public float getDragEndx() {
		return dragEndx;
	}

	public float getDragEndy() {
		return dragEndy;
	}

	public float getDragwd() {
		return dragwd;
	}

	public float getDraght() {
		return draght;
	}

	public String getMidFileName() {
		return midFileName;
	}
}
