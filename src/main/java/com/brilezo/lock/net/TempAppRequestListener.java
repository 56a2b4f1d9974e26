/*
 * Task-pool step that requests details for the single id in payload.code, answering through
 * TempAppDataCallback.
 */
package com.brilezo.lock.net;

import com.telmerex.locker.api.dtd.app.AppResult;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;

final class TempAppRequestListener implements RunnerCallback {

	@Override
	public final void execute(Pair payload) {
		LockerApi.getAppsByIds(new TempAppDataCallback(this, payload),
				String.valueOf(payload.code), AppResult.class);
	}

}
