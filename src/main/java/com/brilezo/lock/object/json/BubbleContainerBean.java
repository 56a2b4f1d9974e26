/*
 * Extends BaseElementBean with item sources, given as an array of paths and an array of int types,
 * plus item sizes, paddings, spacing, a touch rectangle and an int timing value. Every accessor
 * keeps the field's m prefix, as in getmItemHeight or setmTouchRectLeft. Nothing links the fields:
 * the two arrays are not matched in length and no size is checked.
 */
package com.brilezo.lock.object.json;

import java.io.Serializable;

public class BubbleContainerBean extends BaseElementBean implements Serializable {

	/**
	 * Changing this value breaks deserialization of instances written before the change.
	 */
	private static final long serialVersionUID = 7252181324923090434L;

	/**
	 * mItemBinPath and mItemBinType are separate arrays, so code pairing them by index must check
	 * both lengths, since either may be null or shorter.
	 */
	private String[] mItemBinPath;

	private int[] mItemBinType;

	private int mItemHeight;

	private int mPicTopPadding;

	private int mPicLeftPadding;

	private int mItemRightPadding;

	/**
	 * mItemDefWidth, mItemTouchWidth and mItemTouchUpWidth are stored independently; none is
	 * computed from another here.
	 */
	private int mItemDefWidth;

	private int mItemTouchWidth;

	private int mItemTouchUpWidth;

	private int mItemSpacing;

	/**
	 * The touch rectangle is four ints, left, top, width and height, each with its own setter.
	 */
	private int mTouchRectLeft;

	private int mTouchRectTop;

	private int mTouchRectWidth;

	private int mTouchRectHeight;

	/**
	 * An int with no unit or range check; it is 0 until set.
	 */
	private int mGoInTimeDifference;

	public int getmGoInTimeDifference() {
		return mGoInTimeDifference;
	}

	/**
	 * Returns the array held by the bean, so edits through it are seen by every holder of this
	 * bean.
	 */
	public String[] getmItemBinPath() {
		return mItemBinPath;
	}

	public int[] getmItemBinType() {
		return mItemBinType;
	}

	public int getmItemDefWidth() {
		return mItemDefWidth;
	}

	public int getmItemHeight() {
		return mItemHeight;
	}

	public int getmItemRightPadding() {
		return mItemRightPadding;
	}

	public int getmItemSpacing() {
		return mItemSpacing;
	}

	public int getmItemTouchUpWidth() {
		return mItemTouchUpWidth;
	}

	public int getmItemTouchWidth() {
		return mItemTouchWidth;
	}

	public int getmPicLeftPadding() {
		return mPicLeftPadding;
	}

	public int getmPicTopPadding() {
		return mPicTopPadding;
	}

	public int getmTouchRectHeight() {
		return mTouchRectHeight;
	}

	public int getmTouchRectLeft() {
		return mTouchRectLeft;
	}

	public int getmTouchRectTop() {
		return mTouchRectTop;
	}

	public int getmTouchRectWidth() {
		return mTouchRectWidth;
	}

	public void setmGoInTimeDifference(int mGoInTimeDifference) {
		this.mGoInTimeDifference = mGoInTimeDifference;
	}

	public void setmItemBinPath(String[] mItemBinPath) {
		this.mItemBinPath = mItemBinPath;
	}

	public void setmItemBinType(int[] mItemBinType) {
		this.mItemBinType = mItemBinType;
	}

	public void setmItemDefWidth(int mItemDefWidth) {
		this.mItemDefWidth = mItemDefWidth;
	}

	public void setmItemHeight(int mItemHeight) {
		this.mItemHeight = mItemHeight;
	}

	public void setmItemRightPadding(int mItemRightPadding) {
		this.mItemRightPadding = mItemRightPadding;
	}

	public void setmItemSpacing(int mItemSpacing) {
		this.mItemSpacing = mItemSpacing;
	}

	public void setmItemTouchUpWidth(int mItemTouchUpWidth) {
		this.mItemTouchUpWidth = mItemTouchUpWidth;
	}

	public void setmItemTouchWidth(int mItemTouchWidth) {
		this.mItemTouchWidth = mItemTouchWidth;
	}

	public void setmPicLeftPadding(int mPicLeftPadding) {
		this.mPicLeftPadding = mPicLeftPadding;
	}

	public void setmPicTopPadding(int mPicTopPadding) {
		this.mPicTopPadding = mPicTopPadding;
	}

	public void setmTouchRectHeight(int mTouchRectHeight) {
		this.mTouchRectHeight = mTouchRectHeight;
	}

	public void setmTouchRectLeft(int mTouchRectLeft) {
		this.mTouchRectLeft = mTouchRectLeft;
	}

	public void setmTouchRectTop(int mTouchRectTop) {
		this.mTouchRectTop = mTouchRectTop;
	}

	public void setmTouchRectWidth(int mTouchRectWidth) {
		this.mTouchRectWidth = mTouchRectWidth;
	}
}
