/*
 * Reacts to package broadcasts. For installs and removals it returns early when FlockerStore
 * reports its flag set. Otherwise, when the package matches the name kept in QqMusicStore and the
 * installed version reaches the stored version code, it clears the stored code and time and
 * cancels notification 201020129. Removing that package also sends app broadcasts. Any other
 * removed package, unless it is being replaced, loses its shortcut. An update of this app writes
 * false under key 201 in LockStore. Every exception is printed and the handler returns.
 */
package com.brilezo.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.cache.LockStore;
import com.brilezo.lock.net.NotificationHelper;
import com.brilezo.lock.storage.FlockerStore;
import com.brilezo.lock.storage.QqMusicStore;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.settings.sync.ShortcutManager;

public class LockerRunningReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// A null action passes the first check, but the later equals calls then throw, and the
			// outer catch absorbs the exception.
			String action = intent.getAction(); 
			if ("com.brilezo.lock.MAIN_START".equals(action)) {
				String pkg = context.getApplicationInfo().packageName;
				String receiverID = intent.getStringExtra("pack");
				
			} else if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
				FlockerStore store = new FlockerStore(context);
				if (store.isFlockerEnabled()) {
					store.release();
					return;
				}
				store.release();
				// The data string has the form package:name, so stripping the prefix leaves the
				// package name.
				String pageName = intent.getDataString().replace("package:", "").trim();
				QqMusicStore store2 = new QqMusicStore(context);
				if (pageName.equals(store2.getPageName(context))) {
					PackageInfo pkgInfo = AppUtils.getPackageInfo(context, pageName);
					// A package that is not installed counts as version 0.
					int versionCode = pkgInfo == null ? 0 : pkgInfo.versionCode;
					// A stored code that is not numeric makes parseInt throw, which ends the
					// handler.
					if (versionCode >= Integer.parseInt(store2.getVersionCodeText(context))) {
						store2.setVersionCode(0);
						store2.setPageTime(0L);
						try {
							if (NotificationHelper.getNotificationManager() != null) {
								NotificationHelper.getNotificationManager().cancel(201020129);
							}
						} catch (Exception e) {
						    e.printStackTrace();
						}
					}
				}
				store2.release();
			} else if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
				String  appPageName = intent.getDataString().replace("package:", "").trim();
				String pageName = context.getApplicationInfo().packageName;
				if (appPageName.equals(pageName)) {
				    LockStore store = new LockStore(context);
				    store.writeBoolean(201,  false);
				    store.close();
				}
			} else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
				FlockerStore store4 = new FlockerStore(context);
				if (store4.isFlockerEnabled()) {
					store4.release();
					return;
				}
				store4.release();
				String stringDataString = intent.getDataString();
				FlockerStore store5 = new FlockerStore(context);
				String pageName = stringDataString.replace("package:", "")
						.trim();
				String pageNameDefault = context.getApplicationInfo().packageName;
				String qqPageName = context.getResources().getString(R.string.qqpagename);
				QqMusicStore qqMusicStore = new QqMusicStore(context);
				if (pageName.equals(qqMusicStore.getPageNameOr(qqPageName))) {
					PackageInfo pkgInfo6 = AppUtils.getPackageInfo(context, pageName);
					// With no package info, the uninstall broadcast goes out before the remove
					// broadcast; otherwise only the remove broadcast is sent, after the version
					// check.
					if (pkgInfo6 == null) {
						Intent uninstallIntent = new Intent();
						uninstallIntent.setAction("com.brilezo.lock.qqmusic.uninstall");
						context.sendBroadcast(uninstallIntent);
						broadcastQqMusicRemove();
					} else {
						int versionCodeText = AppUtils.parseInt(qqMusicStore
								.getVersionCodeOr(context.getResources().getString(
										R.string.qqvesioncode)));
						if (pkgInfo6.versionCode >= versionCodeText) {
							qqMusicStore.setVersionCode(0);
							qqMusicStore.setPageTime(0L);
							try {
								if (NotificationHelper.getNotificationManager() != null) {
									NotificationHelper.getNotificationManager().cancel(201020129);
								}
							} catch (Exception e) {
							}
						}
						broadcastQqMusicRemove();
					}
					qqMusicStore.release();
				}
				// EXTRA_REPLACING is true during an update, so shortcuts survive updates; this
				// app's own package is also skipped.
				if (!pageName.equals(pageNameDefault) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				    ShortcutManager.removeShortcut(AppConfig.context, null, pageName);
				}
				store5.release();
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}

	/**
	 * Sends the remove action with type 100 through the application-wide AppConfig context rather
	 * than a receiver context.
	 */
	private static void broadcastQqMusicRemove() {
		Intent qqMusicRemove = new Intent();
		qqMusicRemove.setAction("com.brilezo.lock.qqmusic.remove");
		qqMusicRemove.putExtra("type", 100);
		AppConfig.context.sendBroadcast(qqMusicRemove);
	}
}
