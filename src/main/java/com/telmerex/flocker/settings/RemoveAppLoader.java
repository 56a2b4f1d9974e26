/*
 * Scans installed packages for the keywords in appNameKeywords, off the UI thread, and builds an
 * IconEntry for each match with its label, package name and icon. It then swaps the activity's
 * removableApps contents on the UI thread, dismisses the progress dialog, updates the empty state
 * and sends message 1 so RemoveAppHandler shows the result text and refreshes the list.
 */
package com.telmerex.flocker.settings;

import android.content.pm.PackageInfo;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.model.IconEntry;

import java.util.ArrayList;
import java.util.List;

final class RemoveAppLoader implements Runnable {
    final RemoveAppSettingActivity activity;

    RemoveAppLoader(RemoveAppSettingActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        try {
            List<PackageInfo> appInfos = activity.findMatchingApps(RemoveAppSettingActivity.appNameKeywords);
            // The tip text depends only on whether at least one app matched, and is chosen before
            // any entries are built.
            activity.lastQuery = activity.getString(appInfos.size() > 0 ? R.string.removeapp_tishi_removefind : R.string.removeapp_tishi_removenofind);
            final List<IconEntry> entries = new ArrayList<IconEntry>();
            for (PackageInfo pInfo : appInfos) {
                IconEntry entry = new IconEntry();
                // Labels and icons are loaded here rather than on the UI thread, since both go
                // through the package manager.
                entry.setLabel(pInfo.applicationInfo.loadLabel(activity.getApplicationContext().getPackageManager()).toString());
                entry.setPackageName(pInfo.packageName);
                entry.setIcon(AppUtils.getActivityIcon(activity.getApplicationContext(), pInfo.packageName, null));
                entries.add(entry);
            }
            // Only the list swap and view updates run on the UI thread, because the adapter's data
            // must change on that thread.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        if (activity.removableApps != null) {
                            activity.removableApps.clear();
                        }
                        // The list is replaced, not appended to: the clear just above empties it
                        // first.
                        activity.removableApps.addAll(entries);
                        activity.progressDialog.dismiss();
                        activity.updateEmptyState();
                        // Message 1 is sent after the list has been filled, so
                        // notifyDataSetChanged in RemoveAppHandler sees the new entries.
                        if (activity.handler != null) {
                            activity.handler.sendEmptyMessage(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }	
}
