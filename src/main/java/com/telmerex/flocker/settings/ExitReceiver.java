package com.telmerex.flocker.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilezo.lock.util.Logger;

final class ExitReceiver extends BroadcastReceiver {

    final BasePreferenceActivity activity;

    ExitReceiver(BasePreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.brilezo.lock.exit_activity") && context.getApplicationInfo().packageName.equals(intent.getStringExtra("pack"))) {
            String message = "AAAAAA BasePreferenceActivity exit self onreceive broadcast..... " + getClass().getName();
            Logger.logError(message);
            activity.finish();
        }
    }
	
}
