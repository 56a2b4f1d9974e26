/*
 * Stores request details (time, last request time, count, url, form body, id and retry time) in
 * the "qigm_lock@requestV24" file, and each setter commits at once.
 */
package com.brilezo.lock.storage;

import android.content.Context;

public final class RequestStore {

	private RmsStore store;

	public RequestStore(Context context) {
		store = new RmsStore(context, "qigm_lock@requestV24");
	}

	/** 存储请求时间 */
	public final long getRequestTime() {
		return store.getLong(5000, 0L);
	}

	public final void setRequestTime(long time) {
		store.setLong(5000, time);
	}

	/** 存储最后一次请求时间 */
	public final long getLastRequest() {
		return store.getLong(1000, 0L);
	}

	public final void setLastRequest(long time) {
		store.setLong(1000, time);
	}

	/** 存储请求次数 */
	public final int getRequestCount() {
		// Reads 1 rather than 0 when no count has been stored.
		return store.getInt(1001, 1);
	}

	public final void setRequestCount(int cnt) {
		store.setInt(1001, cnt);
	}


	/** 存储请求地址 */
	public final String getRequestUrl() {
		// The url and body read null when absent.
		return store.getString(1002, null);
	}

	public final void setRequestUrl(String url) {
		store.setString(1002, url);
	}

	/** 存储请求表单内容 */
	public final String getRequestBody() {
		return store.getString(1012, null);
	}

	public final void setRequestBody(String body) {
		store.setString(1012, body);
	}

	/** 存储请求ID */
	public final long getRequestId() {
		return store.getLong(1011, 0L);
	}

	public final void setRequestId(long id) {
		store.setLong(1011, id);
	}

	/** 存储请求重试时间 */
	public final void setRequestRetry(long time) {
		// Written under key 1021; this class has no matching getter.
		store.setLong(1021, time);
	}

	/**
	 * After release, every method throws NullPointerException because store is null.
	 */
	public final void release() {
		if (store != null) {
			store.close();
		}
		store = null;
	}

}
