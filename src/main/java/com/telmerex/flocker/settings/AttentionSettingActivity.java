/*
 * Preference screen loaded from preference_attention_setting, with all behaviour inherited from
 * BasePreferenceActivity.
 */
package com.telmerex.flocker.settings;

import com.brilezo.lock.thehungergames2.R;

public class AttentionSettingActivity extends BasePreferenceActivity {

	@Override
	protected final int getPreferencesResId() {
		prefsResId = R.xml.preference_attention_setting;

		return prefsResId;
	}
}
