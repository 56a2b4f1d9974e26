/*
 * Receives package broadcasts for HomeKeySettingActivity and forwards to onHomePackageChanged only
 * those whose data URI names com.telmerex.flocker.home.
 */
package com.telmerex.flocker.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HomePackageReceiver extends BroadcastReceiver {

    final HomeKeySettingActivity activity;

    private HomePackageReceiver(HomeKeySettingActivity homekeysettingactivity) {
        activity = homekeysettingactivity;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    HomePackageReceiver(HomeKeySettingActivity homekeysettingactivity, byte byte0) {
        this(homekeysettingactivity);
    }

    public final void onReceive(Context context, Intent intent) {
        // For a URI such as package:com.telmerex.flocker.home, getSchemeSpecificPart returns the
        // bare package name that is compared below.
        String s = intent.getData().getSchemeSpecificPart();
        if ("com.telmerex.flocker.home".equals(s)) {
            HomeKeySettingActivity.onHomePackageChanged(activity);
        }
    }
}
