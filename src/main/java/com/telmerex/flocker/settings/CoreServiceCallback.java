package com.telmerex.flocker.settings;

import com.telmerex.flocker.lockscreen.LockCallback;

// Registered on CoreService: hands each located city to the screen's onExtraAction, on the UI thread.
final class CoreServiceCallback extends LockCallback {
	final BaseSettingActivity activity;

	CoreServiceCallback(BaseSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLocationUpdate(final String city) {
		// Posted, so onExtraAction runs on the UI thread whatever thread the service calls back
		// on.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					activity.onExtraAction(city);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
