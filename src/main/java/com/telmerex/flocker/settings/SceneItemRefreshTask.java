/*
 * Refreshes the status overlay of the scene page currently selected in the activity's
 * sceneViewPager, then updates the activity's actions and redraws the pager. It stores the
 * selected view on the activity and reads the SceneViewHolder kept in that view's tag, so it
 * relies on the adapter having set the tag.
 */
package com.telmerex.flocker.settings;

import android.view.View;

import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.settings.adapter.SceneViewHolder;
import com.telmerex.flocker.settings.sync.SceneUtils;
import com.brilezo.lock.net.NetworkUtils;

final class SceneItemRefreshTask implements Runnable {
    SceneItemRefreshTask(DetailSceneScreenActivity activity) {
        this.activity = activity;
    }

    final DetailSceneScreenActivity activity;

    public final void run() {
        try {
            activity.selectedView = activity.sceneViewPager.getSelectedView();
            SceneViewHolder holder = (SceneViewHolder) activity.selectedView.getTag();
            // Process state 0 hides both the status text and the warning. Any other state shows
            // the state text on the scene's colour, and shows the warning only when Wi-Fi is not
            // connected.
            if (SceneUtils.getProcessState(activity.currentScene) == 0) {
                holder.textView.setVisibility(View.GONE);
                holder.warningView.setVisibility(View.GONE);
            } else {
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText(
                        SceneUtils.getSceneStateText(activity.currentScene, false, true)
                );
                holder.textView.setBackgroundColor(
                        SceneUtils.getSceneColor(activity, activity.currentScene)
                );
                holder.warningView.setVisibility(
                        NetworkUtils.isWifiConnected(activity) ? View.GONE : View.VISIBLE
                );
            }

            activity.updateActions();
            activity.sceneViewPager.postInvalidate();
        } catch (Exception exception) {
            exception.printStackTrace();
            Logger.logException(exception);
        }
    }
}
