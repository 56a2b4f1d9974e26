package com.brilezo.lock.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How often QQ Music was opened from the lock screen's music panel; changes are kept until save().
 */
public final class UsagePrefs {
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    public UsagePrefs(Context context) {
        prefs = context.getSharedPreferences("qqmusic_usage", Context.MODE_PRIVATE);
        // One editor for the object's life: setOpenCount is not seen by getOpenCount until save()
        // commits it, synchronously.
        editor = prefs.edit();
    }

    public int getOpenCount() {
        return prefs.getInt("open_count", 0);
    }

    public void setOpenCount(int count) {
        editor.putInt("open_count", count);
    }

    public void save() {
        editor.commit();
    }
}
