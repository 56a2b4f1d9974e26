/*
 * Lists feedback entries stored in VersionInfo objects. Each entry has the user's text, its time,
 * and an optional reply with its own time. Rows come from the activity's layout inflater and are
 * reused through SuggestionViewHolder tags. The reply views are shown only for entries that carry
 * a reply.
 */
package com.telmerex.flocker.settings.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.settings.model.VersionInfo;

import java.util.List;

public final class SuggestionAdapter extends BaseAdapter {
    private Activity activity;
    private List<VersionInfo> feedbacks;

    public SuggestionAdapter(Activity activity, List<VersionInfo> suggestionEntities) {
        this.activity = activity;
        this.feedbacks = suggestionEntities;
    }

    @Override
    public int getCount() {
        // Requires a non-null list.
        return feedbacks.size();
    }

    @Override
    public Object getItem(int position) {
        return feedbacks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null list or a position past its end returns convertView as passed in, without
        // binding.
        if (feedbacks != null && position < feedbacks.size()) {
            SuggestionViewHolder holder = null;
            final VersionInfo info = feedbacks.get(position);

            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.brilezo_suggestion_list_item_layout, null);
                holder = new SuggestionViewHolder(this);
                holder.contentView = (TextView) convertView.findViewById(R.id.FeedBackContent);
                holder.timeView = (TextView) convertView.findViewById(R.id.FeedBackTime);
                holder.replyView = (TextView) convertView.findViewById(R.id.ReplyContent);
                holder.replyTimeView = (TextView) convertView.findViewById(R.id.ReplyTime);
                convertView.setTag(holder);
            } else {
                holder = (SuggestionViewHolder) convertView.getTag();
            }

            // The VersionInfo fields are mapped onto feedback: name is the message, description
            // its time, url the reply and version the reply time.
            holder.contentView.setText(info.getName());
            holder.timeView.setText(info.getDescription());
            // A null or empty url hides both reply views. Otherwise both are shown and filled, so
            // visibility is reset on every bind.
            if (TextUtils.isEmpty(info.getUrl())) {
                holder.replyView.setVisibility(View.GONE);
                holder.replyTimeView.setVisibility(View.GONE);
            } else {
                holder.replyView.setVisibility(View.VISIBLE);
                holder.replyTimeView.setVisibility(View.VISIBLE);
                holder.replyView.setText(info.getUrl());
                holder.replyTimeView.setText(info.getVersion());
            }
        }
        return convertView;
    }
}
