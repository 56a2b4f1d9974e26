/*
 * Fires the check-in by reading the stored user name from ActSettings. Only when isShown is true,
 * it asks UserLoginManager to log in if the name is empty, or else submits a CheckinJob to the
 * task pool.
 */
package com.brilezo.lock.task2;

import android.text.TextUtils;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.TaskListener;
import com.brilezo.lock.net.UserLoginManager;
import com.brilezo.lock.storage.ActSettings;
import com.brilezo.lock.util.Logger;

final class CheckinTaskListener implements TaskListener {
    @Override
	public final void onTrigger(CountdownTask task) {
        try {
            ActSettings act = new ActSettings(AppConfig.context);
            String uid = act.getName();
            if (act.isShown()) {
                if (TextUtils.isEmpty(uid)) {
                    UserLoginManager.getInstance().ensureLogin();
                } else if (AppConfig.taskPool != null) {
                    AppConfig.taskPool.submit(null, null, new CheckinJob(this, task, uid));
                }
            }
            // Release is skipped only when an exception interrupts the steps above.
            act.release();
        } catch (Exception e) {
            Logger.logException(e);
            e.printStackTrace();
        }
    }
}
