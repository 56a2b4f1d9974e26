/*
 * Shows IconEntry items as rows of an icon and a package name. Rows are inflated through the
 * activity's own layout inflater and reused through RemoveAppViewHolder tags.
 */
package com.telmerex.flocker.settings.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.settings.model.IconEntry;

import java.util.List;

public final class RemoveAppAdapter extends BaseAdapter {
    private Activity activity;
    private List<IconEntry> removeApps;

    public RemoveAppAdapter(Activity activity, List<IconEntry> removeApps) {
        this.activity = activity;
        this.removeApps = removeApps;
    }

    /**
     * A null list counts as empty.
     */
    public int getCount() {
        return removeApps == null ? 0 : removeApps.size();
    }

    public Object getItem(int position) {
        return removeApps.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // With a null or empty list nothing is inflated, and convertView is returned exactly as
        // passed in.
        if (removeApps != null && removeApps.size() > 0) {
            RemoveAppViewHolder holder = null;
            final IconEntry iconEntry = removeApps.get(position);
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.brilezo_removeapp_list_item_layout, null);
                holder = new RemoveAppViewHolder(this);
                holder.iconView = (ImageView) convertView.findViewById(R.id.RemoveAppIcon);
                holder.nameView = (TextView) convertView.findViewById(R.id.RemoveAppName);
                convertView.setTag(holder);
            } else {
                holder = (RemoveAppViewHolder) convertView.getTag();
            }

            // A null icon skips setImageDrawable, so a recycled row keeps the drawable it was
            // already showing.
            if (iconEntry.getIcon() != null) {
                holder.iconView.setImageDrawable(iconEntry.getIcon());
            }
            // The label shows the package name rather than an app label.
            holder.nameView.setText(iconEntry.getPackageName());
        }
        return convertView;
    }
}
