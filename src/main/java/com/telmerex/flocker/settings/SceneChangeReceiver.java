/*
 * Receives the scene-selection broadcast, records the selected scene id in the static field shared
 * by the scene list fragments, and re-sorts SceneManager's ready-scene list.
 */
package com.telmerex.flocker.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilezo.lock.cache.SceneManager;
import com.telmerex.flocker.settings.sync.SceneUtils;

final class SceneChangeReceiver extends BroadcastReceiver {
    final ScenesGridActivity activity;

    SceneChangeReceiver(ScenesGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.telmerex.flocker.select.scene.change")) {
            // A missing "selectId" extra reads as 0.
            int selectedScene = intent.getIntExtra("selectId", 0);
            // An id of 0 falls back to the current scene id from SceneUtils. The value goes into a
            // static field, so every BaseSceneListFragment sees it.
            BaseSceneListFragment.sceneCount = selectedScene == 0 ? SceneUtils.getCurrentSceneId() : selectedScene;
            // Sorts the shared readyScenes list in place with the flag true, so the grid fragments
            // that show this list see the new order.
            SceneUtils.sortScenes(SceneManager.getInstance().readyScenes, true);
        }
    }
}
