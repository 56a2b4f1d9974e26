package com.telmerex.flocker.settings;

import android.preference.Preference;

/**
 * Routes every change of its preference into startOneKeyCheck on the settings activity.
 */
final class PreferenceChangeInterceptor implements Preference.OnPreferenceChangeListener {
    final SettingsActivity activity;

    PreferenceChangeInterceptor(SettingsActivity activity) {
        this.activity = activity;
    }

    // Lets the activity handle the change itself; the new value is never stored directly.
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        SettingsActivity.startOneKeyCheck(activity);
        return false;
    }
}
