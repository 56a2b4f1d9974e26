package com.brilezo.lock.object.json;

import java.io.Serializable;

/**
 * Single remind image and number positions sit beside per-skin arrays. Nothing here ties
 * skinRemindFileName to the rows of skinNumberFileName.
 */
public class PhoneAndSmsBoxBean extends BaseFunctionalBean implements Serializable {

	/**
	 * Both close flags are false until they are set.
	 */
	private boolean closeDefClick;

	private boolean closeRemindMove;

	/**
	 * Left and right oblique offsets are kept as separate X and Y floats, and each one is 0 until
	 * set.
	 */
	private float leftRemindObliqueOffx;

	private float leftRemindObliqueOffy;

	private boolean receive;

	/**
	 * The name is spelled "remaind" here and in its accessors, and renaming it changes the field
	 * name Java serialization writes.
	 */
	private String[] remaindNumberFileName;

	private String remindFileName;

	/**
	 * The image point and the number point are separate X and Y pairs, and all four are 0 until
	 * set.
	 */
	private float remindImgPointX;

	private float remindImgPointY;

	private float remindNumberPointX;

	private float remindNumberPointY;

	private float rightRemindObliqueOffx;

	private float rightRemindObliqueOffy;

	/**
	 * This array is two-dimensional and may be jagged, with each row having its own length. The
	 * getter returns the stored array.
	 */
	private String[][] skinNumberFileName;

	private String[] skinRemindFileName;

	public boolean isCloseDefClick() {
		return closeDefClick;
	}

	public void setCloseDefClick(boolean closeDefClick) {
		this.closeDefClick = closeDefClick;
	}

	public boolean isCloseRemindMove() {
		return closeRemindMove;
	}

	public void setCloseRemindMove(boolean closeRemindMove) {
		this.closeRemindMove = closeRemindMove;
	}

	public float getLeftRemindObliqueOffx() {
		return leftRemindObliqueOffx;
	}

	public void setLeftRemindObliqueOffx(float leftRemindObliqueOffx) {
		this.leftRemindObliqueOffx = leftRemindObliqueOffx;
	}

	public float getLeftRemindObliqueOffy() {
		return leftRemindObliqueOffy;
	}

	public void setLeftRemindObliqueOffy(float leftRemindObliqueOffy) {
		this.leftRemindObliqueOffy = leftRemindObliqueOffy;
	}

	public boolean isReceive() {
		return receive;
	}

	public void setReceive(boolean receive) {
		this.receive = receive;
	}

	public String[] getRemaindNumberFileName() {
		return remaindNumberFileName;
	}

	public void setRemaindNumberFileName(String[] remaindNumberFileName) {
		this.remaindNumberFileName = remaindNumberFileName;
	}

	public String getRemindFileName() {
		return remindFileName;
	}

	public void setRemindFileName(String remindFileName) {
		this.remindFileName = remindFileName;
	}

	public float getRemindImgPointX() {
		return remindImgPointX;
	}

	public void setRemindImgPointX(float remindImgPointX) {
		this.remindImgPointX = remindImgPointX;
	}

	public float getRemindImgPointY() {
		return remindImgPointY;
	}

	public void setRemindImgPointY(float remindImgPointY) {
		this.remindImgPointY = remindImgPointY;
	}

	public float getRemindNumberPointX() {
		return remindNumberPointX;
	}

	public void setRemindNumberPointX(float remindNumberPointX) {
		this.remindNumberPointX = remindNumberPointX;
	}

	public float getRemindNumberPointY() {
		return remindNumberPointY;
	}

	public void setRemindNumberPointY(float remindNumberPointY) {
		this.remindNumberPointY = remindNumberPointY;
	}

	public float getRightRemindObliqueOffx() {
		return rightRemindObliqueOffx;
	}

	public void setRightRemindObliqueOffx(float rightRemindObliqueOffx) {
		this.rightRemindObliqueOffx = rightRemindObliqueOffx;
	}

	public float getRightRemindObliqueOffy() {
		return rightRemindObliqueOffy;
	}

	public void setRightRemindObliqueOffy(float rightRemindObliqueOffy) {
		this.rightRemindObliqueOffy = rightRemindObliqueOffy;
	}

	public String[][] getSkinNumberFileName() {
		return skinNumberFileName;
	}

	public void setSkinNumberFileName(String[][] skinNumberFileName) {
		this.skinNumberFileName = skinNumberFileName;
	}

	public String[] getSkinRemindFileName() {
		return skinRemindFileName;
	}

	public void setSkinRemindFileName(String[] skinRemindFileName) {
		this.skinRemindFileName = skinRemindFileName;
	}

}
