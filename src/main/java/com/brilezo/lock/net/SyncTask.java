/*
 * Runs one sync round on the task pool: it reads the stored pop title and requests interest ids,
 * with a SyncResultHandler reporting to the callback.
 */
package com.brilezo.lock.net;

import com.telmerex.locker.api.dtd.app.AppInterestBaseResult;
import com.brilezo.lock.storage.PopAppStore;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;

public final class SyncTask implements RunnerCallback {
	/**
	 * syncing and startTime back isBusy, which AppRequestManager checks before it starts another
	 * round.
	 */
	private boolean syncing;
	private long startTime;
	SyncCallback callback;
	
	public SyncTask(SyncCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void execute(Pair obj) {
		syncing = true;
		startTime = System.currentTimeMillis();
		SyncResultHandler handler = new SyncResultHandler(this);
		try {
            // If host config can't be prepared, the round ends at once with false. Exceptions are
            // only logged and give no callback.
            if (LockerApi.prepareHostConfig()) {
                PopAppStore store = new PopAppStore(AppConfig.context);
                String ids = store.getPopTitle();
                store.release();
                LockerApi.getInterestAppIds(handler, ids, false, AppInterestBaseResult.class);
            } else {
                if (callback != null) {
                    callback.onSyncFinished(false);
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		syncing = false;
	}
	
	public final boolean isBusy() {
		// Busy while execute runs and for 15 s after it began: a run started at 100,000 ms stays
		// busy until 115,000 ms. A task that has never run has startTime 0, so it is not busy.
		return (syncing || System.currentTimeMillis() - startTime < 15*1000);
	}
}
