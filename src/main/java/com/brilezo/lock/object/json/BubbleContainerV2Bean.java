/*
 * Extends BaseElementBean with Integer-keyed item description maps, item paths and types, a
 * description background size and paddings, item spacing and position, three rectangles for touch,
 * view and left touch, and an int timing value. Compared with BubbleContainerBean, its accessors
 * drop the m prefix and its maps are declared as HashMap rather than Map. Each accessor moves one
 * field with no check, so keeping the maps, arrays and rectangles consistent is up to the caller.
 */
package com.brilezo.lock.object.json;

import java.io.Serializable;
import java.util.HashMap;

public class BubbleContainerV2Bean extends BaseElementBean implements Serializable {

	/**
	 * Changing this value makes older serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -5933037376921346901L;

	/**
	 * Declared as HashMap, so the setter accepts only a HashMap or a subclass, and a plain Map
	 * such as the inherited map_Sound would need copying or casting first.
	 */
	private HashMap<Integer, String> mItemDescription;

	/**
	 * Both description maps are keyed by Integer, but nothing keeps their key sets equal, so a key
	 * present in one may be missing from the other and give null on get.
	 */
	private HashMap<Integer, String> mItemDescriptionPicPath;

	/**
	 * Any pairing with mItemBinType by index is left to callers; lengths are not checked here.
	 */
	private String[] mItemBinPath;

	private int[] mItemBinType;

	/**
	 * The Descripation spelling is part of the field and accessor names, so renaming it changes
	 * both the Java API and the field names Java serialization stores.
	 */
	private int mItemDescripationBGWidth;

	private int mItemDescripationBGHeight;

	private int mItemDescripationPicLeftPadding;

	private int mItemDescripationPicRightPadding;

	private int mItemSpacing;

	/**
	 * Touch, view and left touch rectangles each take four ints (left, top, width, height), and no
	 * overlap or containment between them is checked.
	 */
	private int mTouchRectLeft;

	private int mTouchRectTop;

	private int mTouchRectWidth;

	private int mTouchRectHeight;

	private int mViewRectLeft;

	private int mViewRectTop;

	private int mViewRectWidth;

	private int mViewRectHeight;

	private int mTouchLeftRectLeft;

	private int mTouchLeftRectTop;

	private int mTouchLeftRectWidth;

	private int mTouchLeftRectHeight;

	/**
	 * mItemX and mItemY are ints, separate from the float x and y inherited from BaseElementBean,
	 * so the two pairs can hold different values.
	 */
	private int mItemX;

	private int mItemY;

	private int mGoInTimeDifference;

	public int getGoInTimeDifference() {
		return mGoInTimeDifference;
	}

	public String[] getItemBinPath() {
		return mItemBinPath;
	}

	public int[] getItemBinType() {
		return mItemBinType;
	}

	public int getItemDescripationBGHeight() {
		return mItemDescripationBGHeight;
	}

	public int getItemDescripationBGWidth() {
		return mItemDescripationBGWidth;
	}

	public int getItemDescripationPicLeftPadding() {
		return mItemDescripationPicLeftPadding;
	}

	public int getItemDescripationPicRightPadding() {
		return mItemDescripationPicRightPadding;
	}

	/**
	 * Returns the live map, so a put on the result changes this bean.
	 */
	public HashMap<Integer, String> getItemDescription() {
		return mItemDescription;
	}

	public HashMap<Integer, String> getItemDescriptionPicPath() {
		return mItemDescriptionPicPath;
	}

	public int getItemSpacing() {
		return mItemSpacing;
	}

	public int getItemX() {
		return mItemX;
	}

	public int getItemY() {
		return mItemY;
	}

	public int getTouchLeftRectHeight() {
		return mTouchLeftRectHeight;
	}

	public int getTouchLeftRectLeft() {
		return mTouchLeftRectLeft;
	}

	public int getTouchLeftRectTop() {
		return mTouchLeftRectTop;
	}

