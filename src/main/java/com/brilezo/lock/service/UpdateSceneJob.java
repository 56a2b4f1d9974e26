/*
 * Runner that marks a scene update as begun and asks SceneManager to refresh when no scenes are
 * ready. It then finishes the update and stops the UpdateScenceService.
 */
package com.brilezo.lock.service;

import com.brilezo.lock.cache.SceneFileStore;
import com.brilezo.lock.cache.SceneManager;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;

import java.util.ArrayList;

final class UpdateSceneJob implements RunnerCallback {
	final UpdateScenceService service;

	UpdateSceneJob(UpdateScenceService service) {
		this.service = service;
	}

	@Override
	public final void execute(Pair pair) {
		try {
			service.beginUpdate();
			ArrayList<SceneFileStore> readyScenes = SceneManager.getInstance().readyScenes;
			if ((readyScenes == null) || (readyScenes.size() == 0))
				SceneManager.getInstance().refreshScenes();
			// An exception before this point skips finishUpdate and stopSelf and is only printed.
			service.finishUpdate();
			service.stopSelf();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
