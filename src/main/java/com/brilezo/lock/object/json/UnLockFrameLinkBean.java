package com.brilezo.lock.object.json;

import java.util.List;

/** Frame-link unlock script (UnlockFrame): frame sprites dragged along paths, with the frame links they fire. */
public class UnLockFrameLinkBean extends UnLockHelpBean {
	private int opendelay;
	/**
	 * An int here, where UnLockElementBean uses a byte. Nothing checks that the arrays below have
	 * size entries.
	 */
	private int size;
	private String midopenfile;
	/**
	 * A single array for the whole script. spfinishActionLink below holds a separate array per
	 * list entry.
	 */
	private ActionLinkBean[] finishActionLink;
	private int[] mode;
	private String[] spFileName;
	private boolean[] isTopDownLock;
	private float[] lockx;
	private float[] locky;
	private float[] lockax;
	private float[] lockay;
	private int[] defAction;
	private int[] frameAction;
	private int[] backAction;
	private int[] spfinishAction;
	/**
	 * A List of arrays, so each entry may carry its own number of links. The getter returns this
	 * same list, not a copy.
	 */
	private List<ActionLinkBean[]> spfinishActionLink;
	private int[] startBackAction;
	/**
	 * Unlike UnLockDragBean, the back and fore layer fields here are arrays rather than single
	 * values. Nothing ties their lengths together.
	 */
	private String[] backfile;
	private float[] backx;
	private float[] backy;
	private float[] backax;
	private float[] backay;
	private String[] forefile;
	private float[] forex;
	private float[] forey;
	private float[] foreax;
	private float[] foreay;
	private float[] startx;
	private float[] starty;
	private float[] startWidth;
	private float[] startHeight;
	private float[] endx;
	private float[] endy;
	private float[] endWidth;
	private float[] endHeight;
	/**
	 * Start and end areas have a width and height, but the path start and end are bare points.
	 */
	private float[] pathstartx;
	private float[] pathstarty;
	private float[] pathendx;
	private float[] pathendy;
	private FrameLinkBean[] framelink;
	private String[] midFileName;

	public int getOpendelay() {
		return opendelay;
	}

	public int getSize() {
		return size;
	}

	public String getMidopenfile() {
		return midopenfile;
	}

	public ActionLinkBean[] getFinishActionLink() {
		return finishActionLink;
	}

	public int[] getMode() {
		return mode;
	}

	public String[] getSpFileName() {
		return spFileName;
	}

	public boolean[] getIsTopDownLock() {
		return isTopDownLock;
	}

	public float[] getLockx() {
		return lockx;
	}

	public float[] getLocky() {
		return locky;
	}

	public float[] getLockax() {
		return lockax;
	}

	public float[] getLockay() {
		return lockay;
	}

	public int[] getDefAction() {
		return defAction;
	}

	public int[] getFrameAction() {
		return frameAction;
	}

	public int[] getBackAction() {
		return backAction;
	}

	public int[] getSpfinishAction() {
		return spfinishAction;
	}

	public List<ActionLinkBean[]> getSpfinishActionLink() {
		return spfinishActionLink;
	}

	public int[] getStartBackAction() {
		return startBackAction;
	}

	public String[] getBackfile() {
		return backfile;
	}

	public float[] getBackx() {
		return backx;
	}

	public float[] getBacky() {
		return backy;
	}

	public float[] getBackax() {
		return backax;
	}

	public float[] getBackay() {
		return backay;
	}

	public String[] getForefile() {
		return forefile;
	}

	public float[] getForex() {
		return forex;
	}

	public float[] getForey() {
		return forey;
	}

	public float[] getForeax() {
		return foreax;
	}

	public float[] getForeay() {
		return foreay;
	}

	public float[] getStartx() {
		return startx;
	}

	public float[] getStarty() {
		return starty;
	}

	public float[] getStartWidth() {
		return startWidth;
	}

	public float[] getStartHeight() {
		return startHeight;
	}

	public float[] getEndx() {
		return endx;
	}

	public float[] getEndy() {
		return endy;
	}

	public float[] getEndWidth() {
		return endWidth;
	}

	public float[] getEndHeight() {
		return endHeight;
	}

	public float[] getPathstartx() {
		return pathstartx;
	}

	public float[] getPathstarty() {
		return pathstarty;
	}

	public float[] getPathendx() {
		return pathendx;
	}

	public float[] getPathendy() {
		return pathendy;
	}

	public FrameLinkBean[] getFramelink() {
		return framelink;
	}

	public String[] getMidFileName() {
		return midFileName;
	}
}
