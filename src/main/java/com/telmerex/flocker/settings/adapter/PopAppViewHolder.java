/*
 * Caches a pop-app row's name, icon, status button, size and reason views.
 */
package com.telmerex.flocker.settings.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class PopAppViewHolder {
    TextView nameView;
    ImageView iconView;
    ImageView statusView;
    TextView sizeView;
    TextView contentView;
}
