/*
 * Holds a group of arrays and lists on top of the state inherited from BaseElementBean, and can be
 * written with Java serialization. It has no logic. Each setter stores the array or list reference
 * it is given, and each getter returns that same reference. A caller that edits a returned array
 * therefore changes the bean's state. Every field is null until its setter runs.
 */
package com.brilezo.lock.object.json;

import java.io.Serializable;
import java.util.List;

public class ScapeElementBean extends BaseElementBean implements Serializable {

	/**
	 * Keeping this value fixed lets streams written before a field was added still deserialize;
	 * fields missing from the stream come back null.
	 */
	private static final long serialVersionUID = -5883479658049002827L;	
	private int[] changeSkinId;
	private CssBean[] cssButton;
	/**
	 * Each list entry is itself an array. A null list, an empty list and a list holding null
	 * entries are all distinct states that readers must handle.
	 */
	private List<CssBean[]> cssMessage;
	private String[] fileName;
	private String[] iconFileName;
	private boolean[] isOnReflection;
	private List<int[]> lineSpacing;
	private int[] lockSkinId;
	/**
	 * The field has an m prefix while its accessors are getWaveMode and setWaveMode. A mapper that
	 * reads fields and one that reads accessors therefore see different property names.
	 */
	private int[] mWaveMode;
	private int[] paintSkinId;
	private List<int[]> partSpacing;
	private List<String[]> scapeMessage;
	private String[] scapeUrl;
	private String[] urlMessage;
	
	public int[] getChangeSkinId() {
		return changeSkinId;
	}
	public CssBean[] getCssButton() {
		return cssButton;
	}
	public List<CssBean[]> getCssMessage() {
		return cssMessage;
	}
	public String[] getFileName() {
		return fileName;
	}
	public String[] getIconFileName() {
		return iconFileName;
	}
	public boolean[] getIsOnReflection() {
		return isOnReflection;
	}
	public List<int[]> getLineSpacing() {
		return lineSpacing;
	}
	public int[] getLockSkinId() {
		return lockSkinId;
	}
	public int[] getPaintSkinId() {
		return paintSkinId;
	}
	public List<int[]> getPartSpacing() {
		return partSpacing;
	}

	public List<String[]> getScapeMessage() {
		return scapeMessage;
	}


	public String[] getScapeUrl() {
		return scapeUrl;
	}
	public String[] getUrlMessage() {
		return urlMessage;
	}
	public int[] getWaveMode() {
		return mWaveMode;
	}
	public void setChangeSkinId(int[] changeSkinId) {
		this.changeSkinId = changeSkinId;
	}
	public void setCssButton(CssBean[] cssButton) {
		this.cssButton = cssButton;
	}
	public void setCssMessage(List<CssBean[]> cssMessage) {
		this.cssMessage = cssMessage;
	}
	public void setFileName(String[] fileName) {
		this.fileName = fileName;
	}
	public void setIconFileName(String[] iconFileName) {
		this.iconFileName = iconFileName;
	}
	public void setIsOnReflection(boolean[] isOnReflection) {
		this.isOnReflection = isOnReflection;
	}
	public void setLineSpacing(List<int[]> lineSpacing) {
		this.lineSpacing = lineSpacing;
	}
	public void setLockSkinId(int[] lockSkinId) {
		this.lockSkinId = lockSkinId;
	}
	public void setPaintSkinId(int[] paintSkinId) {
		this.paintSkinId = paintSkinId;
	}
	public void setPartSpacing(List<int[]> partSpacing) {
		this.partSpacing = partSpacing;
	}
	public void setScapeMessage(List<String[]> scapeMessage) {
		this.scapeMessage = scapeMessage;
	}

	public void setScapeUrl(String[] scapeUrl) {
		this.scapeUrl = scapeUrl;
	}
	public void setUrlMessage(String[] urlMessage) {
		this.urlMessage = urlMessage;
	}

	public void setWaveMode(int[] mWaveMode) {
		this.mWaveMode = mWaveMode;
	}

}
