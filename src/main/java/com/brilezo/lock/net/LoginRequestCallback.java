/*
 * Task-pool job behind UserLoginManager.ensureLogin: when AppConfig.context is set it sends the
 * device unique id and SIM info through LockerApi.loginUser, and the owner receives the
 * UserLoginResult; exceptions are only printed.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.locker.api.dtd.UserLoginResult;

final class LoginRequestCallback implements RunnerCallback {

	final UserLoginManager owner;

	LoginRequestCallback(UserLoginManager owner) {
		this.owner = owner;
	}

	@Override
	public void execute(Pair task) {
		try {
			if (AppConfig.context != null) {
				LockerApi.loginUser(owner,
						AppUtils.getDeviceUniqueId(AppConfig.context),
						AppUtils.getSimInfo(AppConfig.context),
						UserLoginResult.class);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
