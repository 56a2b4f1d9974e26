/*
 * Background service that copies the bundled Scene assets to /DockLock_Full/Scene111, retrying for
 * up to five minutes until a copy succeeds. After a successful copy it resets state fields in the
 * scene111.ini data loaded from assets and writes it to external storage unless a file is already
 * there. It then sets LockStore flag 201. Afterwards the whole process exits if the FlockerStore
 * reports the feature as enabled.
 */
package com.telmerex.flocker.settings;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.brilezo.lock.cache.LockStore;
import com.brilezo.lock.cache.SceneFileStore;
import com.brilezo.lock.storage.FlockerStore;
import com.brilezo.lock.util.AppUtils;

public class CopySceneService extends IntentService {

	public CopySceneService() {
		super(CopySceneService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final long startTime = System.currentTimeMillis();
		boolean ret = false;
		
		// Retry copying the bundled scene for up to five minutes
		while (!ret && (System.currentTimeMillis() - startTime) < 5 * 60000L) {
			try {
				if (!AppUtils.copyAssetsDir("Scene", "/DockLock_Full/Scene111", this)) {
					// A failed copy loops straight back for another attempt with no pause between
					// tries.
					continue;
				}
				ret = true;
				final String iniFileName = "SceneData/scene111.ini";
				SceneFileStore sceneDataStore = SceneFileStore.loadAssets(iniFileName, this.getApplicationContext());
				sceneDataStore.setProperty("sceneState", "0");
				sceneDataStore.setProperty("sceneLocked", "0");
				sceneDataStore.setProperty("packageName", "");
				sceneDataStore.setProperty("sceneReady", "1");
				AppUtils.parseInt(sceneDataStore.getProperty("sceneId"));

				String path = Environment.getExternalStorageDirectory() + "/DockLock_Full/SceneData/scene111.ini";
				try {
					// The ini is written only when no file can be read at the path, so an existing
					// scene file is never overwritten. The catch block repeats the same check
					// once.
					if (SceneFileStore.readFile(path) == null) {
						sceneDataStore.saveTo(path);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (SceneFileStore.readFile(path) == null) {
						sceneDataStore.saveTo(path);
					}
				}
				
				LockStore lockstore = new LockStore(this.getApplicationContext());
				lockstore.writeBoolean(201, true);
				sceneDataStore.clear();
			} catch (Exception e) {
				Log.d("FLocker.App", "Error running CopySceneService", e);
				// Any exception during the copy or setup resets ret and retries while time
				// remains.
				ret = false;
				continue;
			}
			// Reached only after a full successful pass, which ends the retry loop.
			break;
		}
		
		FlockerStore flockerStore = new FlockerStore(this.getApplicationContext());
		// The store is released on both paths. When the feature is enabled, the process is then
		// terminated with System.exit.
		if (flockerStore.isFlockerEnabled()) {
			flockerStore.release();
			System.exit(0);
		}
		flockerStore.release();
	}

}
