package com.brilezo.lock.object.json;

/** New-format "common" slide unlock script (UnlockObject3): per-item arrays, action links and random ready actions. */
public class UnLockCommonNewBean extends UnLockDragBean {
	/**
	 * None of these fields has a setter, so each keeps its default value unless something fills it
	 * by reflection.
	 */
	private int opendelay;
	private ActionLinkBean[] openlinks;
	/**
	 * This is a signed byte, so it ranges from -128 to 127. Nothing here checks it against the
	 * lengths of the per-item arrays.
	 */
	private byte size;
	private float[][] position;
	private String[] spFileName;
	private int[] readyAction;
	private int[] movestartAction;
	private int[] movebackAction;
	/**
	 * This array may be jagged, with each row holding a different number of actions, and
	 * groupLinks may be jagged the same way.
	 */
	private int[][] randReadyAction;
	private ActionLinkBean[][] groupLinks;
	/**
	 * The start, anchor, end, size and direction arrays are indexed per item, but their lengths
	 * are not checked against each other.
	 */
	private float[] dragStartx;
	private float[] dragStarty;
	private float[] anchorx;
	private float[] anchory;
	private float[] dragEndx;
	private float[] dragEndy;
	private float[] dragwd;
	private float[] draght;
	private byte[] dragdir;
	private String[] midFileName;

	public int getOpendelay() {
		return opendelay;
	}

	public ActionLinkBean[] getOpenlinks() {
		return openlinks;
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

	public String[] getMidFileName() {
		return midFileName;
	}
}
