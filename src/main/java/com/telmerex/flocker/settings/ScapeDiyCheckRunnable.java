/*
 * Makes sure the shared AppConfig.taskPool exists, then runs the scape DIY check with the
 * application context, only printing any exception from it.
 */
package com.telmerex.flocker.settings;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.json.ScapeDiyController;
import com.brilezo.lock.task.DaemonPool;

final class ScapeDiyCheckRunnable implements Runnable {
    final ScenesGridActivity activity;

    ScapeDiyCheckRunnable(ScenesGridActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        // The pool is created only when none exists, so repeated runs reuse the same one.
        if (AppConfig.taskPool == null) {
            AppConfig.taskPool = new DaemonPool(2, 128);
        }
        try {
            ScapeDiyController.checkScapeDiy(activity.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
}
