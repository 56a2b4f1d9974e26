/*
 * Keeps version download data under fixed numeric keys of one RmsStore, and unset values read back
 * as 0, 0L, "" or false. getVersionName, getSize, getPath and getUrl read 3000, 4000, 5000 or 6000
 * plus index, while setVersionLabel, setPosition, setPath and setUrl each write the single key 100
 * above that base, so getVersionName(100) reads what setVersionLabel stored.
 */
package com.brilezo.lock.storage;

import android.content.Context;

public final class VersionDownStore {
    RmsStore store = null;

    public VersionDownStore(Context context) {
        store = new RmsStore(context, "qi@game_version_down_2.0");
    }

    public final int getVersionInt(int index) {
        return store.getInt(2001 + index, 0);
    }

    public final long getTimestamp() {
        return store.getLong(11000, 0L);
    }

    public final void setVersionInt(int index, int value) {
        store.setInt(2001 + index, value);
    }

    public final void setTimestampValue(long value) {
        store.setLong(11000, value);
    }

    public final void setVersionLabel(String value) {
        store.setString(3100, value);
    }

    public final void setFlagStatus(boolean value) {
        store.setBoolean(9100, value);
    }

    public final String getVersionName(int index) {
        return store.getString(3000 + index, "");
    }

    public final void setPosition(long value) {
        store.setLong(4100, value);
    }

    public final void setPath(String value) {
        store.setString(5100, value);
    }

    public final void setDownloaded(boolean value) {
        store.setBoolean(10100, value);
    }

    /**
     * Reads key 9100, which setFlagStatus writes.
     */
    public final boolean isFlagged() {
        return store.getBooleanOr(9100, false);
    }

    public final long getSize(int index) {
        return store.getLong(4000 + index, 0L);
    }

    public final void setOffset(long value) {
        store.setLong(7100, value);
    }

    public final void setUrl(String value) {
        store.setString(6100, value);
    }

    /**
     * Reads key 10100, which setDownloaded writes.
     */
    public final boolean isUpdated() {
        return store.getBooleanOr(10100, false);
    }

    public final String getPath(int index) {
        return store.getString(5000 + index, "");
    }

    /**
     * The null check lets close run twice without throwing, but every other method throws once
     * store is null.
     */
    public final void close() {
        if (store != null) {
            store.close();
        }
        store = null;
    }

    public final String getUrl(int index) {
        return store.getString(6000 + index, "");
    }
}
