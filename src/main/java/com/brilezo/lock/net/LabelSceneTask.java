/*
 * A queued job that requests one page of scenes for catId through LockerApi.getSceneListByLabel,
 * with LabelSceneCallback receiving the reply. With no network it skips the request and calls
 * onNoData directly.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.telmerex.locker.api.dtd.GetSceneListResultV2;

/**
 * 加载场景列表的任务类型
 *
 */
final class LabelSceneTask implements RunnerCallback {
	final LabelSceneCallback callback;
	final long catId;
	final long page;
	final long offset;
	final long limit;
	final long pageSize;

	LabelSceneTask(LabelSceneCallback callback, long catId, long page,
			long offset, long limit) {
		this.callback = callback;
		this.catId = catId;
		this.page = page;
		this.offset = offset;
		this.limit = limit;
		// The page size is fixed at 15 whatever limit the caller passes; limit is sent as its own
		// argument.
		this.pageSize = 15;
	}

	@Override
	public void execute(Pair task) {
		// 加载场景列表后回调
		try {
			if (NetworkUtils.isNetworkAvailable(AppConfig.context)) {
				LockerApi.getSceneListByLabel(callback, GetSceneListResultV2.class,
						catId, page, offset, limit, pageSize);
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
