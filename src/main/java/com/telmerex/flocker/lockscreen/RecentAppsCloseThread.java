package com.telmerex.flocker.lockscreen;

import android.content.Intent;

import com.telmerex.flocker.common.AppUtils;
import com.brilezo.lock.util.Logger;

final class RecentAppsCloseThread extends Thread {
    final CoreService service;

    RecentAppsCloseThread(CoreService service) {
        this.service = service;
    }

    public final void run() {
        try {
            android.os.Process.setThreadPriority(10);
            Intent closeDialogsIntent = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS").putExtra("reason", "fairylock");
            this.service.sendBroadcast(closeDialogsIntent);
            Thread.sleep(50L);
            this.service.sendBroadcast(closeDialogsIntent);
            Thread.sleep(200L);
            this.service.sendBroadcast(closeDialogsIntent);
            if (!AppUtils.isTopActivity(this.service, this.service
                    .getPackageName(), LockscreenActivity.class.getName()))
            {
              Intent closeRecentsIntent = new Intent(
                      "com.android.systemui.recent.action.CLOSE").setClassName(
                      "com.android.systemui",
                      "com.android.systemui.recent.RecentsActivity");
              this.service.sendBroadcast(closeRecentsIntent);
              Thread.sleep(200L);
              LockscreenActivity.startAndStopCore(this.service);
            }
        }
        catch (Exception e) {
        	Logger.logException(e);
        }
    }

}
