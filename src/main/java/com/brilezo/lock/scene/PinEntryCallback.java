/*
 * Handles a finished pattern from the view that openFastAppView opens for type 2 and compares it
 * with the code stored under prefs_code_setting. A match closes the entry view and passes the
 * saved intent to applyUnlockIntent; a mismatch flashes the pattern view.
 */
package com.brilezo.lock.scene;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.storage.LockSettings;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.settings.widget.PatternListener;

final class PinEntryCallback implements PatternListener {

	final LockViewController controller;
	final Intent intent;
	final PatternView patternView;

	PinEntryCallback(LockViewController controller, Intent intent, PatternView patternView) {
		this.controller = controller;
		this.intent = intent;
		this.patternView = patternView;
	}

	@Override
	public final void onPatternComplete(String pin) {
		try {
			// Empty input is ignored; when no code is stored, no pattern can match, so every
			// attempt flashes.
			if (!TextUtils.isEmpty(pin)) {
				LockSettings prefs = new LockSettings(AppConfig.context);
				SharedPreferences sharedPreferences = PrefsUtil.getInstance(FLockerApp.appContext);
				String pass = sharedPreferences.getString("prefs_code_setting", null);
				if (pin.equals(pass)) {
					controller.releaseFastAppView();
					controller.applyUnlockIntent(intent);
				} else {
					patternView.startFlash();
				}
				prefs.release();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Clearing the pattern leaves the entry view open.
	 */
	@Override
	public final void onPatternCleared() {
	}
}
