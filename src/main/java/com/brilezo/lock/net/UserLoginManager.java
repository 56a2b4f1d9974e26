/*
 * Makes sure a user id is stored. ensureLogin sends the update-suggest broadcast when an id
 * already exists, or else submits LoginRequestCallback. Its login response reaches onSuccess,
 * which stores the returned id through ActSettings, passes it to TelmerexAgent and sends the same
 * broadcast.
 */
package com.brilezo.lock.net;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.storage.ActSettings;
import com.brilezo.lock.util.Logger;
import com.telmerex.locker.api.dtd.BaseResult;
import com.telmerex.locker.api.dtd.UserLoginResult;
import com.telmerex.statistics.TelmerexAgent;

/**
 * 保证用户身份记录结果处理
 */
public final class UserLoginManager implements ResultCallback {
	private static UserLoginManager instance = null;

	public static UserLoginManager getInstance() {
		if (instance == null)
			instance = new UserLoginManager();
		return instance;
	}

	@Override
	public void onSuccess(Object result) {
		try {
			if (result instanceof BaseResult) {
				final BaseResult base = (BaseResult) result;
				final Gson gson = new Gson();
				// The result is round-tripped through Gson into UserLoginResult; exceptions are
				// printed.
				final UserLoginResult navigate = gson.fromJson(gson.toJson(base), UserLoginResult.class);
				if (navigate != null && AppConfig.context != null) {
					final ActSettings store = new ActSettings(AppConfig.context);
					// The feedback reply requests read this id with ActSettings.getName and skip
					// their call while it is empty.
					store.setName(navigate.getUserLoginData().getUserId());
					// 设置用户ID到统计组件上面。
					TelmerexAgent.getInstance().setUseId(store.getName());
					final Context context = AppConfig.context;
					final Intent intent = new Intent("com.telmerex.flocker.update.suggest.ui");
					context.sendBroadcast(intent);
					store.release();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Failures are ignored; with no id stored, the next ensureLogin call submits the login again.
	 */
	@Override
	public void onFailure(Exception e) {}

	@Override
	public void onBusinessError(Object error) {}

	/**
	 * 确保应用能够保存用户身份。
	 */
	public void ensureLogin() {
		try {
			Logger.flush();
			if (AppConfig.context == null)
				Logger.flush();
			else {
				final ActSettings settings = new ActSettings(AppConfig.context);
				final String navigateId = settings.getName();
				settings.release();
				// An empty id means no login yet, so the request is submitted; otherwise the
				// broadcast is sent directly.
				if (TextUtils.isEmpty(navigateId)) {
					if (AppConfig.taskPool != null) {
						AppConfig.taskPool.submit(null, null, new LoginRequestCallback(this));
					}
				} else {
					final Context context = AppConfig.context;
					final Intent intent = new Intent("com.telmerex.flocker.update.suggest.ui");
					context.sendBroadcast(intent);
				}
			}
		} catch (Exception ex) {}
	}
}
