/*
 * Opens the detail screen for the tapped pop app. It reaches the activity's list view and app list
 * through the adapter runnable that created this listener.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;


final class PopAppItemClickListener implements AdapterView.OnItemClickListener {
    final UpdateAdapterRunnable adapterRunnable;

    PopAppItemClickListener(UpdateAdapterRunnable updateAdapterRunnable) {
        this.adapterRunnable = updateAdapterRunnable;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header views first: with one header, position 3 maps to app index
        // 2, and a tap on the header gives a negative index that is ignored.
        int index = position - this.adapterRunnable.activity.listView.getHeaderViewsCount();
        if ((this.adapterRunnable.activity.popApps == null) || (index >= this.adapterRunnable.activity.popApps.size()) || (index < 0)) {
            return;
        }
        Intent intent = new Intent(this.adapterRunnable.activity, DetailPopAppScreenActivity.class);
        intent.putExtra("appId", this.adapterRunnable.activity.popApps.get(index).getAppId());
        this.adapterRunnable.activity.startActivity(intent);
    }
}
