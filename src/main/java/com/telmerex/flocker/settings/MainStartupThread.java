/*
 * Startup work for the main screen, run on its own thread. It first decides whether old settings
 * must be migrated, then initialises the downloader, lowers its own priority, enables the
 * lockscreen receiver and snapshots shared state. It then clears flags tied to a stored version
 * record or to a missing scene file. Finally it increments the launch count in StatisticStore.
 * Exceptions are printed and end the remaining steps.
 */
package com.telmerex.flocker.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.brilezo.lock.cache.LockStore;
import com.brilezo.lock.cache.SceneManager;
import com.brilezo.lock.download.Downloader;
import com.brilezo.lock.storage.StatisticStore;
import com.brilezo.lock.storage.VersionDownStore;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.util.ComponentToggler;
import com.telmerex.flocker.common.PrefsUtil;

import java.io.File;

final class MainStartupThread extends Thread {
	final MainActivity activity;

	public MainStartupThread(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			boolean cleaningForNewVersion = false;
			final String packageName = activity.getPackageName(); 
			// Migration is considered only when this preferences file exists.
			final File sp = new File("/data/data/" + packageName + "/shared_prefs/qigm_lock@v02.xml");
			if (sp.exists()) {
				boolean exist = false;
				try {
					PackageInfo pinfo = activity.getPackageManager().getPackageInfo(packageName, 0);
					// A version code above 3030, or a missing package entry, sets exist, which
					// rules out migration.
					if (pinfo.versionCode > 3030) {
						exist = true;
					}
				} catch (PackageManager.NameNotFoundException e) {
					exist = true;
				}
				final boolean data02 = new File("/data/data/" + packageName + "/shared_prefs/" + packageName + "_preferences.xml").exists();
				// Migration runs only when the file exists, the package's default preferences file
				// is absent and the version code is at most 3030.
				if (!data02 && !exist) {
					cleaningForNewVersion = true;
				}
			}
			if (cleaningForNewVersion) {
				MainActivity.migrateOldSettings(activity);
			}
			Downloader.init();
			// The priority is lowered only after migration and downloader setup, so those steps
			// run at the thread's starting priority.
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			// 初始化组件
			ComponentToggler.enableComponent(activity.getApplicationContext(), "com.telmerex.flocker.lockscreen.LockscreenReceiver");
			MainActivity.snapShared();
			VersionDownStore versionStore = new VersionDownStore(activity.getApplicationContext());
			final String vc = "" + AppUtils.getVersionCode(activity.getApplicationContext());
			final String verInStore = "" + versionStore.getSize(100);
			// Both values are compared as strings. When the stored value equals this build's
			// version code and the flag is set, both flags are cleared, the first-run preference
			// is set true and LockStore key 201 is written false.
			if (verInStore.equals(vc) && versionStore.isFlagged()) {
				versionStore.setFlagStatus(false);
				versionStore.setDownloaded(false);
				versionStore.close();
				PrefsUtil.getInstance(activity.getApplicationContext()).edit().putBoolean("prefs_first_run", true).commit();
				LockStore s = new LockStore(activity.getApplicationContext());
				s.writeBoolean(201, false);
				s.close();
			} else if (AppUtils.isSdCardMounted()) {
				final File configDir = AppUtils.ensureDir("/DockLock_Full/SceneData/");
				if (configDir.exists() && !new File(configDir, SceneManager.sceneFileName(111L)).exists()) {
					LockStore s = new LockStore(activity.getApplicationContext());
					s.writeBoolean(201, false);
					s.close();
				}
			}
			// 增加锁屏自身启动次数
			StatisticStore store = new StatisticStore(activity.getApplicationContext());
			// The launch count rises by one on each run that gets this far without an exception.
			int count = store.getReportCount() + 1;
			store.setReportCount(count);
			store.release();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}			
	} 
};
