/*
 * Builds the app list for the launcher-shortcut settings screen on a worker thread. Saved
 * shortcuts are added first and marked selected, then the remaining launcher activities are added
 * unselected, all into the activity's appList. It then computes 16-item pages and fills each
 * entry's version name. Next it posts LauncherGridBuilder to the UI thread and dismisses the
 * loading dialog. Any exception dismisses the dialog and finishes the activity instead.
 */
package com.telmerex.flocker.settings;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.AppConfig;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.database.FastAppRecord;
import com.telmerex.flocker.settings.model.ThemeDetail;
import com.telmerex.flocker.settings.sync.ShortcutManager;

import java.util.List;

final class LauncherAppLoader implements Runnable {
	final LauncherAppSettingActivity activity;

	LauncherAppLoader(final LauncherAppSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			final List<FastAppRecord> usedAppList = ShortcutManager.loadApps(activity);
			// selectedCount starts at the saved count and drops by one for each saved shortcut
			// discarded below because its icon cannot be resolved.
			activity.selectedCount = usedAppList.size();
			List<ResolveInfo> launcherAppList = AppUtils.getLauncherActivities(activity.getApplicationContext());
			if (usedAppList.size() > 0) {
				for (final FastAppRecord appInfo : usedAppList) {
					final ThemeDetail item = new ThemeDetail();
					item.setAuthor(appInfo.getPackageName());
					item.setUrl(appInfo.getClassName());
					// The app's own entry, unless it is shown as a normal app, gets the fixed
					// settings title and icon instead of a looked-up label.
					if (!AppConfig.showSelfAsNormalApp && activity.getPackageName().equals(item.getAuthor())) {
						item.setTitle(activity.getString(R.string.lenovo_app_name));
						item.setIcon(activity.getResources().getDrawable(R.drawable.appicon_setting));
					} else {
						item.setTitle(com.brilezo.lock.util.AppUtils.getAppLabel(activity, appInfo.getPackageName(), appInfo.getClassName()));
						item.setIcon(AppUtils.getActivityIcon(activity, item.getAuthor(), item.getUrl()));
						// A saved shortcut whose activity icon cannot be resolved is removed from
						// storage and left out of the list.
						if (item.getIcon() == null) {
							activity.selectedCount--;
							ShortcutManager.removeShortcut(activity, item.getUrl(), item.getAuthor());
							continue;
						}
					}
					// 使用内置的名称和图标
					if (AppConfig.useBundledAppIcons && item.getIcon() == null) {
						// Dots become underscores and the name is lowercased to form resource
						// names, e.g. package a.b.C looks up app_name_a_b_c and app_icon_a_b_c.
						String author = item.getAuthor().replaceAll("\\.", "_").toLowerCase();
						item.setTitle(activity.getString(com.brilezo.lock.util.AppUtils.getStringResId(activity, "app_name_" + author)));
						item.setIcon(activity.getResources().getDrawable(com.brilezo.lock.util.AppUtils.getDrawableResId(activity, "app_icon_" + author)));
					}
					item.setSelected(true);
					activity.appList.add(item);
				}
			}
			if (launcherAppList.size() > 0) {
				for (final ResolveInfo info : launcherAppList) {
					if (info != null) {
						final String title = AppUtils.getAppLabel(activity.getApplicationContext(), info);
						final String packageName = info.activityInfo.packageName;
						final String className = info.activityInfo.name;
						boolean selected = false;
						// A launcher activity already added as a saved shortcut matches on both
						// package and class name, so it is not added a second time.
						for (final FastAppRecord appInfo : usedAppList) {
							if (packageName.equals(appInfo.getPackageName()) && className.equals(appInfo.getClassName())) {
								selected = true;
								break;
							}
						}
						// Also skipped when the package name occurs within the literal
						// "com.brilezo.lock", which covers that exact package.
						if (!selected && "com.brilezo.lock".indexOf(packageName) == -1) {
							final ThemeDetail item = new ThemeDetail();
							item.setTitle(title);
							item.setAuthor(packageName);
							item.setUrl(className);
							item.setIcon(AppUtils.getActivityIcon(activity, packageName, className));
							item.setSelected(false);
							activity.appList.add(item);
						}
					}
				}
			}
			// Ceiling division into pages of 16: 33 items give 2 + 1 = 3 pages, 32 give exactly 2,
			// none give 0.
			activity.pageCount = (activity.appList.size() / 16)
					+ (activity.appList.size() % 16 == 0 ? 0 : 1);
			activity.initCurrentPageView();
			PackageManager pm = activity.getPackageManager();
			for (final ThemeDetail item : activity.appList) {
				try {
					// Version names go into the path field; a package that cannot be looked up
					// keeps whatever path it had and the loop continues.
					item.setPath(pm.getPackageInfo(item.getAuthor(), 0).versionName);
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
			// The Thread object is only used as a Runnable here, so LauncherGridBuilder runs on
			// the UI thread once appList and pageCount are complete.
			activity.runOnUiThread(new Thread(new LauncherGridBuilder(this)));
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
