/*
 * Grid of the scenes SceneManager reports as ready. It binds its list directly to SceneManager's
 * readyScenes, so it shows the manager's current contents. While the manager has not finished
 * loading, onRefresh reschedules itself every two seconds through ScenesRefreshRunnable, which
 * asks the manager to refresh first. Once loaded, it makes sure an adapter exists and posts
 * message 2000 to the base handler, as onResume also does after recording the current scene id.
 */
package com.telmerex.flocker.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brilezo.lock.cache.SceneManager;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.settings.adapter.GridAdapter;
import com.telmerex.flocker.settings.sync.SceneUtils;

import java.lang.reflect.Field;

public final class ScenesGridFragment extends BaseSceneListFragment {

    public ScenesGridFragment() {
        super();
        // The fragment is marked loaded from construction, unlike the category grid, which loads
        // pages on its own.
        loaded = true;
    }

    public static ScenesGridFragment newInstance() {
        ScenesGridFragment fragment = new ScenesGridFragment();
        Bundle arguments = new Bundle(1);
        arguments.putInt("layoutResId", R.layout.scenes_grid);
        fragment.setArguments(arguments);
        
        return fragment;
    }

    @Override
    protected final GridAdapter createAdapter() {
        // The list is bound before the base adapter is built, so the adapter uses SceneManager's
        // list.
        scenes = SceneManager.getInstance().readyScenes;
        return super.createAdapter();
    }

    protected final void onRefresh() {
        // The retry only happens when a handler exists. Without one, the else branch runs even
        // though the manager is not loaded yet.
        if (!SceneManager.getInstance().loaded && handler != null) {
            handler.postDelayed(new ScenesRefreshRunnable(this), 2000L);
        } else {
            scenes = SceneManager.getInstance().readyScenes;
            if (adapter == null) {
                // Creates the adapter only when none exists, so repeated refreshes keep the same
                // one.
                super.createAdapter();
            }
            sendHandlerMessage(2000);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public final void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private mChildFragmentManager field by reflection
            // after detach. Any failure, such as the field not being found, is ignored.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Throwable t) {
        }
    }

    public final void onResume() {
        super.onResume();
        SceneManager.getInstance().setListener(this);
        // sceneCount is static, so this updates the selected scene for every scene-list fragment
        // before the refresh message.
        sceneCount = SceneUtils.getCurrentSceneId();
        sendHandlerMessage(2000);
    }
	
}
