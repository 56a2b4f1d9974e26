/*
 * Handles the answer to a user check-in request: failures are logged and business errors ignored.
 * A UserCheckinResult stores the local click time and the server time. Once a stored period has
 * elapsed since a stored stamp, it also resets a count and schedules a gate check.
 */
package com.brilezo.lock.task2;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.net.GateCheckManager;
import com.brilezo.lock.net.ResultCallback;
import com.brilezo.lock.storage.ActSettings;
import com.brilezo.lock.storage.NotificationStore;
import com.brilezo.lock.util.Logger;
import com.telmerex.locker.api.dtd.UserCheckinResult;

final class CheckinCallback implements ResultCallback {
    final CheckinJob upper;

    CheckinCallback(CheckinJob job) {
        this.upper = job;
    }

    @Override
	public final void onFailure(Exception e) {
        Logger.logException(e);
    }

    @Override
	public final void onBusinessError(Object o) {
    }

    @Override
	public final void onSuccess(Object o) {
        try {
            if ((o != null) && ((o instanceof UserCheckinResult))) {
                NotificationStore note = new NotificationStore(AppConfig.context);
                note.setLastClick(System.currentTimeMillis());
                note.release();
                UserCheckinResult result = (UserCheckinResult) o;
                ActSettings act = new ActSettings(AppConfig.context);
                act.setDuration(result.getSysTime());
                long sysTime = result.getSysTime();
                long stamp = act.getStamp();
                long period = act.getPeriod();
                // Both stamp and period must be positive. Example: stamp 1000, period 500 and
                // server time 1600 give 600 >= 500, so the count is set to 1 and a gate check is
                // scheduled.
                if ((stamp > 0L) && (period > 0L) && (sysTime - stamp >= period)) {
                    act.setCount(1);
                    GateCheckManager.scheduleGateCheck();
                }
                act.release();
            }
        } catch (Exception e) {
            Logger.logException(e);
            e.printStackTrace();
        }
    }
}
