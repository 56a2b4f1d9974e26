/*
 * Stores indexed sprite ints, one name, one time and indexed boolean flags under numbered keys of
 * one RmsStore; unset values read as 0, null, 0L and false. close nulls the store, so any call
 * after it throws.
 */
package com.brilezo.lock.storage;

import android.content.Context;

public final class SpriteStore {
    private RmsStore store;
    /**
     * Sprite i uses key 1000 + i, so an index of 9000 would give the same number as nameKey.
     */
    private final int spriteBase = 1000;
    private final int nameKey = 10000;
    private final int timeKey = 12000;
    private final int countKey = 20000;
    private final int flagBase = countKey + 180000; // 200000

    public SpriteStore(Context context) {
        store = new RmsStore(context, "RMS@brilezo_sprites");
    }

    public final int getSprite(int index) {
        return store.getInt(spriteBase + index, 0);
    }

    public final void close() {
        store.close();
        store = null;
    }

    public final void putSprite(int index, int value) {
        store.setInt(spriteBase + index, value);
    }

    public final void setTime(long value) {
        store.setLong(timeKey, value);
    }

    public final void setName(String value) {
        store.setString(nameKey, value);
    }

    public final String getName() {
        return store.getString(nameKey, null);
    }

    public final void setFlag(int index) {
        store.setBoolean(flagBase + index, true);
    }

    public final long getTime() {
        return store.getLong(timeKey, 0L);
    }

    public final boolean isFlagged(int index) {
        return store.getBooleanOr(flagBase + index, false);
    }
}
