/*
 * Passes a grid index selection on to the fragment's openScene; the categories grid of
 * SceneGridFragment uses it as its item click listener.
 */
package com.telmerex.flocker.settings;

import com.telmerex.flocker.settings.adapter.IndexSelectListener;

final class SceneGridListener implements IndexSelectListener {
    final BaseSceneListFragment fragment;

    SceneGridListener(BaseSceneListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onIndexSelected(int position) {
        this.fragment.openScene(position);
    }
}
