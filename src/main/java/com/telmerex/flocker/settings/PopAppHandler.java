package com.telmerex.flocker.settings;

import android.os.Handler;
import android.os.Message;

import com.brilezo.lock.thehungergames2.R;

final class PopAppHandler extends Handler {
    final DetailPopAppScreenActivity activity;

    PopAppHandler(DetailPopAppScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Only message 1 is handled, and nothing happens until appInfo is set.
        if (msg.what == 1 && activity.appInfo != null) {
            // Start when the app is launchable, download otherwise.
            activity.buttonView.setImageResource(activity.appInfo.isEnabled() ? R.drawable.pop_app_detail_start_selector
                    : R.drawable.pop_app_detail_down_selector);
        }
    }
}
