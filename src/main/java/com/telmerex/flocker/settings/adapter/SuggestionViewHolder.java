/*
 * Caches a feedback row's message, time, reply and reply-time views, plus the SuggestionAdapter
 * that created the row.
 */
package com.telmerex.flocker.settings.adapter;

import android.widget.TextView;

final class SuggestionViewHolder {
    TextView contentView;
    TextView timeView;
    TextView replyView;
    TextView replyTimeView;
    final SuggestionAdapter adapter;

    SuggestionViewHolder(SuggestionAdapter adapter) {
        this.adapter = adapter;
    }
}
