/*
 * Runner that sends a check-in for the given uid, created by CheckinTaskListener with the
 * countdown task that fired.
 */
package com.brilezo.lock.task2;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.net.LockerApi;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.brilezo.lock.storage.NotificationStore;
import com.telmerex.locker.api.dtd.UserCheckinResult;

final class CheckinJob implements RunnerCallback {
    final String uid;
    final CountdownTask task;
    final CheckinTaskListener listener;

    CheckinJob(CheckinTaskListener listener, CountdownTask task, String uid) {
        this.listener = listener;
        this.task = task;
        this.uid = uid;
    }

    @Override
	public final void execute(Pair pair) {
        // When checkinState is nonzero, the task interval becomes 12 hours and the click time is
        // recorded before sending, with no callback. Otherwise CheckinCallback records the click
        // time only on success.
        if (0 != AppConfig.checkinState) {
            this.task.setIntervalHours(12);
            NotificationStore note = new NotificationStore(AppConfig.context);
            note.setLastClick(System.currentTimeMillis());
            note.release();
            LockerApi.checkIn(null, UserCheckinResult.class, this.uid);
        } else {
            LockerApi.checkIn(new CheckinCallback(this), UserCheckinResult.class, this.uid);
        }
    }
}
