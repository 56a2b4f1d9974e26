package com.telmerex.flocker.settings;

import com.telmerex.flocker.common.AppUtils;

// On return to the screen: is the app installed now? The handler then shows "start" or "download".
final class PopAppRefreshTask implements Runnable {
    final DetailPopAppScreenActivity activity;

    PopAppRefreshTask(DetailPopAppScreenActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        try {
            // The enabled flag means the package can be launched right now.
            activity.appInfo.setEnabled(AppUtils.isAppLaunchable(activity, activity.appInfo.getAppPackage()));
            // Message 1 is sent only after the flag is stored, and not at all if the check throws.
            if (activity.handler != null) {
                activity.handler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
