package com.brilezo.lock.object.json;

import java.io.Serializable;
import java.util.List;

public class UnLockMusicBean implements Serializable {

	private List<String[]> clickAction;

	private List<String[]> clickMediaFileName;

	private String[][] elementAction;

	private String[] elementFileName;

	private int[][] elementXYA;

	private boolean[] elmentIsTopDown;

	private String finishFileName;

	private float finishX;

	private float finishY;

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

	private float lockAnchorX;

	private float lockAnchorY;

	private String lockFileName;

	private boolean lockTopDown;

	private float lockX;

	private float lockY;

	private String midopenfile;

	private int minDB;

	private String musicFileName;

	private float musicX;

	private float musicY;

	private long opendelay;

	private int timeScape;

	private boolean topDownHelp;

	private boolean topDownHelpTitle;

	public List<String[]> getClickAction() {
		return clickAction;
	}

	public void setClickAction(List<String[]> clickAction) {
		this.clickAction = clickAction;
	}

	public List<String[]> getClickMediaFileName() {
		return clickMediaFileName;
	}

	public void setClickMediaFileName(List<String[]> clickMediaFileName) {
		this.clickMediaFileName = clickMediaFileName;
	}

	public String[][] getElementAction() {
		return elementAction;
	}

	public void setElementAction(String[][] elementAction) {
		this.elementAction = elementAction;
	}

	public String[] getElementFileName() {
		return elementFileName;
	}

	public void setElementFileName(String[] elementFileName) {
		this.elementFileName = elementFileName;
	}

	public int[][] getElementXYA() {
		return elementXYA;
	}

	public void setElementXYA(int[][] elementXYA) {
		this.elementXYA = elementXYA;
	}

	public boolean[] getElmentIsTopDown() {
		return elmentIsTopDown;
	}

	public void setElmentIsTopDown(boolean[] elmentIsTopDown) {
		this.elmentIsTopDown = elmentIsTopDown;
	}

	public String getFinishFileName() {
		return finishFileName;
	}

	public void setFinishFileName(String finishFileName) {
		this.finishFileName = finishFileName;
	}

	public float getFinishX() {
		return finishX;
	}

	public void setFinishX(float finishX) {
		this.finishX = finishX;
	}

	public float getFinishY() {
		return finishY;
	}

	public void setFinishY(float finishY) {
		this.finishY = finishY;
	}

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

	public float getLockAnchorX() {
		return lockAnchorX;
	}

	public void setLockAnchorX(float lockAnchorX) {
		this.lockAnchorX = lockAnchorX;
	}

	public float getLockAnchorY() {
		return lockAnchorY;
	}

	public void setLockAnchorY(float lockAnchorY) {
		this.lockAnchorY = lockAnchorY;
	}

	public String getLockFileName() {
		return lockFileName;
	}

	public void setLockFileName(String lockFileName) {
		this.lockFileName = lockFileName;
	}

	public boolean isLockTopDown() {
		return lockTopDown;
	}

	public void setLockTopDown(boolean lockTopDown) {
		this.lockTopDown = lockTopDown;
	}

	public float getLockX() {
		return lockX;
	}

	public void setLockX(float lockX) {
		this.lockX = lockX;
	}

	public float getLockY() {
		return lockY;
	}

	public void setLockY(float lockY) {
		this.lockY = lockY;
	}

	public String getMidopenfile() {
		return midopenfile;
	}

	public void setMidopenfile(String midopenfile) {
		this.midopenfile = midopenfile;
	}

	public int getMinDB() {
		return minDB;
	}

	public void setMinDB(int minDB) {
		this.minDB = minDB;
	}

	public String getMusicFileName() {
		return musicFileName;
	}

	public void setMusicFileName(String musicFileName) {
		this.musicFileName = musicFileName;
	}

	public float getMusicX() {
		return musicX;
	}

	public void setMusicX(float musicX) {
		this.musicX = musicX;
	}

	public float getMusicY() {
		return musicY;
	}

	public void setMusicY(float musicY) {
		this.musicY = musicY;
	}

	public long getOpendelay() {
		return opendelay;
	}

	public void setOpendelay(long opendelay) {
		this.opendelay = opendelay;
	}

	public int getTimeScape() {
		return timeScape;
	}

	public void setTimeScape(int timeScape) {
		this.timeScape = timeScape;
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
