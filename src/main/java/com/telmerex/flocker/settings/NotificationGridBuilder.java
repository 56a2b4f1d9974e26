/*
 * Runs on the UI thread after NotificationAppLoader finishes. It adds one four-column GridView per
 * page to scrollLayout, each adapter over the whole appItems list and its page index, then sets
 * the selected-count text, the page indicator and the select-all button label.
 */
package com.telmerex.flocker.settings;

import android.widget.GridView;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.settings.adapter.AppGridAdapter;

final class NotificationGridBuilder implements Runnable {
    final NotificationAppLoader loader;
	NotificationGridBuilder(NotificationAppLoader loader) {
		this.loader = loader;
	}

	@Override
	public final void run() {
		try {
			for (int i = 0; i < loader.activity.pageCount; i++) {
				GridView grid = new GridView(loader.activity);
				AppGridAdapter adapter = new AppGridAdapter(loader.activity, loader.activity.appItems, i);
				grid.setAdapter(adapter);
				grid.setNumColumns(4);
				grid.setOnItemClickListener(loader.activity);
				grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				loader.activity.scrollLayout.addView(grid);
			}
			String string = loader.activity.getString(R.string.appsetting_tishi_notification);
			// Every "0" character in the template is replaced by the count, e.g. 3 selected turns
			// each 0 into 3.
			string = string.replace("0", "" + loader.activity.selectedCount);
			loader.activity.selectCountView.setText(string);
			loader.activity.pageView.setText(loader.activity.currentPage + "/" + loader.activity.pageCount);
			// When every listed app is selected the button shows the no-select text, otherwise
			// select-all; an empty list also gives 0 == 0 and shows no-select.
			loader.activity.selectAllButton.setText(loader.activity.getString(
					loader.activity.selectedCount == loader.activity.appItems.size() ? R.string.appsetting_tishi_noselect : R.string.appsetting_tishi_selectall));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
