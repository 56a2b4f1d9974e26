/*
 * Runs as a started service that, once created, posts a delayed message to a Handler driven by a
 * CameraHandler, sets the static running flag and registers a CameraStopReceiver for screen-off
 * broadcasts. Its package-private checks read the running-task list from ActivityManager and each
 * compare the foreground package with a different set: camera-permitted apps other than this one,
 * this app, a target package plus vendor-specific extras, or the device's home launchers.
 * onDestroy undoes what onCreate set up.
 */
package com.brilezo.lock.service;

import android.app.ActivityManager;
import android.content.Context;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;

import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.common.DeviceHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CameraService extends Service {

	/**
	 * Set true in onCreate and false in onDestroy, so other code can tell whether the service is
	 * alive.
	 */
	public static boolean running = false;
	Handler handler = null;
	String ownPackage = "com.brilezo.lock";
	/**
	 * Filled lazily by isLauncherInFront; if the query fails it stays null and the next call tries
	 * again.
	 */
	private List<String> launcherPackages = null;
	/**
	 * isTargetAppInFront returns false while this is null.
	 */
	String targetPackage;

	@Override
	public void onCreate() {
		super.onCreate();
		CameraHandler callback = new CameraHandler(this);
		handler = new Handler(callback);
		if (handler != null) {
			// Message code 500 reaches the CameraHandler callback after a 500 ms delay.
			handler.sendEmptyMessageDelayed(500, 500);
		}
		running = true;
		ownPackage = getApplication().getPackageName();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// screenOffReceiver is built during field initialisation, before onCreate runs, so it is
		// ready to register here; onDestroy unregisters the same object.
		registerReceiver(screenOffReceiver, filter);
	}

	/**
	 * Returns true only when the top task's package holds the CAMERA permission and is neither
	 * this app nor the system package "android"; any exception, such as an empty task list, is
	 * logged and gives false.
	 */
	final boolean isCameraAppInFront() {
		try {
			ActivityManager activityManager = (ActivityManager) this
					.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningTaskInfo> tasks = activityManager.getRunningTasks(2);
			RunningTaskInfo top = tasks.get(0);
			String packageName = top.topActivity.getPackageName();
			PackageManager pm;
			pm = this.getPackageManager();
			if (pm.checkPermission("android.permission.CAMERA", packageName) == PackageManager.PERMISSION_GRANTED) {
				if (!packageName.equals(ownPackage)
						&& !packageName.equals("android")) {
					return true;
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
			e.printStackTrace();

		}

		return false;
	}

	/**
	 * Reads only the top task; a null manager, a null ownPackage or an empty list gives false.
	 */
	final boolean isOwnAppInFront() {
		try {
			ActivityManager activityManager = (ActivityManager) this
					.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			if (activityManager != null && ownPackage != null) {
				List<RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
				if (tasks != null && !tasks.isEmpty()) {
					RunningTaskInfo top = tasks.get(0);
					String packageName = top.topActivity.getPackageName();
					return ownPackage.equals(packageName);
				}
			}

		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return false;
	}

	final boolean isTargetAppInFront() {
		try {
			ActivityManager activityManager = (ActivityManager) this
					.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			if (activityManager != null && targetPackage != null) {
				List<RunningTaskInfo> tasks = activityManager.getRunningTasks(2);
				if (tasks != null && !tasks.isEmpty()) {
					RunningTaskInfo top = tasks.get(0);
					String packageName = top.topActivity.getPackageName();
					String secondtPackage = null;
					if (tasks.size() > 1) {
						RunningTaskInfo secondTop = tasks.get(1);
						secondtPackage = secondTop.topActivity.getPackageName();
					}

					// Because && binds tighter than ||, the vendor test guards only the fixed
					// package group; targetPackage in either of the top two tasks returns true on
					// any device.
					if (targetPackage.equals(packageName)
							|| (secondtPackage != null && secondtPackage
									.equals(targetPackage))
							|| DeviceHelper.getDeviceVendor() == 196608
							&& ("com.htc.album".equals(packageName)
									|| (secondtPackage != null && secondtPackage
											.equals("com.htc.album"))
									|| "com.tencent.mobileqq"
											.equals(packageName)
									|| "com.tencent.mm".equals(packageName) || "com.sina.weibo"
										.equals(packageName))) {
						return true;
					}

					// Reached only when the first test failed; for this vendor value a second
					// fixed list of package names also counts as a match.
					if (DeviceHelper.getDeviceVendor() == 65536) {
						if ("com.android.gallery3d".equals(packageName)
								|| (secondtPackage != null && (secondtPackage
										.equals("com.oppo.gallery3d") || "com.oppo.gallery3d"
											.equals(secondtPackage)))
								|| "com.tencent.mobileqq".equals(packageName)
								|| "com.tencent.mm".equals(packageName)) {
							return true;
						}

						if ("com.sina.weibo".equals(packageName)) {
							return true;
						}
					}

					return false;

				}
			}

		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return false;

	}

	final boolean isLauncherInFront() {
		try {
			ActivityManager activityManager = (ActivityManager) this
					.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			if (launcherPackages == null) {
				launcherPackages = queryLauncherPackages();
			}
			if (activityManager != null && launcherPackages != null) {
				List<RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
				if (tasks != null) {
					RunningTaskInfo top = tasks.get(0);
					String packageName = top.topActivity.getPackageName();
					return launcherPackages.contains(packageName);
				}
			}

		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Returns the package of the top activity, or null when the lookup throws; only the first of
	 * up to five tasks is read.
	 */
	final String getTopPackage() {
		String packageName = null;
		try {
			ActivityManager activityManager = (ActivityManager) this
					.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningTaskInfo> tasks = activityManager.getRunningTasks(5);
			RunningTaskInfo top = tasks.get(0);
			packageName = top.topActivity.getPackageName();

		} catch (Exception e) {
			Logger.logException(e);
			e.printStackTrace();
		}
		return packageName;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Resolves every activity answering ACTION_MAIN with CATEGORY_HOME and keeps their packages
	 * except this app's own, so this app never counts as a launcher; any exception discards the
	 * partial list and returns null.
	 */
	private List<String> queryLauncherPackages() {
		List<String> ret = null;
		try {
			ret = new ArrayList<String>();
			PackageManager packageManager = this.getPackageManager();
			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_HOME);
			List<ResolveInfo> infos = packageManager.queryIntentActivities(
					launchIntent, PackageManager.MATCH_DEFAULT_ONLY);
			Iterator<ResolveInfo> iter = infos.iterator();
			while (iter.hasNext()) {
				ResolveInfo resolveInfo = iter.next();
				String pkg = resolveInfo.activityInfo.packageName;
				if (!pkg.equals(this.getApplicationContext().getPackageName())) {
					ret.add(pkg);
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}

	@Override
	public void onDestroy() {
		// The handler is dropped and running cleared before unregistering; an unregister failure,
		// such as for a receiver that is not registered, is swallowed.
		handler = null;
		running = false;
		super.onDestroy();
		try {
			unregisterReceiver(screenOffReceiver);
			screenOffReceiver = null;
		} catch (Exception e) {

		}
	}

	BroadcastReceiver screenOffReceiver = new CameraStopReceiver(this);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

}
