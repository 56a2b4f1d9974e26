package com.telmerex.flocker.settings;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

	final BaseSettingActivity activity;

	BackClickListener(BaseSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
