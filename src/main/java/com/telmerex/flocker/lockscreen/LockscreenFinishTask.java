package com.telmerex.flocker.lockscreen;

import com.telmerex.flocker.FLockerApp;

final class LockscreenFinishTask implements Runnable {
    final LockscreenActivity activity;

    LockscreenFinishTask(LockscreenActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        try {
            this.activity.finish();
            this.activity.releaseResources();
            ExitRunnable exitRunnable = new ExitRunnable(FLockerApp.appContext);
            Thread thread = new Thread(exitRunnable);
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
