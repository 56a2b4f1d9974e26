package com.brilezo.lock.texture;

/**
 * A new missed call of the call log.
 */
public final class CallLogItem extends MessageItem {
	private static final long serialVersionUID = 1L;

	private String number;
	private String title;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	/** The caller's contact name, or null. */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
