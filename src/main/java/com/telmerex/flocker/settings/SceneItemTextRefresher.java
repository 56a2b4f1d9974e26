/*
 * Updates only the state text of the currently selected scene page and leaves visibility, colour
 * and warning untouched, unlike SceneItemRefreshTask. It also stores the selected view on the
 * activity.
 */
package com.telmerex.flocker.settings;

import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.settings.adapter.SceneViewHolder;
import com.telmerex.flocker.settings.sync.SceneUtils;

final class SceneItemTextRefresher implements Runnable {
    SceneItemTextRefresher(DetailSceneScreenActivity activity) {
        this.activity = activity;
    }

    final DetailSceneScreenActivity activity;

    public final void run() {
        try {
            activity.selectedView = activity.sceneViewPager.getSelectedView();
            ((SceneViewHolder) activity.selectedView.getTag()).textView.setText(
                    SceneUtils.getSceneStateText(activity.currentScene, false, true)
            );
        } catch (Exception exception) {
            // Failures such as a missing tag or selected view are printed and logged rather than
            // rethrown.
            exception.printStackTrace();
            Logger.logException(exception);
        }
    }
}
