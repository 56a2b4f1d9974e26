/*
 * Sends the ids of stored scenes whose age passes a network-dependent limit to
 * LockerApi.getRelatedScenesByKernel in batches. ScreenReceiver submits it to the task pool when
 * the screen turns off. After each batch it blocks until a callback answers or 15 seconds pass.
 * The same object is both the runner and the result callback, so the waiting flag set in execute
 * is cleared by onSuccess, onFailure or onBusinessError. Each of those answers also stops the
 * UpdateScenceService.
 */
package com.brilezo.lock.service;

import android.text.TextUtils;

import com.brilezo.lock.cache.SceneFileStore;
import com.brilezo.lock.cache.SceneManager;
import com.brilezo.lock.net.LockerApi;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.net.ResultCallback;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.brilezo.lock.storage.RequestStore;
import com.telmerex.locker.api.dtd.GetSceneListResult;

import java.util.ArrayList;

/**
 * Requests fresh scene data for stored scenes that have grown stale, in
 * batches of up to ten scene ids.
 */
final class SceneUploadTask implements RunnerCallback, ResultCallback {
	final UpdateScenceService service;
	private boolean waiting;

	SceneUploadTask(UpdateScenceService service) {
		this.service = service;
	}

	@Override
	public final void execute(Pair pair) {
		try {
			boolean mobile = NetworkUtils.isMobileConnected(service.getApplicationContext());
			boolean wifi = NetworkUtils.isWifiConnected(service.getApplicationContext());
			// With no connection nothing is sent and no wait happens.
			if ((!mobile) && (!wifi))
				return;
			// If the list is null at this point, the refresh below cannot change this local
			// reference, so no request is sent on this run.
			ArrayList<SceneFileStore> readyScenes = SceneManager.getInstance().readyScenes;
			if ((readyScenes == null) || (0 == readyScenes.size()))
				SceneManager.getInstance().refreshScenes();

			if ((readyScenes != null) && (readyScenes.size() > 0)) {
				int k = 0;
				StringBuffer scenes = new StringBuffer();
				int size = readyScenes.size();

				for (int i = 0; i < size; i++) {
					SceneFileStore f = readyScenes.get(i);
					String sceneId = null;
					if (f == null) {
						sceneId = null;
					} else {
						long age = f.getSceneAge();
						// Mobile is tested first, with the larger limit; with both connections, a
						// scene below 432000000 but above 172800000 still qualifies through the
						// wifi branch. Example: age 200000000 yields no id on mobile only, but
						// yields the scene's id on wifi.
						if ((age > 432000000L) && (mobile))
							sceneId = readyScenes.get(i).getProperty("sceneId");
						else if ((age > 172800000L) && (wifi))
							sceneId = readyScenes.get(i).getProperty("sceneId");
					}
					// Null entries, scenes under the limit, empty ids and the id "1" are skipped
					// and do not count toward the batch.
					if ((TextUtils.isEmpty(sceneId)) || (sceneId.equals("1"))) {
						sceneId = null;
					} else {
						k++;
						scenes.append(sceneId);
						// The comma is added after every id except one found at the final index.
						if (i < size - 1)
							scenes.append(",");
					}

					// A batch is flushed after ten counted ids or at the last index; at the last
					// index the request is sent even if the batch holds no ids, as an empty
					// string.
					if ((k == 10) || ((i == size - 1))) {
						String sceneIds = scenes.toString();
						if (sceneIds.startsWith(",")) {
							if (sceneIds.length() > 1)
								sceneIds = sceneIds.substring(1);
							else
								sceneIds = "";
						}
						LockerApi.getRelatedScenesByKernel(this, GetSceneListResult.class, "6", sceneIds);
						// The buffer and counter restart so the next batch counts from zero.
						scenes = new StringBuffer();
						k = 0;
						// wait up to 15 seconds for the request to answer
						long startTime = System.currentTimeMillis();
						waiting = true;
						while ((waiting) && (System.currentTimeMillis() - startTime < 15000L))
							Thread.yield();
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends the run and is only printed.
			e.printStackTrace();
		}
	}

	@Override
	public final void onFailure(Exception e) {
		waiting = false;
		service.stopSelf();
	}

	@Override
	public final void onSuccess(Object o) {
		try {
			if ((o != null) && ((o instanceof GetSceneListResult))) {
				RequestStore request = new RequestStore(service.getApplicationContext());
				request.setRequestTime(System.currentTimeMillis());
				request.release();
				service.finishUpdate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			service.stopSelf();
			waiting = false;
		}
	}

	@Override
	public final void onBusinessError(Object o) {
		waiting = false;
		service.stopSelf();
	}
}
