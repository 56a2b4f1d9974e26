package com.telmerex.flocker.lockscreen;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;

/** Opens a statistics session when the lock screen starts (closed again in onStop after an hour). */
final class LockStartCallback implements RunnerCallback {
    final LockscreenActivity activity;

    LockStartCallback(LockscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute(Pair param) {
        AppConfig.statsStarted = true;
        AppConfig.statsStartTime = System.currentTimeMillis();
        com.flurry.android.s.a(activity.getApplicationContext(), "YOUR_FLURRY_API_KEY");
    }
}
