/*
 * Listens for scene-file broadcasts. For a positive "senceid" extra it reloads that scene's stored
 * data and refreshes HelpScene's ready-id list and AppConfig.sceneCount.
 */
package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilezo.lock.cache.SceneFileStore;
import com.brilezo.lock.cache.SceneManager;
import com.brilezo.lock.config.AppConfig;

final class SceneChangeReceiver extends BroadcastReceiver {
	final HelpScene helpScene;
	
	SceneChangeReceiver(HelpScene helpScene) {
		super();
		this.helpScene = helpScene;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		int sceneId = intent.getIntExtra("senceid", -1);
		// Ids of 0 or below, including the default -1 for a missing extra, are ignored.
		if (sceneId > 0) {
			SceneFileStore.loadIfExists("/DockLock_Full/SceneData/" + SceneManager.sceneFileName(sceneId)).reload();
			
			helpScene.sceneIds = SceneManager.listReadySceneIds();
			AppConfig.sceneCount = helpScene.sceneIds == null ? 0 : helpScene.sceneIds.size();
		}
	}
}
