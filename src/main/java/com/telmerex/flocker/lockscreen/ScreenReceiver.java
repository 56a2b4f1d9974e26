package com.telmerex.flocker.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The lock screen's own receiver: shows or hides the music widget (QQ Music added or removed)
 * and closes the lock screen on com.brilezo.lock.kill_lockview.
 */
final class ScreenReceiver extends BroadcastReceiver {
    final LockscreenActivity activity;

    ScreenReceiver(LockscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.brilezo.lock.qqmusic.add".equals(action)) {
            activity.addWidget();
        } else if ("com.brilezo.lock.qqmusic.remove".equals(action)) {
            activity.hideWidget();
        } else if ("com.brilezo.lock.kill_lockview".equals(action)) {
            activity.handler.post(new LockscreenFinishTask(activity));
        }
    }
}
