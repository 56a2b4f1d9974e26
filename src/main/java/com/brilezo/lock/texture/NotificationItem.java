package com.brilezo.lock.texture;

import android.app.PendingIntent;

/**
 * A notification posted by another app (see NotificationMonitor): text is the app's label, content the ticker or
 * title, subtitle the package name; channel and priority hold the tag and id the notification was posted with.
 */
public final class NotificationItem extends MessageItem {
	/**
	 * Changing this value makes items serialized under the current one unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String text;
	private String content;
	private String subtitle;
	/**
	 * Transient, so the intent is not serialized with the item; after deserialization this is null
	 * and must be checked before use.
	 */
	private transient PendingIntent contentIntent;
	private int priority;
	private String channel;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public PendingIntent getContentIntent() {
		return contentIntent;
	}

	public void setContentIntent(PendingIntent contentIntent) {
		this.contentIntent = contentIntent;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
}
