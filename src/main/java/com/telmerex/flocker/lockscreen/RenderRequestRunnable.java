package com.telmerex.flocker.lockscreen;

/** Asks the lock screen's GL view for one more frame (run on the UI thread). */
final class RenderRequestRunnable implements Runnable {
    final LockscreenActivity activity;

    RenderRequestRunnable(LockscreenActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        if (activity.gameView != null) {
            activity.gameView.requestRender();
        }
    }
}
