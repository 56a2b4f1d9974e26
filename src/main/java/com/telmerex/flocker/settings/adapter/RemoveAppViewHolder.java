/*
 * Caches a removal row's icon and name views, along with the RemoveAppAdapter that created the
 * row.
 */
package com.telmerex.flocker.settings.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class RemoveAppViewHolder {
    ImageView iconView;
    TextView nameView;
    final RemoveAppAdapter adapter;

    RemoveAppViewHolder(RemoveAppAdapter adapter) {
        this.adapter = adapter;
    }
}
