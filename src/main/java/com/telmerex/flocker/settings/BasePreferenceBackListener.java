/*
 * Closes the owning preference activity whenever the view this listener is attached to is clicked.
 */
package com.telmerex.flocker.settings;

import android.view.View;

final class BasePreferenceBackListener implements View.OnClickListener {
	
	final BasePreferenceActivity activity;

    BasePreferenceBackListener(BasePreferenceActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
