/*
 * Preference screen for the desk sprite. It reacts to three preference keys by broadcasting the
 * chosen sprite id, broadcasting whether the sprite should show, or starting and stopping
 * FastAppService. onResume refreshes the summaries, including the number of enabled quick-launch
 * apps.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;

import com.brilezo.lock.service.FastAppService;
import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.database.FastAppDao;
import com.telmerex.flocker.settings.widget.MyListPreference;

public class DeskspriteSettingActivity extends BasePreferenceActivity {	
	@Override
	protected final int getPreferencesResId() {
		prefsResId = R.xml.preference_desksprite_setting;
		return prefsResId;
	}
	
	@Override
	protected final void onPreferenceKeyChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals("prefs_desksprite_choice_list")) {
			final MyListPreference lp = (MyListPreference) findPreference("prefs_desksprite_choice_list");
			final CharSequence entry = lp.getEntry();
			final String id = lp.getValue();
			lp.setSummary(getString(R.string.fastappsetting_tishi_spritechoosed) + entry);
			final Intent intent = new Intent("com.brilezo.lock.fastsprite.change");
			// The list value must be a decimal integer; Integer.parseInt throws on anything else.
			final int spriteid = Integer.parseInt(id);
			intent.putExtra("spriteid", spriteid);
			sendBroadcast(intent);
		} else if (key.equals("prefs_desksprite_showtype_list")) {
			MyListPreference lp = (MyListPreference)findPreference("prefs_desksprite_showtype_list");
			CharSequence entry = lp.getEntry();
			lp.setSummary(entry);
			// The value is read from preferences with a default of "1", so a missing value counts
			// as show.
			final String id = sharedPreferences.getString(key, "1");
			final boolean show = "1".equals(id);
			final Intent intent = new Intent("com.brilezo.lock.fastsprite.setting.change");
			intent.putExtra("show", show);
			sendBroadcast(intent);
		} else if (key.equals("prefs_desksprite_enabled")) {
			final boolean enabled = sharedPreferences.getBoolean(key, false);
			if (enabled) {
				final Intent i = new Intent(getApplicationContext(), FastAppService.class);
				// The extra is the string "true", not a boolean.
				i.putExtra("open", String.valueOf(enabled));
				startService(i);
			} else {
				final Intent i = new Intent(getApplicationContext(), FastAppService.class);
				stopService(i);
			}
			
			// The switch is reported whether the sprite was turned on or off.
			LockTracker.getInstance().reportFailSwitch();
		}
	}

	public void onResume() {
		super.onResume();
		
		Preference screenPref = findPreference("prefs_select_launcherapp");
		int count = FastAppDao.countEnabledApps(this);
		// Every "0" character in the template is replaced by the count. With 12 enabled apps, each
		// 0 in the string becomes 12.
		screenPref.setSummary(getString(R.string.fastappsetting_tishi_selectappnum).replace("0", "" + count));

		MyListPreference lp = (MyListPreference)findPreference("prefs_desksprite_choice_list");
		CharSequence lpEntry = lp.getEntry();
		final String spriteChooseString = getString(R.string.fastappsetting_tishi_spritechoosed);
		lp.setSummary(spriteChooseString + lpEntry);
		MyListPreference lpShowType = (MyListPreference)findPreference("prefs_desksprite_showtype_list");
		CharSequence lpShowTypeEntry = lpShowType.getEntry();
		lpShowType.setSummary(lpShowTypeEntry);
	}
}
