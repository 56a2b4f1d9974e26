/*
 * Refreshes the pop app list. The first run creates the adapter over the activity's app list and
 * sets the item click listener, and every run then notifies the adapter.
 */
package com.telmerex.flocker.settings;

import com.telmerex.flocker.settings.adapter.PopAppAdapter;

final class UpdateAdapterRunnable implements Runnable {
    final PopAppScreenActivity activity;

    UpdateAdapterRunnable(PopAppScreenActivity popAppScreenActivity) {
        this.activity = popAppScreenActivity;
    }

    @Override
    public final void run() {
        if (this.activity.adapter == null) {
            this.activity.adapter = new PopAppAdapter(
                    this.activity, this.activity.popApps);
            this.activity.listView.setAdapter(this.activity.adapter);
            this.activity.listView.setOnItemClickListener(new PopAppItemClickListener(this));
        }
        this.activity.adapter.notifyDataSetChanged();
    }
}
