package com.telmerex.flocker.settings;

import android.os.Handler;
import android.os.Message;

// 2: the scene's state may have changed (resume, an action); 904870127: the scene is now in use.
final class DetailSceneHandler extends Handler {
    final DetailSceneScreenActivity activity;

    DetailSceneHandler(DetailSceneScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Both codes take the same path.
        switch (msg.what) {
            case 2:
            case 904870127:
                // The refresh is skipped until the scene and its pager are set, and it runs
                // directly on this handler's thread.
                if (activity.currentScene != null && activity.sceneViewPager != null) {
                    new SceneItemRefreshTask(activity).run();
                }
                break;
            default:
                break;
        }
    }
}
