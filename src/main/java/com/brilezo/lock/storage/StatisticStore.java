package com.brilezo.lock.storage;

import android.content.Context;

/**
 * My statistic data store
 */
public final class StatisticStore {

	RmsStore store = null;

	public StatisticStore(Context context) {
		super();
		store = new RmsStore(context, "qi@game_statistic_2.0");
	}

	/**
	 * Putting a null string through the editor removes the entry on Android, so getReportText then
	 * returns its null default.
	 */
	public final void clearReportText() {
		store.setString(24000, null);
	}

	public final String getReportText() {
		return store.getString(24000, null);
	}

	public final int getReportCount() {
		return store.getInt(25000, 0);
	}

	public final long getReportTime() {
		return store.getLong(31000, 0L);
	}
	
	public final void setRetryCount(int cnt) {
		store.setInt(4000, cnt);
	}
	
	/**
	 * Index 7 lands at key 30007, which getIndexedValue reads back with 0 as the default.
	 */
	public final void setIndexedValue(int index, int value) {
		store.setInt(30000 + index, value);
	}

	public final void setInstallTime(long timestamp) {
		store.setLong(1000, timestamp);
	}

	public final void setFirstRun(boolean first) {
		store.setBoolean(900, first);
	}

	public final boolean isFirstRun() {
		// Reads false until setFirstRun(true) is called.
		return store.getBooleanOr(900, false);
	}
	
	public final int getIndexedValue(int index) {
		return store.getInt(30000 + index, 0);
	}

	public final long getInstallTime() {
		return store.getLong(1000, 0L);
	}

	public final void setConsentShown(boolean shown) {
		store.setBoolean(5000, shown);
	}

	public final int getLaunchCount() {
		return store.getInt(2000, 0);
	}

	public final void setNotified(boolean shown) {
		store.setBoolean(8000, shown);
	}


	public final void setSessionCount(int cnt) {
		store.setInt(6000, cnt);
	}

	/**
	 * Writes 0 rather than removing the key, so getLaunchCount then reads a stored 0.
	 */
	public final void resetLaunchCount() {
		store.setInt(2000, 0);
	}

	public final void setSessionLimit(int lim) {
		store.setInt(7000, lim);
	}

	public final int getErrorCount() {
		return store.getInt(3000, 0);
	}

	
	public final void setRatingCount(int cnt) {
		store.setInt(9000, cnt);
	}

	public final void resetErrorCount() {
		store.setInt(3000, 0);
	}

	public final void setTimeout(int timeout) {
		store.setInt(10000, timeout);
	}

	public final int getClickCount() {
		return store.getInt(4000, 0);
	}

	public final void setScore(int cnt) {
		store.setInt(15000, cnt);
	}

	public final void setReportCount(int cnt) {
		store.setInt(25000, cnt);
	}

	public final boolean isConsentShown() {
		return store.getBooleanOr(5000, false);
	}

	public final int getVersion() {
		return store.getInt(17000, 1);
	}

	public final int getSessionCount() {
		return store.getInt(6000, 0);
	}

	public final int getSessionLimit() {
		return store.getInt(7000, 0);
	}


	public final boolean isNotified() {
		return store.getBooleanOr(8000, false);
	}

	/**
	 * After release, every method throws NullPointerException because store becomes null.
	 */
	public final void release() {
		if (store != null) {
			store.close();
		}
		store = null;
	}

	public final int getRatingCount() {
		return store.getInt(9000, 0);
	}

	public final int getTimeout() {
		return store.getInt(10000, 0);
	}

	public final void resetPending() {
		store.setBoolean(11000, false);
	}

	/**
	 * Once resetPending has run, nothing in this class sets it back to true.
	 */
	public final boolean isPending() {
		return store.getBooleanOr(11000, true);
	}

	public final void resetAlert() {
		store.setBoolean(13000, false);
	}

	public final boolean isAlert() {
		return store.getBooleanOr(13000, false);
	}

	public final int getScore() {
		return store.getInt(15000, 0);
	}

	public final void clearToken() {
		store.setString(18000, null);
	}

	public final String getToken() {
		return store.getString(18000, null);
	}

	public final void clearAddress() {
		store.setString(20000, null);
	}

	public final String getAddress() {
		return store.getString(20000, null);
	}

	public final void clearCode() {
		store.setString(22000, null);
	}

	public final String getCode() {
		return store.getString(22000, null);
	}

	public final void setReportTime(long timestamp) {
		store.setLong(31000, timestamp);
	}

	/**
	 * Key 16000 has no setter in this class; it reads 0 unless the file holds a value.
	 */
	public final int getLastChannelId() {
		return store.getInt(16000, 0);
	}

}
