package com.telmerex.flocker.lockscreen;

import com.telmerex.flocker.common.AppUtils;

final class ActivityPollTask implements Runnable {
    final LockscreenActivity activity;

    ActivityPollTask(LockscreenActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        AppUtils.collapseStatusBar(this.activity);
        this.activity.handler.postDelayed(this, 300L);
    }

}