	public int getTouchLeftRectWidth() {
		return mTouchLeftRectWidth;
	}

	public int getTouchRectHeight() {
		return mTouchRectHeight;
	}

	public int getTouchRectLeft() {
		return mTouchRectLeft;
	}

	public int getTouchRectTop() {
		return mTouchRectTop;
	}

	public int getTouchRectWidth() {
		return mTouchRectWidth;
	}

	public int getViewRectHeight() {
		return mViewRectHeight;
	}

	public int getViewRectLeft() {
		return mViewRectLeft;
	}

	public int getViewRectTop() {
		return mViewRectTop;
	}

	public int getViewRectWidth() {
		return mViewRectWidth;
	}

	public void setGoInTimeDifference(int mGoInTimeDifference) {
		this.mGoInTimeDifference = mGoInTimeDifference;
	}

	public void setItemBinPath(String[] mItemBinPath) {
		this.mItemBinPath = mItemBinPath;
	}

	public void setItemBinType(int[] mItemBinType) {
		this.mItemBinType = mItemBinType;
	}

	public void setItemDescripationBGHeight(int mItemDescripationBGHeight) {
		this.mItemDescripationBGHeight = mItemDescripationBGHeight;
	}

	public void setItemDescripationBGWidth(int mItemDescripationBGWidth) {
		this.mItemDescripationBGWidth = mItemDescripationBGWidth;
	}

	public void setItemDescripationPicLeftPadding(int mItemDescripationPicLeftPadding) {
		this.mItemDescripationPicLeftPadding = mItemDescripationPicLeftPadding;
	}

	public void setItemDescripationPicRightPadding(int mItemDescripationPicRightPadding) {
		this.mItemDescripationPicRightPadding = mItemDescripationPicRightPadding;
	}

	public void setItemDescription(HashMap<Integer, String> mItemDescription) {
		this.mItemDescription = mItemDescription;
	}

	public void setItemDescriptionPicPath(HashMap<Integer, String> mItemDescriptionPicPath) {
		this.mItemDescriptionPicPath = mItemDescriptionPicPath;
	}

	public void setItemSpacing(int mItemSpacing) {
		this.mItemSpacing = mItemSpacing;
	}

	public void setItemX(int mItemX) {
		this.mItemX = mItemX;
	}

	public void setItemY(int mItemY) {
		this.mItemY = mItemY;
	}

	public void setTouchLeftRectHeight(int mTouchLeftRectHeight) {
		this.mTouchLeftRectHeight = mTouchLeftRectHeight;
	}

	public void setTouchLeftRectLeft(int mTouchLeftRectLeft) {
		this.mTouchLeftRectLeft = mTouchLeftRectLeft;
	}

	public void setTouchLeftRectTop(int mTouchLeftRectTop) {
		this.mTouchLeftRectTop = mTouchLeftRectTop;
	}

	public void setTouchLeftRectWidth(int mTouchLeftRectWidth) {
		this.mTouchLeftRectWidth = mTouchLeftRectWidth;
	}

	public void setTouchRectHeight(int mTouchRectHeight) {
		this.mTouchRectHeight = mTouchRectHeight;
	}

	public void setTouchRectLeft(int mTouchRectLeft) {
		this.mTouchRectLeft = mTouchRectLeft;
	}

	public void setTouchRectTop(int mTouchRectTop) {
		this.mTouchRectTop = mTouchRectTop;
	}

	public void setTouchRectWidth(int mTouchRectWidth) {
		this.mTouchRectWidth = mTouchRectWidth;
	}

	public void setViewRectHeight(int mViewRectHeight) {
		this.mViewRectHeight = mViewRectHeight;
	}

	public void setViewRectLeft(int mViewRectLeft) {
		this.mViewRectLeft = mViewRectLeft;
	}

	public void setViewRectTop(int mViewRectTop) {
		this.mViewRectTop = mViewRectTop;
	}

	public void setViewRectWidth(int mViewRectWidth) {
		this.mViewRectWidth = mViewRectWidth;
	}
}
