package com.telmerex.flocker.settings;

import android.preference.Preference;

// Ticking the figure-code box opens the code view; the box is set by onResult once a code is entered.
final class FigureCodeListener implements Preference.OnPreferenceChangeListener {
	final CodeSettingActivity activity;

	FigureCodeListener(CodeSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		CodeSettingActivity.showFigureCodeView(activity);
		// False leaves the stored value as it was, so closing the code view without a code changes
		// nothing.
		return false;
	}
}
