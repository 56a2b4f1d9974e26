package com.telmerex.flocker.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilezo.lock.util.Logger;

final class BaseExitReceiver extends BroadcastReceiver {
	final BaseActivity activity;
	BaseExitReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		if (intent.getAction().equals("com.brilezo.lock.exit_activity")) {
			final String pack = intent.getStringExtra("pack");
			if (context.getApplicationInfo().packageName.equals(pack)) {
				final String message = "AAAAAA BaseActivity exit self onreceive broadcast..... " + getClass().getName();
				Logger.logError(message);
				activity.finish();
			}
		}
	}
};
