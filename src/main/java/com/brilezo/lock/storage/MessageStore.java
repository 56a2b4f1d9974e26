package com.brilezo.lock.storage;

import android.content.Context;

/**
 * 消息存储类
 */
public final class MessageStore {

	private RmsStore store;

	public MessageStore(Context context) {
		store = new RmsStore(context, "brilezo@message2.0");
	}

	/**
	 * Both ids default to 1, not 0, while nothing is stored.
	 */
	public final long getLastMessageId() {
		return store.getLong(1001, 1L);
	}

	public final void setLastMessageId(long id) {
		store.setLong(1001, id);
	}

	public final long getLastNoticeId() {
		return store.getLong(2001, 1L);
	}

	public final void setLastNoticeId(long id) {
		store.setLong(2001, id);
	}

	public final void release() {
		if (store != null) {
			store.close();
		}
		store = null;
	}
	
}
