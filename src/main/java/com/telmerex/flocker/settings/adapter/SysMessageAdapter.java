/*
 * Lists system messages from ResourceInfo entries, each shown as a title, a text line and an
 * optional arrow. Rows are inflated through the context's layout inflater and reused through
 * SysMessageViewHolder tags. On each bind the title and text are set, and the arrow is shown for
 * every entry whose count is not 10000.
 */
package com.telmerex.flocker.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.settings.model.ResourceInfo;

import java.util.List;

public final class SysMessageAdapter extends BaseAdapter {
    private Context context;
    private List<ResourceInfo> messages;
    private LayoutInflater inflater;

    public SysMessageAdapter(Context context, List<ResourceInfo> messages) {
        this.context = context;
        this.messages = messages;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Requires a non-null list; only getView checks for null and range.
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SysMessageViewHolder holder = null;
        if (convertView == null) {
            holder = new SysMessageViewHolder(this);

            convertView = inflater.inflate(R.layout.brilezo_sysmessage_list_item_layout, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.SysMessageTitle);
            holder.contentView = (TextView) convertView.findViewById(R.id.SysMessageContent);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.ArrowLink);
            convertView.setTag(holder);
        } else {
            holder = (SysMessageViewHolder) convertView.getTag();
        }

        // A null or empty list, or a position past its end, leaves the recycled row's earlier text
        // in place.
        if (messages != null && messages.size() > 0 && position < messages.size()) {
            final ResourceInfo info = messages.get(position);
            holder.titleView.setText(info.getTitle());
            // The second line shows the entry's url field.
            holder.contentView.setText(info.getUrl());

            // Only a count of exactly 10000 hides the arrow; every other value, including 0, shows
            // it.
            if (info.getCount() != 10000) {
                holder.arrowView.setVisibility(View.VISIBLE);
            } else {
                holder.arrowView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
