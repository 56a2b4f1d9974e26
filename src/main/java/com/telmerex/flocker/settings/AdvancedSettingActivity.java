/*
 * Advanced-options preference screen built from preference_advance_setting. It refreshes the night
 * start and end summaries and broadcasts an avoid-time-change intent when those times or
 * prefs_deepnight_enabled change. It also turns scene Wi-Fi updates on or off and manages two
 * share-account checkboxes. A click never changes those checkboxes directly: onPreferenceChange
 * starts authorization or a confirm-to-unbind dialog, and onAuthSuccess ticks the box.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.brilezo.lock.cache.SceneManager;
import com.brilezo.lock.service.TaskLifeService;
import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.AppConfig;
import com.telmerex.flocker.settings.function.DialogUtils;
import com.telmerex.flocker.settings.widget.MyTimePreference;
import com.telmerex.flocker.settings.wxshare.ShareCallback;
import com.telmerex.flocker.settings.wxshare.ShareProvider;
import com.telmerex.flocker.settings.wxshare.ShareAuthListener;
import com.telmerex.flocker.settings.wxshare.ShareWayTencentWeibo;
import com.telmerex.flocker.settings.wxshare.ShareWayWeibo;

public class AdvancedSettingActivity extends BasePreferenceActivity implements
		Preference.OnPreferenceChangeListener, ShareCallback, ShareAuthListener {
	private MyTimePreference nightEndPref, nightStartPref;
	CheckBoxPreference tencentPref, sinaPref;

	/**
	 * Created together in onCreate and set to null in onDestroy.
	 */
	ShareProvider tencentAccount, sinaAccount;

	/**
	 * The tencent flag goes to AccountUnbindListener along with this activity. A missing string
	 * resource only prints the stack trace.
	 */
	private void confirmCancelAccount(boolean tencent) {
		try {
			DialogUtils.showDialog(this,
					getString(R.string.setting_dialog_tishi),
					getString(R.string.advancesetting_dialogtitle_cancelaccount),
					getString(R.string.setting_dialog_confirm),
					getString(R.string.setting_dialog_cancel), null,
					new AccountUnbindListener(this, tencent), false);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final int getPreferencesResId() {
		// Stored in prefsResId because the base onCreate loads that field rather than using the
		// return value.
		prefsResId = R.xml.preference_advance_setting;

		return prefsResId;
	}

	@Override
	public final void onAuthSuccess(int type) {
		String keyString;

		if (type == 0) {
			keyString = "prefs_sina_enabled";
			LockTracker.getInstance().reportSinglePhoneSwitch(true);
		} else {
			keyString = "prefs_tecent_enabled";
			LockTracker.getInstance().reportSwitchQq(true);
		}

		CheckBoxPreference pref = (CheckBoxPreference) findPreference(keyString);
		pref.setChecked(true);
	}

	@Override
	public final void onShareSuccess() {
	}

	@Override
	public final void onShareFailed(String error) {
	}

	@Override
	public final void onAuthFailed(String error) {
	}

	@Override
	public final void onAuthCancel() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every result to the static SSO handler of ShareWayWeibo whenever sinaAccount
		// exists.
		if (sinaAccount != null) {
			ShareWayWeibo.ssoHandler.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPreferenceKeyChanged(SharedPreferences sharedPreferences,
			String key) {
		// Each time change broadcasts only the changed value, while prefs_deepnight_enabled sends
		// both times.
		if (key.equals("prefs_night_starttime")) {
			nightStartPref.showTime(nightStartPref.getTime());
			Intent intent = new Intent();
			intent.setAction("com.brilezo.lock.avoid_time_change");
			intent.putExtra("prefs_night_starttime",
					nightStartPref.getTime());
			sendBroadcast(intent);
		} else if (key.equals("prefs_night_endtime")) {
			nightEndPref.showTime(nightEndPref.getTime());
			Intent intent = new Intent();
			intent.setAction("com.brilezo.lock.avoid_time_change");
			intent.putExtra("prefs_night_endtime", nightEndPref.getTime());
			sendBroadcast(intent);
		} else if (key.equals("prefs_deepnight_enabled")) {
			Intent intent = new Intent("com.brilezo.lock.avoid_time_change");
			intent.putExtra("prefs_night_starttime", nightStartPref.getTime());
			intent.putExtra("prefs_night_endtime", nightEndPref.getTime());
			sendBroadcast(intent);
		} else if (key.equals("prefs_wifiautoupdate_enabled")) {
			// Enabling starts the Wi-Fi update; disabling flushes the queued updates and starts
			// TaskLifeService again if it is stopped.
			if (sharedPreferences.getBoolean(
					key, false)) {
				SceneManager.getInstance().startWifiUpdate();
			} else {
				SceneManager.getInstance().flushUpdateQueue();
				if (TaskLifeService.isStopped()) {
					TaskLifeService.start(this);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		nightEndPref = (MyTimePreference) findPreference("prefs_night_endtime");
		nightStartPref = (MyTimePreference) findPreference("prefs_night_starttime");
		nightStartPref.showTime(nightStartPref.getTime());
		nightEndPref.showTime(nightEndPref.getTime());

		tencentPref = (CheckBoxPreference) findPreference("prefs_tecent_enabled");
		sinaPref = (CheckBoxPreference) findPreference("prefs_sina_enabled");

		PreferenceScreen prefScreen = getPreferenceScreen();
		// This checkbox is always removed from the screen, so its branch in onPreferenceKeyChanged
		// runs only when the key is written elsewhere.
		prefScreen
				.removePreference(findPreference("prefs_wifiautoupdate_enabled"));

		// The lite build hides the account, duplicate-removal, battery, network and memory items,
		// including both account checkboxes.
		if (AppConfig.isLiteVersion) {
			prefScreen
					.removePreference(findPreference("pref_category_remove_dups"));
			prefScreen.removePreference(findPreference("pref_remove_dups"));
			prefScreen
					.removePreference(findPreference("prefs_category_account_list"));
			prefScreen.removePreference(sinaPref);
			prefScreen.removePreference(tencentPref);
			prefScreen
					.removePreference(findPreference("pref_low_battery_mode"));
			prefScreen
					.removePreference(findPreference("prefs_closetnet_enabled"));
			prefScreen
					.removePreference(findPreference("prefs_closetsound_enabled"));
			prefScreen
					.removePreference(findPreference("pref_advanced_networking_settings"));
			prefScreen
					.removePreference(findPreference("prefs_connbywifi_enabled"));
			prefScreen
					.removePreference(findPreference("pref_low_memory_mode"));
			prefScreen
					.removePreference(findPreference("prefs_savememory_enabled"));
			prefScreen
					.removePreference(findPreference("pref_low_memory_mode_desc"));
		}

		// Uses the references found before removal, so the lite build still creates both accounts.
		// The checkboxes start from each account's current authorization.
		if (sinaPref != null) {
			if (tencentAccount == null) {
				tencentAccount = new ShareWayTencentWeibo(this, this);
				sinaAccount = new ShareWayWeibo(this, this);
			}
			sinaPref.setChecked(sinaAccount.isAuthorized());
			sinaPref.setOnPreferenceChangeListener(this);
			tencentPref.setChecked(tencentAccount.isAuthorized());
			tencentPref.setOnPreferenceChangeListener(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		tencentAccount = null;
		sinaAccount = null;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference.getKey().equals("prefs_sina_enabled")) {
			if (!sinaPref.isChecked()) {
				sinaAccount.authorize();
			} else {
				confirmCancelAccount(false);
			}
		} else if (preference.getKey().equals("prefs_tecent_enabled")) {
			if (!tencentPref.isChecked()) {
				tencentAccount.authorize();
			} else {
				confirmCancelAccount(true);
			}
		}
		return false;
	}
}
