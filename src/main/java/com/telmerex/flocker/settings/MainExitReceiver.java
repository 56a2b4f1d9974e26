package com.telmerex.flocker.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilezo.lock.service.FastAppService;
import com.brilezo.lock.util.Logger;

final class MainExitReceiver extends BroadcastReceiver {
	final MainActivity activity;
	MainExitReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final String message = "AAAAAA MainActivity action:" + intent.getAction();
		Logger.logError(message);
		if (intent.getAction().equals("com.brilezo.lock.exit_activity")) {
			final String pack = intent.getStringExtra("pack");
			if (context.getApplicationInfo().packageName.equals(pack)) {
				Logger.logError(message);
				context.stopService(new Intent(context, FastAppService.class));
				activity.exitSoon = intent.getBooleanExtra("exitsoon", false);
				activity.finish();
			}
		}
	}
}
