package com.telmerex.flocker.settings;

import android.preference.Preference;

// Ticking the number-code box opens the code view; the box is set by onResult once a code is entered.
final class NumberCodeListener implements Preference.OnPreferenceChangeListener {
	final CodeSettingActivity activity;

	NumberCodeListener(CodeSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning false keeps the box unchanged until a number code has actually been entered.
		CodeSettingActivity.showNumberCodeView(activity);
		return false;
	}
}
