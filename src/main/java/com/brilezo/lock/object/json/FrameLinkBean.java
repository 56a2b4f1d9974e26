package com.brilezo.lock.object.json;

import java.io.Serializable;

/**
 * Nothing checks the five arrays against each other's lengths. frame may also be jagged, with each
 * row having its own length.
 */
public class FrameLinkBean implements Serializable {

	private String[] action;

	private int[][] frame;

	private int[] objId;

	private int[] objType;

	private int[] spFrame;

	public String[] getAction() {
		return action;
	}

	public void setAction(String[] action) {
		this.action = action;
	}

	public int[][] getFrame() {
		return frame;
	}

	public void setFrame(int[][] frame) {
		this.frame = frame;
	}

	public int[] getObjId() {
		return objId;
	}

	public void setObjId(int[] objId) {
		this.objId = objId;
	}

	public int[] getObjType() {
		return objType;
	}

	public void setObjType(int[] objType) {
		this.objType = objType;
	}

	public int[] getSpFrame() {
		return spFrame;
	}

	public void setSpFrame(int[] spFrame) {
		this.spFrame = spFrame;
	}

}
