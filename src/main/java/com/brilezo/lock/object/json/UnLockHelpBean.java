package com.brilezo.lock.object.json;

/** The help hint and help title that every unlock script places (fields shared by the UnLock*Bean scripts). */
public class UnLockHelpBean {
	/**
	 * UnLockScapeSlideBean repeats these fields instead of inheriting them. A field added here
	 * must be added there too to keep the two alike.
	 */
	private String helpfile;
	private float helpx;
	private float helpy;
	private float helpax;
	private float helpay;
	/**
	 * The help has both show and hide ids, but the help title has only a show id.
	 */
	private int helpshowid;
	private int helphideid;
	private String helptitlefile;
	private float helptitlex;
	private float helptitley;
	private float helptitleax;
	private float helptitleay;
	private int helptitleshowid;
	private boolean topDownHelp;
	private boolean topDownHelpTitle;

	public String getHelpfile() {
		return helpfile;
	}

	public float getHelpx() {
		return helpx;
	}

	public float getHelpy() {
		return helpy;
	}

	public float getHelpax() {
		return helpax;
	}

	public float getHelpay() {
		return helpay;
	}

	public int getHelpshowid() {
		return helpshowid;
	}

	public int getHelphideid() {
		return helphideid;
	}

	public String getHelptitlefile() {
		return helptitlefile;
	}

	public float getHelptitlex() {
		return helptitlex;
	}

	public float getHelptitley() {
		return helptitley;
	}

	public float getHelptitleax() {
		return helptitleax;
	}

	public float getHelptitleay() {
		return helptitleay;
	}

	public int getHelptitleshowid() {
		return helptitleshowid;
	}

	public boolean isTopDownHelp() {
		return topDownHelp;
	}

	public boolean isTopDownHelpTitle() {
		return topDownHelpTitle;
	}
}
