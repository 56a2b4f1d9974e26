package com.brilezo.lock.object.json;

/** Element-drag unlock script (UnlockElementObject): scene elements dragged to their targets. */
public class UnLockElementBean extends UnLockDragBean {
	private int opendelay;
	/**
	 * size is a byte, so it holds at most 127. Nothing here checks it against the array lengths.
	 */
	private byte size;
	private int[] objType;
	private String[] eleFileName;
	private float[] anchorx;
	private float[] anchory;
	private float[] dragEndx;
	private float[] dragEndy;
	private float[] dragwd;
	private float[] draght;
	/**
	 * One byte per entry here, where UnLockCommonOldBean keeps dragdir as a single int.
	 */
	private byte[] dragdir;

	public int getOpendelay() {
		return opendelay;
	}

	public byte getSize() {
		return size;
	}

	public int[] getObjType() {
		return objType;
	}

	public String[] getEleFileName() {
		return eleFileName;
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
}
