package com.brilezo.lock.object.json;

import java.util.List;

/** Voice unlock script (UnlockObject2): lock/music/finish sprites, the elements freed while the microphone level stays at minDB, one per timeScape ms. */
public class UnLockMusicBean extends UnLockHelpBean {
	private int opendelay;
	private String midopenfile;
	private String lockFileName;
	private float lockX;
	private float lockY;
	private float lockAnchorX;
	private float lockAnchorY;
	private boolean lockTopDown;
	private String musicFileName;
	private float musicX;
	private float musicY;
	/**
	 * Like the music file, the finish file has only X and Y, with no anchor or top-down flag.
	 */
	private String finishFileName;
	private float finishX;
	private float finishY;
	/**
	 * Both are ints, so neither can hold a fraction.
	 */
	private int timeScape;
	private int minDB;
	private String[] elementFileName;
	private boolean[] elmentIsTopDown;
	/**
	 * Holds ints, whereas the other positions in these scripts are floats.
	 */
	private int[][] elementXYA;
	/**
	 * An array of string rows. clickAction and clickMediaFileName are lists of string arrays, and
	 * each entry may be any length.
	 */
	private String[][] elementAction;
	private List<String[]> clickAction;
	private List<String[]> clickMediaFileName;

	public int getOpendelay() {
		return opendelay;
	}

	public String getMidopenfile() {
		return midopenfile;
	}

	public String getLockFileName() {
		return lockFileName;
	}

	public float getLockX() {
		return lockX;
	}

	public float getLockY() {
		return lockY;
	}

	public float getLockAnchorX() {
		return lockAnchorX;
	}

	public float getLockAnchorY() {
		return lockAnchorY;
	}

	public boolean isLockTopDown() {
		return lockTopDown;
	}

	public String getMusicFileName() {
		return musicFileName;
	}

	public float getMusicX() {
		return musicX;
	}

	public float getMusicY() {
		return musicY;
	}

	public String getFinishFileName() {
		return finishFileName;
	}

	public float getFinishX() {
		return finishX;
	}

	public float getFinishY() {
		return finishY;
	}

	public int getTimeScape() {
		return timeScape;
	}

	public int getMinDB() {
		return minDB;
	}

	public String[] getElementFileName() {
		return elementFileName;
	}

	public boolean[] getElmentIsTopDown() {
		return elmentIsTopDown;
	}

	public int[][] getElementXYA() {
		return elementXYA;
	}

	public String[][] getElementAction() {
		return elementAction;
	}

	public List<String[]> getClickAction() {
		return clickAction;
	}

	public List<String[]> getClickMediaFileName() {
		return clickMediaFileName;
	}
}
