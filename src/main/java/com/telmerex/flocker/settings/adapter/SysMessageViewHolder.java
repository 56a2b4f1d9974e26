/*
 * Caches a system message row's title, content and arrow views, along with the SysMessageAdapter
 * that created the row.
 */
package com.telmerex.flocker.settings.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SysMessageViewHolder {
    TextView titleView;
    TextView contentView;
    ImageView arrowView;
    final SysMessageAdapter adapter;

    SysMessageViewHolder(SysMessageAdapter adapter) {
        this.adapter = adapter;
    }
}
