package com.telmerex.flocker.lockscreen;

import android.content.Context;

/**
 * Runs after the lock screen was closed on an error: marks it finished (restoring the system
 * settings it changed) and makes sure the core service is still there to show it next time.
 */
final class ExitRunnable implements Runnable {
    final Context context;

    ExitRunnable(Context context) {
        this.context = context;
    }

    public final void run() {
        CoreService.setSelfFinished(true);
        if (CoreService.isStopped() && context != null) {
            CoreService.start(context);
        }
    }
}
