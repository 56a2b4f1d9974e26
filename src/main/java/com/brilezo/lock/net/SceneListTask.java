/*
 * A queued job that requests one page of the scene list for catId through LockerApi.getSceneList2,
 * with SceneListCallback2 receiving the reply. With no network it reports onNoData and sends
 * nothing.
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
final class SceneListTask implements RunnerCallback {
	final SceneListCallback2 callback;
	final long catId;
	final long page;
	final long offset;
	final long pageSize;

	SceneListTask(SceneListCallback2 callback, long catId, long page,
			long offset) {
		this.callback = callback;
		this.catId = catId;
		this.page = page;
		this.offset = offset;
		// Fixed at 15; callers choose only catId, page and offset.
		this.pageSize = 15;
	}

	@Override
	public void execute(Pair task) {
		// 加载场景列表后回调
		try {
			if (NetworkUtils.isNetworkAvailable(AppConfig.context)) {
				LockerApi.getSceneList2(callback, GetSceneListResultV2.class,
						catId, page, offset, pageSize);
			} else {
				if (callback.listener != null) {
					callback.listener
							.onNoData();
				}
			}
		} catch (Exception e) {}
	}

}
