/*
 * Keeps one persistent yes/no mark in its own RmsStore: setConfirmed only writes true, isConfirmed
 * reads false until then, and close nulls the store, so any later call throws.
 */
package com.brilezo.lock.storage;

import android.content.Context;

public final class SingleConfirmStore {
    private RmsStore store;
    private final int key = 1114369; // 0x110101

    public SingleConfirmStore(Context context) {
        store = new RmsStore(context, "RMS@brilezo_singleconfirm");
    }

    public final void setConfirmed() {
        store.setBoolean(key, true);
    }

    public final boolean isConfirmed() {
        return store.getBooleanOr(key, false);
    }

    public final void close() {
        store.close();
        store = null;
    }
}
