/*
 * Waits one second on the thread that runs it, then posts message 2 to the settings activity's
 * handler, with the result of AppUtils.isDockOneLockActive as a Boolean in obj.
 */
package com.telmerex.flocker.settings;

import android.os.Message;

import com.telmerex.flocker.common.AppUtils;

final class DelayedMessageRunnable implements Runnable {
    final SettingsActivity activity;

    DelayedMessageRunnable(SettingsActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        Message msg = Message.obtain();
        // SettingsMessageHandler handles what 2 by casting obj to Boolean and setting the one-key
        // preference's checked state from it.
        msg.what = 2;
        msg.obj = AppUtils.isDockOneLockActive(activity);
        // No message is posted if the activity has no handler at that point.
        if (activity.handler != null) {
            activity.handler.sendMessage(msg);
        }
    }	
}
