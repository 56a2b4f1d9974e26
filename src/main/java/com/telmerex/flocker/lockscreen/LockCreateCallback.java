package com.telmerex.flocker.lockscreen;

import com.gl.control.ScreenController;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;

/**
 * "lockcreate": builds the lock-screen controller with the current scene, hands it to the
 * renderer (through the activity's onViewChanged) and shows it.
 */
final class LockCreateCallback implements RunnerCallback {
    final LockscreenActivity activity;

    LockCreateCallback(LockscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute(Pair param) {
        ScreenController.restart();
        if (AppConfig.intentSender != null) {
            AppConfig.intentSender.onShow();
        }
        activity.onRenderRequest();
    }
}
