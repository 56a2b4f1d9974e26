/*
 * Unlock callback that, on unlock, only asks LockViewController to refresh its state.
 */
package com.brilezo.lock.scene;

final class ReloadCallback
        implements UnlockCallback {
    final SceneMode scene;

    ReloadCallback(SceneMode scene) {
        this.scene = scene;
    }

    @Override
    public final void onUnlock() {
        LockViewController.refreshState();
    }
}
