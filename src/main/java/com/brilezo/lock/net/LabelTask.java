/*
 * A queued job that fetches the label list through LockerApi, with LabelCallback receiving the
 * reply. Without a network it calls onNoData directly and makes no request.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.telmerex.locker.api.dtd.LabelResult;

/**
 * 加载标签列表的任务类型
 *
 */
final class LabelTask implements RunnerCallback {
	final LabelCallback callback;

	LabelTask(LabelCallback callback) {
		this.callback = callback;
	}

	@Override
	public void execute(Pair task) {
		// 加载标签列表后回调
		try {
			// Checked before the call so the listener still hears back when no request is sent.
			if (NetworkUtils.isNetworkAvailable(AppConfig.context)) {
				LockerApi.getLabelList(callback, LabelResult.class);
			} else {
				if (callback.listener != null) {
					callback.listener
							.onNoData();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
