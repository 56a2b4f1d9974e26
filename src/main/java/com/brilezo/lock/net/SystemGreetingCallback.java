/*
 * Task-pool job behind SystemGreetingManager.requestSystemGreeting: it asks LockerApi for the
 * valid greeting types, and the owner receives the SystemGreetingTypeResult; exceptions are only
 * printed.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.telmerex.locker.api.dtd.SystemGreetingTypeResult;

final class SystemGreetingCallback implements RunnerCallback {
	final SystemGreetingManager owner;

	SystemGreetingCallback(SystemGreetingManager owner) {
		this.owner = owner;
	}

	@Override
	public void execute(Pair task) {
		try {
			LockerApi.getValidGreetingTypes(owner, SystemGreetingTypeResult.class);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
