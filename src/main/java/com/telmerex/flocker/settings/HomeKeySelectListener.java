/*
 * Applies the app picked from a list dialog as the home-key target. The clicked index selects the
 * app's class and package names, which are saved to HomeKeyStore and broadcast in an update
 * intent. The same index selects the label shown in the confirmation toast, and then both the
 * dialog and the activity close.
 */
package com.telmerex.flocker.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.settings.function.DialogUtils;
import com.brilezo.lock.storage.HomeKeyStore;

final class HomeKeySelectListener implements DialogInterface.OnClickListener {

    final String labels[];
    final HomeKeySettingActivity activity;
    final String classNames[];
    final String packageNames[];

    /**
     * as holds class names, as1 package names and as2 labels. All three must share one order and
     * have an entry at every index the dialog can report.
     */
    HomeKeySelectListener(HomeKeySettingActivity homekeysettingactivity, String as[], String as1[],
	    String as2[]) {
        activity = homekeysettingactivity;
        classNames = as;
        packageNames = as1;
        labels = as2;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
	HomeKeyStore hKeyStore = new HomeKeyStore(activity.getApplicationContext());
        hKeyStore.setPrimary(classNames[i]);
        hKeyStore.setSecondary(packageNames[i]);
        hKeyStore.release();
        Intent intent = new Intent("com.telmerex.flocker.home.UPDATE_HOME_PACKAGE");
        intent.putExtra("com.telmerex.flocker.home.EXTRA_PACKAGE_NAME", packageNames[i]);
        intent.putExtra("com.telmerex.flocker.home.EXTRA_CLASS_NAME", classNames[i]);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in packages that are in
        // the stopped state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        activity.sendBroadcast(intent);
	String toast = String.format(activity.getString(R.string.homekey_tip_hassetapp), labels[i]);
	DialogUtils.showToast((Context) activity, toast);
        dialoginterface.dismiss();
        activity.finish();
    }
}
