/*
 * Makes the suggestion activity's adapter redraw its data; this must run on the UI thread.
 */
package com.telmerex.flocker.settings;

final class SuggestionListRefreshTask2 implements Runnable {
	
	final SuggestionSettingActivity activity;

    SuggestionListRefreshTask2(SuggestionSettingActivity activity) {
        this.activity = activity;
    }
	
	public final void run() {
		activity.adapter.notifyDataSetChanged();
	}
}
