/*
 * Runs on the UI thread after LauncherAppLoader finishes. It adds one four-column GridView per
 * page to the pager, each adapter given the full appList and its page index, then updates the
 * selected-count text and the page indicator.
 */
package com.telmerex.flocker.settings;

import android.widget.GridView;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.settings.adapter.AppGridAdapter;

final class LauncherGridBuilder implements Runnable {
	final LauncherAppLoader loader;
	LauncherGridBuilder(LauncherAppLoader loader) {
		this.loader = loader;
	}

	@Override
	public final void run() {
		try {
			for (int i = 0; i < loader.activity.pageCount; i++) {
				final GridView grid = new GridView(loader.activity);
				grid.setAdapter(new AppGridAdapter(loader.activity, loader.activity.appList, i));
				grid.setNumColumns(4);
				grid.setOnItemClickListener(loader.activity);
				grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				loader.activity.pager.addView(grid);
			}
			String string = loader.activity.getString(R.string.appsetting_tishi_faststartapp);
			final String temp = "" + loader.activity.selectedCount;
			// Every "0" character in the template is replaced by the count, e.g. with 5 selected
			// "0 apps" becomes "5 apps".
			string = string.replace("0", temp);
			loader.activity.selectedCountView.setText(string);
			loader.activity.pageIndicator.setText(loader.activity.currentPage + "/" + loader.activity.pageCount);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
