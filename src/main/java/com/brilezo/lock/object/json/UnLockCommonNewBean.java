package com.brilezo.lock.object.json;

import java.io.Serializable;

public class UnLockCommonNewBean implements Serializable {

	private float[] anchorx;

	private float[] anchory;

	private float backax;

	private float backay;

	private String backfile;

	private float backx;

	private float backy;

	private float[] dragEndx;

	private float[] dragEndy;

	private float[] dragStartx;

	private float[] dragStarty;

	private byte[] dragdir;

	private float[] draght;

	private float[] dragwd;

	private float foreax;

	private float foreay;

	private String forefile;

	private float forex;

	private float forey;

	private ActionLinkBean[][] groupLinks;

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

	private String[] midFileName;

	private String midOpenFileName;

	private int mode;

	private int[] movebackAction;

	private int[] movestartAction;

	private int opendelay;

	private ActionLinkBean[] openlinks;

	private float[][] position;

	private int[][] randReadyAction;

	private int[] readyAction;

	private byte size;

	private String[] spFileName;

	private int speedtimes;

	private float speedx;

	private float speedy;

	private int time;

	private boolean topDownHelp;

	private boolean topDownHelpTitle;

	private boolean topdown;

	public float[] getAnchorx() {
		return anchorx;
	}

	public void setAnchorx(float[] anchorx) {
		this.anchorx = anchorx;
	}

	public float[] getAnchory() {
		return anchory;
	}

	public void setAnchory(float[] anchory) {
		this.anchory = anchory;
	}

	public float getBackax() {
		return backax;
	}

	public void setBackax(float backax) {
		this.backax = backax;
	}

	public float getBackay() {
		return backay;
	}

	public void setBackay(float backay) {
		this.backay = backay;
	}

	public String getBackfile() {
		return backfile;
	}

	public void setBackfile(String backfile) {
		this.backfile = backfile;
	}

	public float getBackx() {
		return backx;
	}

	public void setBackx(float backx) {
		this.backx = backx;
	}

	public float getBacky() {
		return backy;
	}

	public void setBacky(float backy) {
		this.backy = backy;
	}

	public float[] getDragEndx() {
		return dragEndx;
	}

	public void setDragEndx(float[] dragEndx) {
		this.dragEndx = dragEndx;
	}

	public float[] getDragEndy() {
		return dragEndy;
	}

	public void setDragEndy(float[] dragEndy) {
		this.dragEndy = dragEndy;
	}

	public float[] getDragStartx() {
		return dragStartx;
	}

	public void setDragStartx(float[] dragStartx) {
		this.dragStartx = dragStartx;
	}

	public float[] getDragStarty() {
		return dragStarty;
	}

	public void setDragStarty(float[] dragStarty) {
		this.dragStarty = dragStarty;
	}

	public byte[] getDragdir() {
		return dragdir;
	}

	public void setDragdir(byte[] dragdir) {
		this.dragdir = dragdir;
	}

	public float[] getDraght() {
		return draght;
	}

	public void setDraght(float[] draght) {
		this.draght = draght;
	}

	public float[] getDragwd() {
		return dragwd;
	}

	public void setDragwd(float[] dragwd) {
		this.dragwd = dragwd;
	}

	public float getForeax() {
		return foreax;
	}

	public void setForeax(float foreax) {
		this.foreax = foreax;
	}

	public float getForeay() {
		return foreay;
	}

	public void setForeay(float foreay) {
		this.foreay = foreay;
	}

	public String getForefile() {
		return forefile;
	}

	public void setForefile(String forefile) {
		this.forefile = forefile;
	}

	public float getForex() {
		return forex;
	}

	public void setForex(float forex) {
		this.forex = forex;
	}

	public float getForey() {
		return forey;
	}

	public void setForey(float forey) {
		this.forey = forey;
	}

	public ActionLinkBean[][] getGroupLinks() {
		return groupLinks;
	}

	public void setGroupLinks(ActionLinkBean[][] groupLinks) {
		this.groupLinks = groupLinks;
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

	public String[] getMidFileName() {
		return midFileName;
	}

	public void setMidFileName(String[] midFileName) {
		this.midFileName = midFileName;
	}

	public String getMidOpenFileName() {
		return midOpenFileName;
	}

	public void setMidOpenFileName(String midOpenFileName) {
		this.midOpenFileName = midOpenFileName;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int[] getMovebackAction() {
		return movebackAction;
	}

	public void setMovebackAction(int[] movebackAction) {
		this.movebackAction = movebackAction;
	}

	public int[] getMovestartAction() {
		return movestartAction;
	}

	public void setMovestartAction(int[] movestartAction) {
		this.movestartAction = movestartAction;
	}

	public int getOpendelay() {
		return opendelay;
	}

	public void setOpendelay(int opendelay) {
		this.opendelay = opendelay;
	}

	public ActionLinkBean[] getOpenlinks() {
		return openlinks;
	}

	public void setOpenlinks(ActionLinkBean[] openlinks) {
		this.openlinks = openlinks;
	}

	public float[][] getPosition() {
		return position;
	}

	public void setPosition(float[][] position) {
		this.position = position;
	}

	public int[][] getRandReadyAction() {
		return randReadyAction;
	}

	public void setRandReadyAction(int[][] randReadyAction) {
		this.randReadyAction = randReadyAction;
	}

	public int[] getReadyAction() {
		return readyAction;
	}

	public void setReadyAction(int[] readyAction) {
		this.readyAction = readyAction;
	}

	public byte getSize() {
		return size;
	}

	public void setSize(byte size) {
		this.size = size;
	}

	public String[] getSpFileName() {
		return spFileName;
	}

	public void setSpFileName(String[] spFileName) {
		this.spFileName = spFileName;
	}

	public int getSpeedtimes() {
		return speedtimes;
	}

	public void setSpeedtimes(int speedtimes) {
		this.speedtimes = speedtimes;
	}

	public float getSpeedx() {
		return speedx;
	}

	public void setSpeedx(float speedx) {
		this.speedx = speedx;
	}

	public float getSpeedy() {
		return speedy;
	}

	public void setSpeedy(float speedy) {
		this.speedy = speedy;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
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

	public boolean isTopdown() {
		return topdown;
	}

	public void setTopdown(boolean topdown) {
		this.topdown = topdown;
	}

}
