package com.brilezo.lock.bean;

import java.io.Serializable;
import com.brilezo.lock.object.json.CssBean;

/**
 * Being Serializable, any field added here must be serializable too, or writing the bean fails.
 */
public class SaveScapeElementBean implements Serializable {

	/**
	 * changeSkinId, lockSkinId and paintSkinId have setters only. Nothing in this class reads them
	 * back.
	 */
	private int changeSkinId;

	private CssBean cssButton;

	/**
	 * The array getters and setters hand over the arrays themselves. A caller changing an element
	 * changes this bean too.
	 */
	private CssBean[] cssMessage;

	private boolean diy;

	private String fileName;

	private String iconFileName;

	private int[] lineSpacing;

	private int lockSkinId;

	private int paintSkinId;

	private int[] partSpacing;

	/**
	 * scapeMessage, lineSpacing, partSpacing and cssMessage are separate arrays. Nothing here
	 * keeps their lengths equal.
	 */
	private String[] scapeMessage;

	private String scapeUrl;

	private int senceid;

	private String urlMessage;

	public void setChangeSkinId(int changeSkinId) {
		this.changeSkinId = changeSkinId;
	}

	public CssBean getCssButton() {
		return cssButton;
	}

	public void setCssButton(CssBean cssButton) {
		this.cssButton = cssButton;
	}

	public CssBean[] getCssMessage() {
		return cssMessage;
	}

	public void setCssMessage(CssBean[] cssMessage) {
		this.cssMessage = cssMessage;
	}

	public boolean isDiy() {
		return diy;
	}

	public void setDiy(boolean diy) {
		this.diy = diy;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getIconFileName() {
		return iconFileName;
	}

	public void setIconFileName(String iconFileName) {
		this.iconFileName = iconFileName;
	}

	public int[] getLineSpacing() {
		return lineSpacing;
	}

	public void setLineSpacing(int[] lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	public void setLockSkinId(int lockSkinId) {
		this.lockSkinId = lockSkinId;
	}

	public void setPaintSkinId(int paintSkinId) {
		this.paintSkinId = paintSkinId;
	}

	public int[] getPartSpacing() {
		return partSpacing;
	}

	public void setPartSpacing(int[] partSpacing) {
		this.partSpacing = partSpacing;
	}

	public String[] getScapeMessage() {
		return scapeMessage;
	}

	public void setScapeMessage(String[] scapeMessage) {
		this.scapeMessage = scapeMessage;
	}

	public String getScapeUrl() {
		return scapeUrl;
	}

	public void setScapeUrl(String scapeUrl) {
		this.scapeUrl = scapeUrl;
	}

	public int getSenceid() {
		return senceid;
	}

	public void setSenceid(int senceid) {
		this.senceid = senceid;
	}

	public String getUrlMessage() {
		return urlMessage;
	}

	public void setUrlMessage(String urlMessage) {
		this.urlMessage = urlMessage;
	}

}
