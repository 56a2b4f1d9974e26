package com.telmerex.flocker.settings;

import com.telmerex.flocker.settings.adapter.ItemSelectedListener;

final class SceneGridListener implements ItemSelectedListener {
    final SceneGridFragment fragment;

    SceneGridListener(SceneGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(int position) {
        this.fragment.openScene(position);
    }
}
