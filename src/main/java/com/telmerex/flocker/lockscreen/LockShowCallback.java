package com.telmerex.flocker.lockscreen;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;

/** "lockshow": shows the existing lock-screen controller again when the activity resumes. */
final class LockShowCallback implements RunnerCallback {
    final LockscreenActivity activity;

    LockShowCallback(LockscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute(Pair param) {
        if (AppConfig.intentSender != null) {
            AppConfig.intentSender.onShow();
        }
        activity.onRenderRequest();
    }
}
