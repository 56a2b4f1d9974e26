/*
 * Shows type 6's delayed second toast through the activity held by its VendorSettingListener.
 */
package com.telmerex.flocker.settings.function;

import com.brilezo.lock.thehungergames2.R;

final class VivoDelayedTipRunnable implements Runnable {
    final VendorSettingListener owner;

    VivoDelayedTipRunnable(VendorSettingListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        DialogUtils.showToast(owner.activity, R.string.brilezo_dialog_vivo_tip2);
    }
}
