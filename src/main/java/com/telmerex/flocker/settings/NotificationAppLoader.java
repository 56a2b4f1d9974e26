/*
 * Builds the notification-app settings list on a worker thread. Saved packages that are still
 * installed come first, marked selected. Then every other installed app with a launcher activity
 * is added through NotificationAppSettingActivity.addApps, non-system and updated system apps
 * before plain system apps. It then sets the 16-item page count, posts NotificationGridBuilder to
 * the UI thread and dismisses the loading dialog; any exception dismisses it and finishes the
 * activity.
 */
package com.telmerex.flocker.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.settings.model.ThemeDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class NotificationAppLoader implements Runnable {
	final NotificationAppSettingActivity activity;

	NotificationAppLoader(NotificationAppSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			activity.selectedCount = 0;
			// 载入用户已经设定的app到缓存
			final String usedAppListInStore = PrefsUtil.getNotificationApps(activity);
			String[] usedAppList = null;
			if (!TextUtils.isEmpty(usedAppListInStore)) {
				usedAppList = usedAppListInStore.split(",");
				if (usedAppList != null) {
					// split never returns null, so selectedCount becomes the number of
					// comma-separated entries, e.g. "a,b" gives 2; an empty or absent value leaves
					// it at 0.
					activity.selectedCount = usedAppList.length;
				}
			}
			final PackageManager pm = activity.getPackageManager();
			// The count only marks that entries exist; it is reset and recounted so that packages
			// no longer installed are not counted.
			if (activity.selectedCount != 0) {
				activity.selectedCount = 0;
				for (String pack : usedAppList) {
					final PackageInfo packageInfo = AppUtils.getPackageInfoOrNull(pm, pack);
					if (packageInfo != null) {
						final ThemeDetail appItem = new ThemeDetail();
						appItem.setTitle(packageInfo.applicationInfo.loadLabel(pm).toString());
						appItem.setAuthor(packageInfo.applicationInfo.packageName);
						// Here the url holds the application's class name from ApplicationInfo,
						// not an activity name, and it may be null.
						appItem.setUrl(packageInfo.applicationInfo.className);
						appItem.setIcon(pm.getApplicationIcon(packageInfo.applicationInfo.packageName));
						appItem.setSelected(true);
						activity.appItems.add(appItem);
						activity.selectedCount++;
					}
				}
			}
			final Context context = activity.getApplicationContext();
			final PackageManager packageManager = context.getPackageManager();
			final List<ApplicationInfo> packages = packageManager.getInstalledApplications(
					PackageManager.GET_UNINSTALLED_PACKAGES);
			// Sorting by display label keeps each group below in label order.
			Collections.sort(packages, new ApplicationInfo.DisplayNameComparator(packageManager));
			if (packages != null) {
				final List<ApplicationInfo> sysApps = new ArrayList<ApplicationInfo>();
				final List<ApplicationInfo> nsysApps = new ArrayList<ApplicationInfo>();
				Intent launchInent = null;
				launchInent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
				for (ApplicationInfo packageInfo : packages) {
					boolean selected = false;
					// Selected packages are matched by package name only, so they are not added a
					// second time.
					for (ThemeDetail it: activity.appItems) {
						if (it.getAuthor().equals(packageInfo.packageName)) {
							selected = true;
							break;
						}
					}
					if (!selected) {
						// One intent is reused, restricted to each package in turn, to test
						// whether that package has a launcher activity; apps without one are left
						// out.
						launchInent.setPackage(packageInfo.packageName);
						List<ResolveInfo> list = pm.queryIntentActivities(launchInent, 0);
						if (list != null && list.size() > 0) {
							// 非系统应用和已更新的系统应用排在前面
							if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0
									|| (packageInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
								nsysApps.add(packageInfo);
							} else {
								sysApps.add(packageInfo);
							}
						}
					}
				}
				NotificationAppSettingActivity.addApps(activity, pm, nsysApps);
				NotificationAppSettingActivity.addApps(activity, pm, sysApps);
			}
			// Ceiling division into pages of 16: 17 items give 1 + 1 = 2 pages, none give 0.
			activity.pageCount = (activity.appItems.size() / 16)
					+ ((activity.appItems.size() % 16 == 0) ? 0 : 1);
			activity.initCurrentPageView();
			// The Thread is only used as a Runnable, so NotificationGridBuilder runs on the UI
			// thread after appItems and pageCount are set.
			activity.runOnUiThread(new Thread(new NotificationGridBuilder(this)));
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
				activity.releaseLoadingDialog();
			}
		} catch (final Exception e) {
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
				activity.releaseLoadingDialog();
			}
			activity.finish();
			e.printStackTrace();
		}
	}
}
