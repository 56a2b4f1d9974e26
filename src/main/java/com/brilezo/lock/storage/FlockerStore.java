/*
 * Keeps lock settings in the "qigm_lock@v02" file: two one-shot flags that read true until reset,
 * an enabled flag and a level. The static enableFlocker instead writes prefs_flocker_enabled into
 * PrefsUtil's preferences, separate from the 9102 flag kept here.
 */
package com.brilezo.lock.storage;

import android.content.Context;

import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.PrefsUtil;

public final class FlockerStore {

	private RmsStore store;

	public FlockerStore(Context context) {
		super();
		store = new RmsStore(context, "qigm_lock@v02");
	}

	public final void resetRateFlag() {
		store.setBoolean(16050, false);
	}

	public final boolean isRateFlag() {
		return store.getBooleanOr(16050, true);
	}

	public final boolean isPromptDue() {
		return store.getBooleanOr(17050, true);
	}

	public final void resetPromptDue() {
		store.setBoolean(17050, false);

	}

	public final static void enableFlocker() {
		PrefsUtil
				.getInstance(FLockerApp.appContext)
				.edit()
				.putBoolean("prefs_flocker_enabled",
						true).commit();
	}

	public final void setFlockerEnabled(boolean enabled) {
		store.setBoolean(9102, enabled);
	}

	public final boolean isFlockerEnabled() {
		return store.getBooleanOr(9102, false);
	}

	public final void setFlockerLevel(int level) {
		store.setInt(3001, level);
	}

	public final int getFlockerLevel() {
		return store.getInt(3001, 111);
	}

	/**
	 * Returns -1 when no level is stored, so callers can tell an unset level from the 111 that
	 * getFlockerLevel substitutes.
	 */
	public final int getFlockerLevelRaw() {
		return store.getInt(3001, -1);
	}

	public final void release() {
		if (store != null) {
			store.close();
		}
		store = null;
	}

}
