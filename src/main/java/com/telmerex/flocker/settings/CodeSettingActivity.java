/*
 * Settings screen for the lock code, which is kept as a single string under prefs_code_setting and
 * has a kind shown by two checkboxes, number code and figure code. The static show helpers reveal
 * a MyCodeView preloaded with the stored code and choose between starting a new setup and asking
 * for the code. The view reports back through onResult, which stores the code, sets at most one
 * checkbox and hides the view through onRetry. codeViewShown tracks whether the view is on screen,
 * so Back hides it before it leaves the screen. A list preference decides whether the code view
 * allows cancelling; it is applied on resume and again whenever that preference changes.
 */
package com.telmerex.flocker.settings;

import com.brilezo.lock.config.AppConfig;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.settings.widget.MyCodeView;
import com.telmerex.flocker.settings.widget.MyListPreference;
import com.telmerex.flocker.settings.widget.ResultCallback;

public class CodeSettingActivity extends BasePreferenceActivity implements ResultCallback {
	MyCodeView codeView;
	boolean codeViewShown = false;

	// Shows the code view in number-code mode with the stored code
	static void showNumberCodeView(CodeSettingActivity activity) {
		activity.codeView.setVisibility(View.VISIBLE);
		String code = PrefsUtil.getInstance(activity).getString("prefs_code_setting", "");
		activity.codeView.setSavedPassword(code);
		// The two helpers differ only in the value passed here (1 here, 2 in the figure variant)
		// and in which start call each checkbox state selects.
		activity.codeView.setPasswordLength(1);
		activity.codeViewShown = true;
		// With no stored code, setup starts with false. Otherwise the number checkbox takes
		// priority here and the figure checkbox is checked second. If neither is checked, the view
		// is shown but no setup or input is started.
		if (TextUtils.isEmpty(code)) {
			activity.codeView.startPasswordSetup(false);
		} else if (((CheckBoxPreference) activity.findPreference("prefs_numbercode_enabled")).isChecked()) {
			activity.codeView.startPasswordSetup(true);
		} else if (((CheckBoxPreference) activity.findPreference("prefs_figurecode_enabled")).isChecked()) {
			activity.codeView.startNumberInput(true);
		}
	}

	// Shows the code view in figure-code mode with the stored code
	static void showFigureCodeView(CodeSettingActivity activity) {
		activity.codeView.setVisibility(View.VISIBLE);
		String code = PrefsUtil.getInstance(activity).getString("prefs_code_setting", "");
		activity.codeView.setSavedPassword(code);
		activity.codeView.setPasswordLength(2);
		activity.codeViewShown = true;
		if (TextUtils.isEmpty(code)) {
			activity.codeView.startNumberInput(false);
		} else if (((CheckBoxPreference) activity.findPreference("prefs_figurecode_enabled")).isChecked()) {
			activity.codeView.startNumberInput(true);
		} else if (((CheckBoxPreference) activity.findPreference("prefs_numbercode_enabled")).isChecked()) {
			activity.codeView.startPasswordSetup(true);
		}
	}
	
	@Override
	protected final int getPreferencesResId() {
		// Sets the inherited prefsResId field as a side effect, besides returning the id.
		prefsResId = R.xml.preference_code_setting;
		return prefsResId;
	}

	@Override
	public final void onResult(int code, String pwd) {
		SharedPreferences settings = PrefsUtil.getInstance(this);
		// The code is stored even when empty, so an empty result clears the saved code.
		settings.edit().putString("prefs_code_setting", pwd).commit();
		
		boolean numberEnabled = false;
		boolean figureEnabled = false;
		
		// An empty code is reported as type 0 and clears both checkboxes.
		if (TextUtils.isEmpty(pwd)) {
			LockTracker.getInstance().reportPasswordType(0);
			((CheckBoxPreference) findPreference("prefs_numbercode_enabled")).setChecked(false);
			((CheckBoxPreference) findPreference("prefs_figurecode_enabled")).setChecked(false);
		} else {
			LockTracker.getInstance().reportPasswordType(code);
			// Code 1 checks only the number box and code 2 only the figure box. Any other code
			// stores the string and reports it but leaves both boxes unchecked.
			numberEnabled = code == 1;
			((CheckBoxPreference) findPreference("prefs_numbercode_enabled")).setChecked(numberEnabled);
			figureEnabled = code == 2;
			((CheckBoxPreference) findPreference("prefs_figurecode_enabled")).setChecked(figureEnabled);
		} 
		
		// Hides the code view once the result has been applied.
		onRetry();
	}

	@Override
	protected final void onPreferenceKeyChanged(SharedPreferences sharedPreferences, String key) {
		boolean isAllowCancel;
		if (key.equals("prefs_figure_showline_list")) {
			MyListPreference lp = (MyListPreference) findPreference("prefs_figure_showline_list");
			lp.setSummary(lp.getEntry());
			final String isallowcencel = lp.getValue();
			// Only the exact value "1" allows cancelling. Any other value, including null, gives
			// false.
			isAllowCancel = "1".equals(isallowcencel);
			codeView.setAllowCancel(isAllowCancel);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// AppConfig is initialised before the layout is inflated.
		AppConfig.init(this, false);
		setContentView(R.layout.brilezo_code_setting_screen_layout);
		getListView().setDivider(null);
		// ColorDrawable(0) is fully transparent, so list rows show no selection highlight.
		getListView().setSelector(new ColorDrawable(0));
		((CheckBoxPreference) findPreference("prefs_numbercode_enabled")).setOnPreferenceChangeListener(new NumberCodeListener(this));
		((CheckBoxPreference) findPreference("prefs_figurecode_enabled")).setOnPreferenceChangeListener(new FigureCodeListener(this));
		findViewById(R.id.item_back).setOnClickListener(new BasePreferenceBackListener(this));
		codeView = (MyCodeView) findViewById(R.id.codesetting_view);
		codeView.setCallback(this);
	}

	public void onDestroy() {
		super.onDestroy();
		if (codeView != null) {
			codeView.clearViews();
		}
		codeView = null;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		
		// Back is always consumed: it hides a visible code view and otherwise finishes the screen.
		// Other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (codeViewShown) {
				codeView.setVisibility(View.INVISIBLE);
				codeViewShown = false;
			} else {
				finish();
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	public void onResume() {
		super.onResume();
		MyListPreference lp = (MyListPreference) findPreference("prefs_figure_showline_list");
		final String isallowcencel = lp.getValue();
		final boolean isAllowCancel = "1".equals(isallowcencel);
		codeView.setAllowCancel(isAllowCancel);
		lp.setSummary(lp.getEntry());
	}

	@Override
	public final void onRetry() {
		if (codeViewShown) {
			// onRetry checks codeView for null, unlike the other uses of the view.
			if (codeView != null) {
				codeView.setVisibility(View.INVISIBLE);
			}
			codeViewShown = false;
		}
	}

}
