package com.telmerex.flocker.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.common.provider.AppColumns;

final class PackageChangeReceiver extends CoreServiceReceiver {
    final CoreService service4;

    PackageChangeReceiver(CoreService service) {
        super(service);
        this.service4 = service;
    }

    public final IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addDataScheme("package");
        return filter;
    }

    public final void onReceive(Context context, Intent intent) {
        try {
            String packageName = null;
            if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {
                Uri removedData = intent.getData();
                if (removedData != null)
                    packageName = removedData.getSchemeSpecificPart();
                if (packageName == null)
                    return;
                LockTracker.getInstance().reportAppRemoved(packageName);
                if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
                    return;
                try {
                    context.getContentResolver().delete(AppColumns.CONTENT_URI,
                            "package_name=?", new String[] {
                                packageName
                            });
                } catch (Exception deleteException) {
                }
                return;
            }
            Uri addedData = intent.getData();
            if (addedData != null)
                packageName = addedData.getSchemeSpecificPart();
            String addedPackage = packageName;
            if (addedPackage != null)
                LockTracker.getInstance().reportAppAdded(addedPackage);
        } catch (Exception e) {
            Logger.logError("mPackageChangesReceiver action:"
                    + intent.getAction());
            Logger.logException(e);
        }
    }

}
