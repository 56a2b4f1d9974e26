package com.telmerex.flocker.settings.widget;

import android.content.DialogInterface;

final class ListPreferenceClickListener implements DialogInterface.OnClickListener {
	final MyListPreference preference;
	
	ListPreferenceClickListener(MyListPreference preference) {
		this.preference = preference;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The index is stored first so the preference's positive-button handling can read it.
		this.preference.clickedIndex = which;
		// Clicking on an item simulates the positive button
		// click, and dismisses the dialog.
		this.preference.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		dialog.dismiss();
	}
}
