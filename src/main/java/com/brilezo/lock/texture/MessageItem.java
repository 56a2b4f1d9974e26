package com.brilezo.lock.texture;

import java.io.Serializable;

/**
 * One message shown on the lock screen (SMS, missed call or app notification): an id in its provider and the time
 * it arrived. The lists are sent between the service and the widgets as serializable broadcast extras.
 */
public abstract class MessageItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private long date;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
