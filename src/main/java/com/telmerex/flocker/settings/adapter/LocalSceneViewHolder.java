/*
 * Holds a scene cell's three image views, the scene path set on each bind, and the owning
 * LocalSceneAdapter.
 */
package com.telmerex.flocker.settings.adapter;

import android.widget.ImageView;

public final class LocalSceneViewHolder {
    public ImageView iconView;
    public ImageView deleteButton;
    public ImageView selectButton;
    public String path;
    final LocalSceneAdapter adapter;

    public LocalSceneViewHolder(LocalSceneAdapter adapter) {
        this.adapter = adapter;
    }
}
