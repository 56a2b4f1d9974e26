/*
 * Runnable that asks LockerApi for scene updates over a caller-given time window, offset, limit
 * and version, then hands the Gson-decoded UpdateSceneResResult to its SceneDownloader's
 * onSuccess. It first opens the scene's ini file to choose the sceneType argument. The owner's
 * aborted flag is checked before the request and again before the callback.
 */
package com.brilezo.lock.cache;

import com.google.gson.Gson;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.net.LockerApi;
import com.telmerex.locker.api.dtd.UpdateSceneResResult;

final class ParamSceneSyncTask implements Runnable {
    final SceneDownloader owner;
    final long startTime;
    final long endTime;
    final long offset;
    final long limit;
    final long version;

    ParamSceneSyncTask(SceneDownloader owner, long startTime, long endTime, long offset, long limit, long version) {
        this.owner = owner;
        this.startTime = startTime;
        this.endTime = endTime;
        this.offset = offset;
        this.limit = limit;
        this.version = version;
    }

    @Override
    public final void run() {
        try {
            int sceneType = 0;
            SceneFileStore pf = SceneFileStore.loadIfExists("/DockLock_Full/SceneData/scene" + owner.sceneId + ".ini");
            if (pf != null && pf.loaded) {
                String strSceneType = pf.getProperty("sceneType");
                // A stored sceneType of "2" sends the screen width; any other value, or a missing
                // or unloaded file, sends 0.
                if (strSceneType.equals("2")) {
                    sceneType = AppConfig.screenWidth;
                }
            }
            // The loaded store is cleared once its one value has been read.
            if (pf != null) {
                pf.clear();
            }

            String s = null;
            if (!owner.aborted) {
                s = LockerApi.reportVersionInfo(owner.sceneId, startTime, endTime, offset, limit, version, sceneType);
            }
            // This second check means an abort that arrives during the network call suppresses
            // onSuccess.
            if (!owner.aborted) {
                Gson gson = new Gson();
                UpdateSceneResResult result = gson.fromJson(s, UpdateSceneResResult.class);
                owner.onSuccess(result);
            }
        } catch (Exception ex) {
            // Any failure, including network or JSON errors, is printed and swallowed, and
            // onSuccess is not called.
            ex.printStackTrace();
        }
    }
}
