/*
 * Runnable that requests scene update data for its SceneDownloader's sceneId with a zero time
 * window, offset and limit and the kernel version from the common AppConfig, then passes the
 * Gson-decoded UpdateSceneResResult to onSuccess. The sceneType argument comes from the scene's
 * ini file, and the owner's aborted flag is checked before the request and again before the
 * callback.
 */
package com.brilezo.lock.cache;

import com.google.gson.Gson;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.net.LockerApi;
import com.telmerex.locker.api.dtd.UpdateSceneResResult;

final class SceneSyncTask implements Runnable {
    final SceneDownloader owner;

    SceneSyncTask(SceneDownloader owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            int sceneType = 0;
            SceneFileStore pf = SceneFileStore.loadIfExists(
                    "/DockLock_Full/SceneData/scene" + owner.sceneId + ".ini");
            if (pf != null && pf.loaded) {
                String strSceneType = pf.getProperty("sceneType");
                // Only "2" switches to the screen width; in every other case 0 is sent.
                if (strSceneType.equals("2")) {
                    sceneType = AppConfig.screenWidth;
                }
            }
            if (pf != null) {
                pf.clear();
            }

            String s = null;
            if (!owner.aborted) {
                s = LockerApi.reportVersionInfo(owner.sceneId, 0L, 0L, 0L, 0L, com.telmerex.flocker.common.AppConfig.kernelVersion, sceneType);
            }
            if (!owner.aborted) {
                Gson gson = new Gson();
                UpdateSceneResResult result = gson.fromJson(s, UpdateSceneResResult.class);
                owner.onSuccess(result);
            }
        } catch (NumberFormatException e) {
            // Every failure is printed and dropped, and onSuccess is then skipped.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
