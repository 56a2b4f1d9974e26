package com.brilezo.lock.object.json;

import java.io.Serializable;

public class UnLockScapeSlideBean extends SlideBean implements Serializable {

	private float helpax;

	private float helpay;

	private String helpfile;

	private int helphideid;

	private int helpshowid;

	private float helptitleax;

	private float helptitleay;

	private String helptitlefile;

	private int helptitleshowid;

	private float helptitlex;

	private float helptitley;

	private float helpx;

	private float helpy;

	private String[] openSoundFileName;

	private float slideLen;

	private boolean topDownHelp;

	private boolean topDownHelpTitle;

	public float getHelpax() {
		return helpax;
	}

	public void setHelpax(float helpax) {
		this.helpax = helpax;
	}

	public float getHelpay() {
		return helpay;
	}

	public void setHelpay(float helpay) {
		this.helpay = helpay;
	}

	public String getHelpfile() {
		return helpfile;
	}

	public void setHelpfile(String helpfile) {
		this.helpfile = helpfile;
	}

	public int getHelphideid() {
		return helphideid;
	}

	public void setHelphideid(int helphideid) {
		this.helphideid = helphideid;
	}

	public int getHelpshowid() {
		return helpshowid;
	}

	public void setHelpshowid(int helpshowid) {
		this.helpshowid = helpshowid;
	}

	public float getHelptitleax() {
		return helptitleax;
	}

	public void setHelptitleax(float helptitleax) {
		this.helptitleax = helptitleax;
	}

	public float getHelptitleay() {
		return helptitleay;
	}

	public void setHelptitleay(float helptitleay) {
		this.helptitleay = helptitleay;
	}

	public String getHelptitlefile() {
		return helptitlefile;
	}

	public void setHelptitlefile(String helptitlefile) {
		this.helptitlefile = helptitlefile;
	}

	public int getHelptitleshowid() {
		return helptitleshowid;
	}

	public void setHelptitleshowid(int helptitleshowid) {
		this.helptitleshowid = helptitleshowid;
	}

	public float getHelptitlex() {
		return helptitlex;
	}

	public void setHelptitlex(float helptitlex) {
		this.helptitlex = helptitlex;
	}

	public float getHelptitley() {
		return helptitley;
	}

	public void setHelptitley(float helptitley) {
		this.helptitley = helptitley;
	}

	public float getHelpx() {
		return helpx;
	}

	public void setHelpx(float helpx) {
		this.helpx = helpx;
	}

	public float getHelpy() {
		return helpy;
	}

	public void setHelpy(float helpy) {
		this.helpy = helpy;
	}

	public String[] getOpenSoundFileName() {
		return openSoundFileName;
	}

	public void setOpenSoundFileName(String[] openSoundFileName) {
		this.openSoundFileName = openSoundFileName;
	}

	public float getSlideLen() {
		return slideLen;
	}

	public void setSlideLen(float slideLen) {
		this.slideLen = slideLen;
	}

	public boolean isTopDownHelp() {
		return topDownHelp;
	}

	public void setTopDownHelp(boolean topDownHelp) {
		this.topDownHelp = topDownHelp;
	}

	public boolean isTopDownHelpTitle() {
		return topDownHelpTitle;
	}

	public void setTopDownHelpTitle(boolean topDownHelpTitle) {
		this.topDownHelpTitle = topDownHelpTitle;
	}

}
