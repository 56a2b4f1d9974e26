package com.telmerex.flocker.settings;

import com.telmerex.flocker.common.database.CityDao;
import com.telmerex.flocker.common.database.ConfigRecord;
import com.telmerex.flocker.settings.model.AppEntry;

// Looks up the hot cities (brilezo_hotcity) in the city data and hands the list to the handler.
final class CityLoadTask implements Runnable {
    final ChooseCitySettingActivity activity;

    CityLoadTask(ChooseCitySettingActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        try {
            // Names with no record or no title are skipped, so the list can be shorter than
            // hotCities.
            for (String name : activity.hotCities) {
                ConfigRecord record = CityDao.queryCityByName(activity, name);
                if (record == null || record.getTitle() == null) {
                    continue;
                }
                AppEntry entry = new AppEntry();
                entry.setPackageName(record.getTitle());
                entry.setOrder(record.getKind());
                entry.setPriority(record.getCount());
                activity.cities.add(entry);
            }
        } catch (Exception e) {
            // A failed lookup ends the loop, and the entries added so far are kept.
            e.printStackTrace();
        }
        // Sent even after a failure, so the handler always gets the chance to close its progress
        // dialog.
        if (activity.handler != null) {
            activity.handler.sendEmptyMessage(1);
        }
    }
}
