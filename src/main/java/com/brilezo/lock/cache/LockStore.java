/*
 * Wraps an RmsStore opened under a fixed name and exposes int and boolean reads and writes on
 * numeric keys until close releases it.
 */
package com.brilezo.lock.cache;

import android.content.Context;

import com.brilezo.lock.storage.RmsStore;

public final class LockStore {
    private RmsStore store;

    public LockStore(Context ctx) {
        store = new RmsStore(ctx, "DockLockv3@autodown123");
    }

    /**
     * A key that was never written reads as 0.
     */
    public final int readInt(int key) {
        return store.getInt(key, 0);
    }

    public final void writeInt(int key, int val) {
        store.setInt(key, val);
    }

    public final void writeBoolean(int key, boolean val) {
        store.setBoolean(key, val);
    }

    public final boolean isFeatureEnabled() {
        return store.getBoolean(201);
    }

    /**
     * The store is nulled after closing, so any later call on this object throws
     * NullPointerException.
     */
    public final void close() {
        this.store.close();
        this.store = null;
    }
}
