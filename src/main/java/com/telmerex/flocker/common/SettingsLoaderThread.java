/*
 * Loads the whole settings table into a map for a SettingsDatabase while holding that object's
 * lock. When done it marks the database loaded, installs the map as its cache and notifies every
 * thread waiting on it.
 */
package com.telmerex.flocker.common;

import android.database.Cursor;

import com.telmerex.flocker.common.provider.SettingsColumns;

import java.util.HashMap;
import java.util.Map;

import android.util.Log;

final class SettingsLoaderThread extends Thread {

    final SettingsDatabase settings;

    SettingsLoaderThread(SettingsDatabase database, String s) {
        super(s);
        settings = database;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        synchronized (settings) {
            // A loader that finds loaded already true returns without querying, so overlapping
            // reloads read the table only once.
            boolean b = !settings.loaded;
            if(!b)
                return;
            Cursor cursor = null;
            Map map = null;
            try {
                // Column 0 is read as the key and column 1 as the value, so the projection must
                // list them in that order.
                cursor = settings.getProviderClient().query(SettingsColumns.CONTENT_URI, settings.projection, null, null, null);
                if(null == cursor) {
                    Log.w("FLocker.Database", "No settings exist in table");
                    map = null;
                } else {
                    map = new HashMap(cursor.getCount());
                    while(cursor.moveToNext()) {
                        String key = cursor.getString(0);
                        String value = cursor.getString(1);
                        map.put(key, value);
                    }
                }
            }catch(Exception e) {
                // keep whatever was read; the cursor is closed below
            }finally {
                if(cursor != null)
                    cursor.close();
            }
            // loaded is set even after a failed query, and a null cursor yields an empty cache
            // rather than null, so readers never see a null map once loading is done.
            settings.loaded = true;
            if(map != null)
                settings.cache = map;
            else
                settings.cache = new HashMap();
            // Wakes threads waiting on the settings monitor for the load to finish.
            settings.notifyAll();
        }
    }
}
