package com.brilezo.lock.bean;

import java.io.Serializable;
import com.brilezo.lock.object.json.CssBean;

/**
 * Being Serializable, any field added here must be serializable as well.
 */
public class ScapeRemindBean implements Serializable {

	private CssBean cssButton;

	/**
	 * The getters and setters share the arrays with the caller rather than copying them.
	 */
	private CssBean[] cssMessage;

	private String iconPath;

	private int[] lineSpacing;

	/**
	 * message, lineSpacing, partSpacing and cssMessage are independent arrays. No length rule
	 * between them is kept here.
	 */
	private String[] message;

	private int[] partSpacing;

	private String scapeUrl;

	private String urlMessage;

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

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public int[] getLineSpacing() {
		return lineSpacing;
	}

	public void setLineSpacing(int[] lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	public String[] getMessage() {
		return message;
	}

	public void setMessage(String[] message) {
		this.message = message;
	}

	public int[] getPartSpacing() {
		return partSpacing;
	}

	public void setPartSpacing(int[] partSpacing) {
		this.partSpacing = partSpacing;
	}

	public String getScapeUrl() {
		return scapeUrl;
	}

	public void setScapeUrl(String scapeUrl) {
		this.scapeUrl = scapeUrl;
	}

	public String getUrlMessage() {
		return urlMessage;
	}

	public void setUrlMessage(String urlMessage) {
		this.urlMessage = urlMessage;
	}

}
