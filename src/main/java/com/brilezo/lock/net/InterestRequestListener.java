/*
 * Runs on the task pool as the first step of AppDataLoader's refresh. It reads the stored pop
 * title and sends it with the interest-id request, with the loader as the result callback.
 */
package com.brilezo.lock.net;

import com.telmerex.flocker.FLockerApp;
import com.telmerex.locker.api.dtd.app.AppInterestBaseResult;
import com.brilezo.lock.storage.PopAppStore;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;

final class InterestRequestListener implements RunnerCallback {
	private final AppDataLoader owner;
	
	InterestRequestListener(AppDataLoader owner) {
		this.owner = owner;
	}

    @Override
    public final void execute(Pair result) {
        AppDataLoader me = owner;
        try {
            if (NetworkUtils.isNetworkAvailable(FLockerApp.appContext)) {
                PopAppStore store = new PopAppStore(FLockerApp.appContext);
                String ids = store.getPopTitle();
                store.release();
                // When offline, no request is sent, so the loader's listener gets no callback;
                // exceptions are only logged.
                LockerApi.getInterestAppIds(me, ids, true, AppInterestBaseResult.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
