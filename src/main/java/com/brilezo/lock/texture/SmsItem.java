package com.brilezo.lock.texture;

/**
 * An unread SMS of the inbox (content://sms).
 */
public final class SmsItem extends MessageItem {
	/**
	 * Changing this value makes items serialized under the current one unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private long threadId;
	private String address;
	private String title;
	private String body;

	public long getThreadId() {
		return threadId;
	}

	public void setThreadId(long threadId) {
		this.threadId = threadId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/** The sender's contact name, or null. */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
