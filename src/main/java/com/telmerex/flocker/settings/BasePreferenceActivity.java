/*
 * Base for the settings preference screens. onCreate loads the XML resource that a subclass names
 * through getPreferencesResId, places it in a custom title layout with a back button and registers
 * an ExitReceiver for the exit action; onDestroy unregisters it. While resumed, the activity
 * listens to the shared preferences and passes each non-empty changed key to
 * onPreferenceKeyChanged.
 */
package com.telmerex.flocker.settings;

import com.brilezo.lock.util.AppUtils;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.PrefsUtil;

public abstract class BasePreferenceActivity extends PreferenceActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Set by getPreferencesResId as a side effect; onCreate then loads this field.
	 */
	protected int prefsResId;

	// 退出广播登记
	BroadcastReceiver exitReceiver = null;

	protected abstract int getPreferencesResId();

	@Override
	public SharedPreferences getSharedPreferences(String name, int mode) {
		return PrefsUtil.getInstance(this);
	}

	protected void onPreferenceKeyChanged(SharedPreferences sharedPreferences,
			String key) {
	}

	protected void setupExtras() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesMode(MODE_MULTI_PROCESS);
		// Called only to set prefsResId, and it must run before addPreferencesFromResource.
		getPreferencesResId();

		LayoutInflater inflater = getLayoutInflater();
		setContentView(inflater.inflate(R.layout.preference_activity_with_custom_title, null));
		this.addPreferencesFromResource(prefsResId);
		// Runs after the preferences are added, so subclasses can already find them.
		setupExtras();
		TextView titleView = (TextView) findViewById(R.id.mainsetting_maintitle);
		titleView.setText(getTitle());
		ListView listView = getListView();
		listView.setDivider(null);
		// A zero-colour selector and no divider give the list no pressed highlight and no
		// separators.
		listView.setSelector(new ColorDrawable(0));
		ImageView backView = (ImageView) findViewById(R.id.item_back);
		if (backView != null)
			backView.setOnClickListener(new BasePreferenceBackListener(this));

		// 采用系统广播通知所有Activity的关闭
		exitReceiver = new ExitReceiver(this);
		IntentFilter exitFilter = new IntentFilter();
		exitFilter.addAction("com.brilezo.lock.exit_activity");
		AppUtils.registerOwnReceiver(this, exitReceiver, exitFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (exitReceiver != null) {
				unregisterReceiver(exitReceiver);
				exitReceiver = null;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume so the listener is active only while the screen is in front.
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		if(!TextUtils.isEmpty(key))
			onPreferenceKeyChanged(sharedPreferences, key);
	}
}
