/*
 * Banner click listener for the settings screen. It looks up the clicked banner's record by
 * position and runs that record's action, with its parameters, through FlockerFunction.doAction2.
 */
package com.telmerex.flocker.settings;

import com.telmerex.flocker.common.database.AdRecord;
import com.telmerex.flocker.settings.function.FlockerFunction;
import com.telmerex.flocker.settings.widget.BannerChangeListener;

final class ItemClickListener implements BannerChangeListener {
    final SettingsActivity activity;

    ItemClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int which) {
        // which is used directly as an index into bannerItems, so it must be within that list's
        // size.
        AdRecord record = activity.bannerItems.get(which);
        FlockerFunction.doAction2(activity, record.getAction(), record.getActionParams());
    }
	
}
