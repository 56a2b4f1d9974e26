package com.brilezo.lock.object.json;

import java.io.Serializable;
import java.util.List;

public class UnLockFrameLinkBean implements Serializable {

	private int[] backAction;

	private float[] backax;

	private float[] backay;

	private String[] backfile;

	private float[] backx;

	private float[] backy;

	private int[] defAction;

	private float[] endHeight;

	private float[] endWidth;

	private float[] endx;

	private float[] endy;

	private ActionLinkBean[] finishActionLink;

	private float[] foreax;

	private float[] foreay;

	private String[] forefile;

	private float[] forex;

	private float[] forey;

	private int[] frameAction;

	private FrameLinkBean[] framelink;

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

	private boolean[] isTopDownLock;

	private float[] lockax;

	private float[] lockay;

	private float[] lockx;

	private float[] locky;

	private String[] midFileName;

	private String midopenfile;

	private int[] mode;

	private long opendelay;

	private float[] pathendx;

	private float[] pathendy;

	private float[] pathstartx;

	private float[] pathstarty;

	private int size;

	private String[] spFileName;

	private int[] spfinishAction;

	private List<ActionLinkBean[]> spfinishActionLink;

	private int[] startBackAction;

	private float[] startHeight;

	private float[] startWidth;

	private float[] startx;

	private float[] starty;

	private boolean topDownHelp;

	private boolean topDownHelpTitle;

	public int[] getBackAction() {
		return backAction;
	}

	public void setBackAction(int[] backAction) {
		this.backAction = backAction;
	}

	public float[] getBackax() {
		return backax;
	}

	public void setBackax(float[] backax) {
		this.backax = backax;
	}

	public float[] getBackay() {
		return backay;
	}

	public void setBackay(float[] backay) {
		this.backay = backay;
	}

	public String[] getBackfile() {
		return backfile;
	}

	public void setBackfile(String[] backfile) {
		this.backfile = backfile;
	}

	public float[] getBackx() {
		return backx;
	}

	public void setBackx(float[] backx) {
		this.backx = backx;
	}

	public float[] getBacky() {
		return backy;
	}

	public void setBacky(float[] backy) {
		this.backy = backy;
	}

	public int[] getDefAction() {
		return defAction;
	}

	public void setDefAction(int[] defAction) {
		this.defAction = defAction;
	}

	public float[] getEndHeight() {
		return endHeight;
	}

	public void setEndHeight(float[] endHeight) {
		this.endHeight = endHeight;
	}

	public float[] getEndWidth() {
		return endWidth;
	}

	public void setEndWidth(float[] endWidth) {
		this.endWidth = endWidth;
	}

	public float[] getEndx() {
		return endx;
	}

	public void setEndx(float[] endx) {
		this.endx = endx;
	}

	public float[] getEndy() {
		return endy;
	}

	public void setEndy(float[] endy) {
		this.endy = endy;
	}

	public ActionLinkBean[] getFinishActionLink() {
		return finishActionLink;
	}

	public void setFinishActionLink(ActionLinkBean[] finishActionLink) {
		this.finishActionLink = finishActionLink;
	}

	public float[] getForeax() {
		return foreax;
	}

	public void setForeax(float[] foreax) {
		this.foreax = foreax;
	}

	public float[] getForeay() {
		return foreay;
	}

	public void setForeay(float[] foreay) {
		this.foreay = foreay;
	}

	public String[] getForefile() {
		return forefile;
	}

	public void setForefile(String[] forefile) {
		this.forefile = forefile;
	}

	public float[] getForex() {
		return forex;
	}

	public void setForex(float[] forex) {
		this.forex = forex;
	}

	public float[] getForey() {
		return forey;
	}

	public void setForey(float[] forey) {
		this.forey = forey;
	}

	public int[] getFrameAction() {
		return frameAction;
	}

	public void setFrameAction(int[] frameAction) {
		this.frameAction = frameAction;
	}

	public FrameLinkBean[] getFramelink() {
		return framelink;
	}

	public void setFramelink(FrameLinkBean[] framelink) {
		this.framelink = framelink;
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

	public boolean[] getIsTopDownLock() {
		return isTopDownLock;
	}

	public void setIsTopDownLock(boolean[] isTopDownLock) {
		this.isTopDownLock = isTopDownLock;
	}

	public float[] getLockax() {
		return lockax;
	}

	public void setLockax(float[] lockax) {
		this.lockax = lockax;
	}

	public float[] getLockay() {
		return lockay;
	}

	public void setLockay(float[] lockay) {
		this.lockay = lockay;
	}

	public float[] getLockx() {
		return lockx;
	}

	public void setLockx(float[] lockx) {
		this.lockx = lockx;
	}

	public float[] getLocky() {
		return locky;
	}

	public void setLocky(float[] locky) {
		this.locky = locky;
	}

	public String[] getMidFileName() {
		return midFileName;
	}

	public void setMidFileName(String[] midFileName) {
		this.midFileName = midFileName;
	}

	public String getMidopenfile() {
		return midopenfile;
	}

	public void setMidopenfile(String midopenfile) {
		this.midopenfile = midopenfile;
	}

	public int[] getMode() {
		return mode;
	}

	public void setMode(int[] mode) {
		this.mode = mode;
	}

	public long getOpendelay() {
		return opendelay;
	}

	public void setOpendelay(long opendelay) {
		this.opendelay = opendelay;
	}

	public float[] getPathendx() {
		return pathendx;
	}

	public void setPathendx(float[] pathendx) {
		this.pathendx = pathendx;
	}

	public float[] getPathendy() {
		return pathendy;
	}

	public void setPathendy(float[] pathendy) {
		this.pathendy = pathendy;
	}

	public float[] getPathstartx() {
		return pathstartx;
	}

	public void setPathstartx(float[] pathstartx) {
		this.pathstartx = pathstartx;
	}

	public float[] getPathstarty() {
		return pathstarty;
	}

	public void setPathstarty(float[] pathstarty) {
		this.pathstarty = pathstarty;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String[] getSpFileName() {
		return spFileName;
	}

	public void setSpFileName(String[] spFileName) {
		this.spFileName = spFileName;
	}

	public int[] getSpfinishAction() {
		return spfinishAction;
	}

	public void setSpfinishAction(int[] spfinishAction) {
		this.spfinishAction = spfinishAction;
	}

	public List<ActionLinkBean[]> getSpfinishActionLink() {
		return spfinishActionLink;
	}

	public void setSpfinishActionLink(List<ActionLinkBean[]> spfinishActionLink) {
		this.spfinishActionLink = spfinishActionLink;
	}

	public int[] getStartBackAction() {
		return startBackAction;
	}

	public void setStartBackAction(int[] startBackAction) {
		this.startBackAction = startBackAction;
	}

	public float[] getStartHeight() {
		return startHeight;
	}

	public void setStartHeight(float[] startHeight) {
		this.startHeight = startHeight;
	}

	public float[] getStartWidth() {
		return startWidth;
	}

	public void setStartWidth(float[] startWidth) {
		this.startWidth = startWidth;
	}

	public float[] getStartx() {
		return startx;
	}

	public void setStartx(float[] startx) {
		this.startx = startx;
	}

	public float[] getStarty() {
		return starty;
	}

	public void setStarty(float[] starty) {
		this.starty = starty;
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
