/*
 * Keeps notification timing values and counters as longs in the "qigm_lock@notificationV24" file,
 * plus title, body and icon strings for each id. Each value is written and committed by its own
 * setter. Getters return 0 or an empty string when a key is absent.
 */
package com.brilezo.lock.storage;

import android.content.Context;

public final class NotificationStore {

	private RmsStore store;

	public NotificationStore(Context context) {
		store = new RmsStore(context, "qigm_lock@notificationV24");
	}

	public final long getNotifyCount() {
		return store.getLong(30001, 0L);
	}

	/**
	 * Per-id strings use separate bases: id 3 maps to title 4003, body 5003 and icon 6003.
	 */
	public final String getTitleAt(int id) {
		return store.getString(4000 + id, "");
	}

	public final void setTitleAt(int id, String text) {
		store.setString(4000 + id, text);
	}

	/**
	 * The parameter is named time, but it is stored as the notify count at key 30001.
	 */
	public final void setNotifyCount(long time) {
		store.setLong(30001, time);
	}

	public final long getBadgeCount() {
		return store.getLong(29001, 0L);
	}

	public final String getBodyAt(int id) {
		return store.getString(5000 + id, "");
	}

	public final void setBodyAt(int id, String text) {
		store.setString(5000 + id, text);
	}

	/**
	 * Also stores a count under a parameter named time, at key 29001.
	 */
	public final void setBadgeCount(long time) {
		store.setLong(29001, time);
	}

	public final long getLastShown() {
		return store.getLong(28001, 0L);
	}

	public final String getIconAt(int id) {
		return store.getString(6000 + id, "");
	}

	public final void setIconAt(int id, String src) {
		store.setString(6000 + id, src);
	}

	public final void setLastShown(long time) {
		store.setLong(28001, time);
	}

	public final long getLastClick() {
		return store.getLong(27001, 0L);
	}


	public final void setLastClick(long time) {
		store.setLong(27001, time);
	}

	public final long getFirstSeen() {
		return store.getLong(1000, 0L);
	}

	public final void setFirstSeen(long time) {
		store.setLong(1000, time);
	}

	public final long getLastSeen() {
		return store.getLong(2000, 0L);
	}
	
	public final void setLastSeen(long time) {
		store.setLong(2000, time);
	}
	
	public final long getLastDismiss() {
		return store.getLong(3000, 0L);
	}
	
	public final void setLastDismiss(long time) {
		store.setLong(3000, time);
	}
	
	public final long getLastOpen() {
		return store.getLong(7000, 0L);
	}
	
	public final void setLastOpen(long time) {
		store.setLong(7000, time);
	}
	
	public final long getLastUpdate() {
		return store.getLong(8000, 0L);
	}
	
	public final void setLastUpdate(long time) {
		store.setLong(8000, time);
	}

	/**
	 * Snooze values use keys 1001, 2001 and 3001, beside the 1000, 2000 and 3000 keys of the seen
	 * and dismiss times.
	 */
	public final long getSnoozeUntil() {
		return store.getLong(1001, 0L);
	}

	public final void setSnoozeUntil(long until) {
		store.setLong(1001, until);
	}

	public final long getSnoozeCount() {
		return store.getLong(2001, 0L);
	}

	public final void setSnoozeCount(long cnt) {
		store.setLong(2001, cnt);
	}

	public final long getExpireTime() {
		return store.getLong(3001, 0L);
	}

	/**
	 * Stores the given lifetime as is under key 3001, without adding the current time.
	 */
	public final void setExpireTime(long lifetime) {
		store.setLong(3001, lifetime);
	}

	public final void release() {
		if (store != null) {
			store.close();
		}
		store = null;
	}

}
