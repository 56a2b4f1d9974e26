/*
 * Loads one scene in the background and then refreshes DetailSceneScreenActivity with it.
 * doInBackground calls LockerApi.loadScene with the first parameter as an int id. onPostExecute
 * runs on the UI thread: if loading succeeded and doAction is set, it rebuilds the activity's
 * scenes list from SceneManager. It then either shows the server-down view or refreshes the pager.
 */
package com.telmerex.flocker.settings;

import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;

import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.cache.SceneManager;
import com.brilezo.lock.net.LockerApi;

import java.lang.ref.WeakReference;

final class SceneLoadTask extends AsyncTask {
    /**
     * The weak reference lets the activity be collected while the task runs; if get() returns
     * null, the result is dropped.
     */
    private final WeakReference<DetailSceneScreenActivity> activityRef;

    public SceneLoadTask(DetailSceneScreenActivity activity) {
        activityRef = new WeakReference<DetailSceneScreenActivity>(activity);
    }

    protected final Object doInBackground(Object aobj[]) {
        // With no parameters the result is false and no load is attempted.
        return aobj.length > 0 ? Boolean.valueOf(
                LockerApi.loadScene(((Integer) aobj[0]).intValue())
        ) : Boolean.valueOf(false);
    }

    protected final void onPostExecute(Object obj) {
        Boolean boolean1 = (Boolean) obj;
        DetailSceneScreenActivity activity = activityRef.get();
        if (activity != null) {
            try {
                if (boolean1 && activityRef.get().doAction) {
                    activityRef.get().scenes.clear();
                    activityRef.get().currentScene = SceneManager.getInstance()
                            .getSceneById(activityRef.get().sceneId);
                    if (activityRef.get().currentScene != null) {
                        activityRef.get().scenes.add(activityRef.get().currentScene);
                    }
                }
                // A null currentScene, whether it was not found after the reload or was never set,
                // shows the unusual_serverdown image on noNetView and makes that view clickable
                // with the activity as its listener.
                if (activityRef.get().currentScene == null) {
                    activityRef.get().noNetView.setImageResource(
                            R.drawable.unusual_serverdown
                    );
                    activityRef.get().noNetView.setVisibility(View.VISIBLE);
                    activityRef.get().noNetView.setOnClickListener(activityRef.get());
                } else if (boolean1) {
                    ((BaseAdapter) activity.sceneViewPager.getAdapter())
                            .notifyDataSetChanged();
                    activity.onClick2(activity.selectedView, activity.currentIndex);
                }
            } catch (NullPointerException nullpointerexception) {
                nullpointerexception.printStackTrace();
            }
        }
    }
}
