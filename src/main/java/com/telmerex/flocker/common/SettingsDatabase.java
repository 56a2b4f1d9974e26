/*
 * Settings store that keeps its values in a content provider and serves reads from an in-memory
 * cache. A SettingsLoaderThread fills the cache asynchronously, and getSetting compares a version
 * number stored in the system setting flocker_settings_version with a local counter, starting a
 * reload when they differ. saveAll writes keys with one bulk insert and advances the local
 * counter. Shared state such as loaded, cache and client is guarded by the instance lock, and the
 * loader signals waiters on the same lock.
 */
package com.telmerex.flocker.common;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import com.telmerex.flocker.common.provider.SettingsColumns;

import java.util.List;

public final class SettingsDatabase extends PrefsUtil {
    /**
     * Local version counter: it starts at 0, is raised by saveAll and is overwritten with the
     * stored version when getSetting finds a mismatch.
     */
    private long settingsVersion;

    protected SettingsDatabase(Context context) {
    	this.settingsVersion = 0;
        // The application context is kept, not the caller's, because this object outlives any one
        // component.
        this.context = context.getApplicationContext();
        Log.i("FLocker.Database", "Settings saved in own database");
        // loaded false and cache null hold until the loader thread started below replaces them.
        loaded = false;
        cache = null;
        reloadSettings();
    }

    /**
     * Clears loaded under the lock, then starts a fresh loader; that thread exits at once if
     * another loader set loaded back to true first.
     */
    private void reloadSettings() {
        synchronized (this) {
            loaded = false;
        }
        new SettingsLoaderThread(this, "Settings-load").start();
    }

    /**
     * Acquires the provider client lazily and caches it under the instance lock. On failure it
     * logs the authority and returns null, so the next call tries again.
     */
    final ContentProviderClient getProviderClient() {
        ContentProviderClient contentprovider;
        synchronized (this) {
        	contentprovider = client;
            if(null == contentprovider) {
                String authorityName = null;
	            try {
	            	authorityName = SettingsColumns.CONTENT_URI.getAuthority();
	            	contentprovider = client = context.getContentResolver().acquireContentProviderClient(authorityName);
	            }catch(Exception e) {
	            	Log.e("error", "AuthorityName:"+authorityName);
	            }
            }
        }
        return contentprovider;
    }

    @Override
    protected final Uri uriFor(String name) {
        return Uri.withAppendedPath(SettingsColumns.CONTENT_URI, name);
    }

    /**
     * Builds one ContentValues per key; a key missing from the cache carries only its name and no
     * value. The caller's keys list is emptied, and the version is raised before the insert, so a
     * failed insert still advances it. Returns true when bulkInsert reports at least one row, and
     * false after logging a RemoteException.
     */
    @Override
    protected final boolean saveAll(List<String> keys) {
        boolean done = false;
        ContentProviderClient client = getProviderClient();
        ContentValues[] values = new ContentValues[keys.size()];
        int i = 0;
        for(String key : keys) {
            ContentValues value = new ContentValues();
            value.put("name", key);
            if(cache.containsKey(key)) {
                value.put("value", (String) cache.get(key));
                value.put("update_on_insert_failure", Boolean.valueOf(true));
                value.put("update_on_insert_failure_key", "name");
            }
            values[i++] = value;
        }	
        // Counted before the list is cleared: saving three keys raises the local version by three.
        settingsVersion += keys.size();
        keys.clear();
        try {
        	done = client.bulkInsert(SettingsColumns.CONTENT_URI, values) > 0;
        }catch(RemoteException e) {
        	Log.w("FLocker.Database", "Can't bulk set keys in " + SettingsColumns.CONTENT_URI, e);
        }	
        return done;
    }

    @Override
    protected final String getSetting(String key) {
        synchronized (this) {
			// The stored version defaults to 0; for example, a local 5 against a stored 7 logs the
			// mismatch, adopts 7 and reloads.
			long dbVersion = Settings.System.getLong(context.getContentResolver(),
					"flocker_settings_version", 0);
			boolean changed = false;
			if (settingsVersion != dbVersion) {
				Log.i("FLocker.Database", "Settings out of sync; version in db: " + dbVersion
						+ "; version in cache: " + settingsVersion);
				settingsVersion = dbVersion;
				changed = true;
			}

			if (changed) {
				reloadSettings();
			}
		}

        // The wait runs after the lock block, so a reload started just above is waited on; an
        // absent key returns null.
        waitUntilLoaded();
        return cache.containsKey(key)?(String)cache.get(key):null;
    }

}
