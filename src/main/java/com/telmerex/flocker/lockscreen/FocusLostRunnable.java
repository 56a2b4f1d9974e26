package com.telmerex.flocker.lockscreen;

import com.telmerex.flocker.common.AppUtils;

/** Collapses the status bar again shortly after the lock screen lost the focus to it. */
final class FocusLostRunnable implements Runnable {
    final LockscreenActivity activity;

    FocusLostRunnable(LockscreenActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        AppUtils.collapseStatusBar(activity);
    }
}
