package com.brilezo.lock.object.json;

import java.io.Serializable;

/**
 * amFileName, pmFileName, showAP, amPmStyle and timeStyle are separate arrays, with no length
 * check between them.
 */
public class NewTimeBean extends BaseElementBean implements Serializable {

	private String[] amFileName;

	/**
	 * The element type is StyleBean, so DateStyleBean or TimeStyleBean objects can also be stored
	 * here.
	 */
	private StyleBean[] amPmStyle;

	private String[] pmFileName;

	private boolean[] showAP;

	private TimeStyleBean[] timeStyle;

	private float[] translate;

	public String[] getAmFileName() {
		return amFileName;
	}

	public void setAmFileName(String[] amFileName) {
		this.amFileName = amFileName;
	}

	public StyleBean[] getAmPmStyle() {
		return amPmStyle;
	}

	public void setAmPmStyle(StyleBean[] amPmStyle) {
		this.amPmStyle = amPmStyle;
	}

	public String[] getPmFileName() {
		return pmFileName;
	}

	public void setPmFileName(String[] pmFileName) {
		this.pmFileName = pmFileName;
	}

	/**
	 * Returns the stored array itself, so changing an element changes the bean.
	 */
	public boolean[] isShowAP() {
		return showAP;
	}

	public void setShowAP(boolean[] showAP) {
		this.showAP = showAP;
	}

	public TimeStyleBean[] getTimeStyle() {
		return timeStyle;
	}

	public void setTimeStyle(TimeStyleBean[] timeStyle) {
		this.timeStyle = timeStyle;
	}

	public float[] getTranslate() {
		return translate;
	}

	public void setTranslate(float[] translate) {
		this.translate = translate;
	}

}
