/*
 * Checks numeric codes from the PasswordScene that openFastAppView opens for type 1 against the
 * code stored under prefs_code_setting. A match closes the entry view and applies the saved
 * intent.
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

final class PinEntryHintCallback implements PatternListener {

	final LockViewController controller;
	final Intent intent;
	final PasswordScene passwordScene;

	PinEntryHintCallback(LockViewController controller, Intent intent, PasswordScene passwordScene) {
		this.controller = controller;
		this.intent = intent;
		this.passwordScene = passwordScene;
	}

	@Override
	public final void onPatternComplete(String password) {
		try {
			if (!TextUtils.isEmpty(password)) {
				LockSettings prefs = new LockSettings(AppConfig.context);
				SharedPreferences sharedPreferences = PrefsUtil.getInstance(FLockerApp.appContext);
				String pass = sharedPreferences.getString("prefs_code_setting", null);
				if (password.equals(pass)) {
					controller.releaseFastAppView();
					controller.applyUnlockIntent(intent);
				} else if (pass != null && pass.length() >= 4){
					passwordScene.reset();
				}
				prefs.release();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike the pattern listener, clearing closes the code view and returns control to the scene.
	 */
	@Override
	public final void onPatternCleared() {
		controller.releaseFastAppView();
	}
}
