/*
 * Builds the personal settings screen and manages which music player app widget is bound for
 * display. onCreate reads the saved widget id, collects installed widget providers whose packages
 * appear in the config_music_players array, and fills musicPlayerLabels. In non-lite builds slot 0
 * holds a fixed recommended entry, so label indices run one ahead of provider indices. Tapping the
 * player preference allocates a fresh widget id and opens a choice dialog; bindMusicPlayerWidget
 * binds the chosen provider directly or through the system bind screen, and onActivityResult
 * completes that path. selectedIndex, widgetId and selectedProvider carry the choice between these
 * calls.
 */
package com.telmerex.flocker.settings;

import android.app.Dialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.storage.QqMusicStore;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppConfig;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.function.DialogUtils;
import com.telmerex.flocker.settings.widget.MyListPreference;

import java.io.File;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PersonalitySettingActivity extends BasePreferenceActivity {

	/**
	 * Used by onKeyDown to send the volume keys to the music stream.
	 */
	private AudioManager audioManager;
	Preference musicPlayerPref;
	private MyListPreference delayedLockPref;
	String[] musicPlayerLabels;
	List<AppWidgetProviderInfo> musicPlayerProviders;
	/**
	 * Index into musicPlayerLabels, not into musicPlayerProviders; -1 means nothing is chosen yet.
	 */
	int selectedIndex = -1;
	/**
	 * Copied back into selectedIndex when a non-lite bind request ends without RESULT_OK.
	 */
	int defaultIndex = -1;
	int widgetId = -1;
	boolean showWidgetChoiceDialog;
	AppWidgetProviderInfo selectedProvider;
	boolean xiamiSelected;

	private void showInstallQQMusicDialog() {
		try {
			DialogUtils
					.showDialog(this, this.getString(R.string.setting_dialog_tishi),
							this.getString(R.string.QQmusic_uninstall), this.getString(R.string.setting_dialog_confirm),
							this.getString(R.string.setting_dialog_cancel), null, new DownloadDialogListener(this), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final int getPreferencesResId() {
		prefsResId = R.xml.preference_personality_setting;
		return prefsResId;
	}

	@Override
	protected final void onPreferenceKeyChanged(SharedPreferences sharedPreferences, String key) {
		if ("prefs_showreadsms_enabled".equals(key)) {
			LockTracker.getInstance().reportMessageSwitch();
		} else if ("pref_delayed_lock".equals(key)) {
			// The stored value must parse as an int; it is formatted into the
			// pref_delayed_lock_summary template.
			delayedLockPref.setSummary(MessageFormat.format(this.getString(R.string.pref_delayed_lock_summary),
					Integer.parseInt(delayedLockPref.getValue())));
		}
	}

	/**
	 * Runs only when the screen was opened with extra_show_widgets_choice_dialog; the screen
	 * closes right after the toast.
	 */
	final void showWidgetChoicePrompt() {
		DialogUtils.showToast(this, R.string.prompt_widget_choice);
		finish();
	}

	final void saveWidgetId() {
		SharedPreferences.Editor editor = getPreferenceManager().getSharedPreferences().edit();
		editor.putInt("prefs_music_player_widget_id", widgetId);
		// commit writes synchronously, so the id is stored before the summary or the prompt
		// follows.
		editor.commit();
	}

	// Binds the chosen player widget, asking the user for permission when binding is not allowed yet.
	final void bindMusicPlayerWidget() {
		// In non-lite builds label 0 is the recommended entry, so the provider index is one less:
		// selectedIndex 3 picks musicPlayerProviders.get(2). In lite builds the two indices match.
		selectedProvider = musicPlayerProviders.get(selectedIndex - (AppConfig.isLiteVersion ? 0 : 1));
		// Returns true without any UI only if the app may already bind this provider; otherwise
		// the system bind screen is started below.
		boolean bound = AppWidgetManager.getInstance(this).bindAppWidgetIdIfAllowed(widgetId,
				selectedProvider.provider);
		AppUtils.saveWidgetType(this, 0);
		if (bound) {
			saveWidgetId();
			musicPlayerPref.setSummary(musicPlayerLabels[selectedIndex]);
			if (showWidgetChoiceDialog) {
				showWidgetChoicePrompt();
			}
		} else {
			Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, selectedProvider.provider);
			// Request code 16 is matched in onActivityResult, which saves the id and summary once
			// the user grants binding.
			startActivityForResult(intent, 16);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than OK drops the pending provider and, in non-lite builds, rolls
		// selectedIndex back to defaultIndex.
		if (resultCode == RESULT_OK) {
			if (16 == requestCode) {
				if (null != data) {
					// The result may carry a different widget id; the current one is the fallback.
					widgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				}
				LockTracker.getInstance().reportMusicSet(selectedProvider.provider.getPackageName());
				saveWidgetId();
				musicPlayerPref.setSummary(musicPlayerLabels[selectedIndex]);
				if (showWidgetChoiceDialog) {
					showWidgetChoicePrompt();
				}
			} else if (17 == requestCode) {
				if (null != data) {
					widgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				}
				saveWidgetId();
				AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(widgetId);
				// Type 1 when the bound widget's package equals the qqpagename string, otherwise
				// 0.
				AppUtils.saveWidgetType(this, info.provider.getPackageName().equals(getString(R.string.qqpagename)) ? 1 : 0);
				musicPlayerPref.setSummary(info.label);
				LockTracker.getInstance().reportMusicSet(info.provider.getPackageName());
				if (showWidgetChoiceDialog) {
					showWidgetChoicePrompt();
				}
			}
		} else {
			selectedProvider = null;
			if (!AppConfig.isLiteVersion)
				selectedIndex = defaultIndex;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		delayedLockPref = (MyListPreference) findPreference("pref_delayed_lock");
		musicPlayerPref = findPreference("prefs_music_player");
		ComponentName provider = null;
		SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
		// -1 means no widget has been saved yet.
		widgetId = prefs.getInt("prefs_music_player_widget_id", -1);
		try {
			if (-1 != widgetId) {
				// For an id whose info is gone this returns null, the label read throws, and the
				// catch falls back to the default summary.
				selectedProvider = AppWidgetManager.getInstance(this).getAppWidgetInfo(widgetId);
				musicPlayerPref.setSummary(selectedProvider.label);
				provider = selectedProvider.provider;
			} else {
				musicPlayerPref.setSummary(R.string.summary_pref_music_player);
			}
		} catch (Exception e) {
			musicPlayerPref.setSummary(R.string.summary_pref_music_player);
		}
		// The provider list and labels are built only on API 16 and up; below that
		// musicPlayerProviders stays null.
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			String[] configArray = this.getResources().getStringArray(R.array.config_music_players);
			musicPlayerProviders = new ArrayList<AppWidgetProviderInfo>();
			for (AppWidgetProviderInfo info : AppWidgetManager.getInstance(this).getInstalledProviders()) {
				// binarySearch gives correct answers only if config_music_players is stored in
				// sorted order.
				if (Arrays.binarySearch(configArray, info.provider.getPackageName()) >= 0) {
					musicPlayerProviders.add(info);
				}
			}
			int offset = 0;
			if (AppConfig.isLiteVersion) {
				musicPlayerLabels = new String[musicPlayerProviders.size()];
			} else {
				// When the package checked here is launchable its provider is removed; the break
				// right after remove keeps the for-each iterator from throwing
				// ConcurrentModificationException.
				if (!AppConfig.isLiteVersion && AppUtils.isAppLaunchable(this, "com.tencent.qqmusic")) {
					for (AppWidgetProviderInfo info : musicPlayerProviders) {
						if ("com.tencent.qqmusic".equals(info.provider.getPackageName())) {
							musicPlayerProviders.remove(info);
							break;
						}
					}
				}
				// One extra slot for the recommended entry at index 0.
				musicPlayerLabels = new String[musicPlayerProviders.size() + 1];
				musicPlayerLabels[0] = this.getString(R.string.QQmusic_recommand);
				offset = 1;
			}
			int index = 0;
			for (AppWidgetProviderInfo info : musicPlayerProviders) {
				musicPlayerLabels[index + offset] = info.label;
				// Takes the first provider whose component equals the saved widget's provider; a
				// match at list position 2 gives selectedIndex 3 in non-lite builds.
				if (-1 == selectedIndex && info.provider.equals(provider))
					selectedIndex = index + offset;
				++index;
			}
			// With no saved match, lite builds preselect the provider with one fixed package name
			// if it is present and set xiamiSelected, while non-lite builds preselect entry 0.
			if (selectedIndex == -1) {
				if (AppConfig.isLiteVersion) {
					int size = musicPlayerProviders.size();
					for (int i = 0; i < size; i++) {
						if ("fm.xiami.yunos".equals(musicPlayerProviders.get(i).provider.getPackageName())) {
							selectedIndex = i;
							xiamiSelected = true;
							break;
						}
					}
				} else {
					selectedIndex = 0;
				}
			}
		}

		// With this extra the choice dialog opens at once, and a successful bind then shows a
		// toast and closes the screen.
		showWidgetChoiceDialog = this.getIntent().getBooleanExtra("extra_show_widgets_choice_dialog", false);
		if (showWidgetChoiceDialog) {
			this.onPreferenceTreeClick(getPreferenceScreen(), musicPlayerPref);
		}
		PreferenceScreen screen = this.getPreferenceScreen();
		screen.removePreference(findPreference("prefs_changescene_enabled"));
		Preference weatherPref = findPreference("prefs_showweather_enabled");
		weatherPref.setLayoutResource(R.layout.brilezo_item_doubleline_arrow_top_layout);
		boolean removeLockVolume = false;
		if (AppConfig.isLiteVersion) {
			removeLockVolume = AppConfig.isLiteVersion ? true : removeLockVolume;
			screen.removePreference(findPreference("prefs_lockvolume_enabled"));
		}
		// On devices of the checked brand, a version name of V5 also removes the delayed-lock
		// preference; any reflection failure leaves it in place.
		if (!removeLockVolume && Build.BRAND.equalsIgnoreCase("xiaomi")) {
			// Reads the MIUI version through the hidden SystemProperties API.
			try {
				Class<?> classType = Class.forName("android.os.SystemProperties");
				Method getMethod = classType.getMethod("get", new Class[] { String.class });
				String value = (String) getMethod.invoke(null, "ro.miui.ui.version.name");
				removeLockVolume = ("V5".equalsIgnoreCase(value) ? true : removeLockVolume);
			} catch (Exception e) {
			}
		}
		if (removeLockVolume) {
			screen.removePreference(delayedLockPref);
			// Nulled so onResume skips its summary update.
			delayedLockPref = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and both volume keys are consumed by returning true; the volume keys change the
		// music stream with the system volume UI and a sound.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		boolean handled = false;
		final String key = preference == null ? null : preference.getKey();
		if (!TextUtils.isEmpty(key)) {
			if ("prefs_music_player".equals(key)) {
				// A new id is allocated on every tap, from host id 0x400; it is saved only after a
				// bind succeeds.
				widgetId = new AppWidgetHost(getApplicationContext(), 0x400).allocateAppWidgetId();
				int widgetType = (AppConfig.isLiteVersion ? 0 : AppUtils.getWidgetType(FLockerApp.appContext));
				// -1 means no type was saved: type 1 is stored and entry 0 preselected.
				if (-1 == widgetType) {
					widgetType = 1;
					AppUtils.saveWidgetType(FLockerApp.appContext, 1);
					selectedIndex = 0;
				}
				// The version check comes first, so the null provider list below API 16 is never
				// read.
				if (android.os.Build.VERSION.SDK_INT >= 16 && musicPlayerProviders.size() > 0) {
					final Dialog dialog = DialogUtils.showListDialog(this, getString(R.string.title_pref_music_player),
							musicPlayerLabels, null, selectedIndex, new SettingDialogClickListener(this));
					dialog.setOnDismissListener(new SettingDismissListener(this));
				} else {
					DialogUtils.showListDialog(this, getString(R.string.title_pref_music_player), new String[] {
							getString(R.string.QQmusic_recommand), getString(R.string.QQmusic_other) }, null,
							(widgetType == 1 ? 0 : 1), new WidgetPickDialogListener(this));
				}
			}
			// Only preferences with a non-empty key reach the superclass; a null or keyless
			// preference returns false.
			handled = super.onPreferenceTreeClick(preferenceScreen, preference);
		}
		return handled;
	}

	@Override
	public void onResume() {
		super.onResume();
		Preference myPref = (Preference) findPreference("prefs_function_select");
		SharedPreferences sharedPrefs = myPref.getSharedPreferences();
		String numberPicker = sharedPrefs.getString("prefs_function_select", "5,6,10,2,1,7,11,4,3");
		int picker = 0;
		// Counts the entries: the default "5,6,10,2,1,7,11,4,3" gives 9, while a string without a
		// comma, even one holding a single entry, gives 0.
		if (!TextUtils.isEmpty(numberPicker) && numberPicker.indexOf(",") != -1) {
			String[] pickers = numberPicker.split(",");
			if (pickers != null) {
				picker = pickers.length;
			}
		}
		// Every "0" character in the template is replaced by the count.
		myPref.setSummary(this.getString(R.string.personsetting_tishi_functionchoice).replace("0", String.valueOf(picker)));

		int widgetType = AppUtils.getWidgetType(FLockerApp.appContext);
		// Type 1 overrides the summary set in onCreate and preselects entry 0.
		if (widgetType == 1) {
			Preference musicPreference = (Preference) findPreference("prefs_music_player");
			musicPreference.setSummary(this.getString(R.string.QQmusic_recommand));
			selectedIndex = 0;
		}
		if (null != delayedLockPref) {
			delayedLockPref.setSummary(MessageFormat.format(this.getString(R.string.pref_delayed_lock_summary),
					Integer.parseInt(delayedLockPref.getValue())));
		}
	}

	public final void handleQQMusicDownload() {
		QqMusicStore store = new QqMusicStore(com.brilezo.lock.config.AppConfig.context);
		// Runs only when the package named by the store is not installed; an installed package is
		// selected right away as widget type 1.
		if (com.brilezo.lock.util.AppUtils.getPackageInfo(this, store.getPageName()) == null) {
			// Version code 1 shows a loading toast, 2 installs the APK at getUpdateApkPath, and 0
			// shows the install dialog.
			if (store.getVersionCode() == 1) {
				selectedIndex = 0;
				DialogUtils.showToast(this, R.string.loading);
			} else if (store.getVersionCode() == 2) {
				if (com.brilezo.lock.util.AppUtils.isSdCardMounted()) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					File apk = new File(com.brilezo.lock.util.AppUtils.getUpdateApkPath());
					intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					// A missing APK resets the code to 0 and falls back to the install dialog.
					if (!apk.exists()) {
						store.setVersionCode(0);
						showInstallQQMusicDialog();
					} else {
						startActivity(intent);
					}
				} else {
					DialogUtils.showToast(this, R.string.sdnotfind);
				}
			} else if (store.getVersionCode() == 0) {
				showInstallQQMusicDialog();
			}
		} else {
			AppUtils.saveWidgetType(this, 1);
			selectedIndex = 0;
			musicPlayerPref.setSummary(this.getString(R.string.QQmusic_recommand));
		}
		// Reached after every branch, so the store is released whichever case ran.
		store.release();
	}
}
