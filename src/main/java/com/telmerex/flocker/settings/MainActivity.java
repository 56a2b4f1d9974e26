/*
 * Startup activity that picks one of two flows in onCreate. It scans lockPackages in list order.
 * If it reaches its own package first, or finds none installed, it prepares the scene ini on
 * external storage and calls launchNextScreen. launchNextScreen starts the lock and helper
 * services, registers an exit receiver and opens the guide, logo or settings screen. If another
 * listed package is installed before its own in the list, it enables Flocker, stops its own
 * services, starts the same activity class in that package, finishes, and then kills its process
 * in onDestroy. AppConfig.taskPool, statsStarted and statsStartTime are shared with onStart and
 * onStop.
 */
package com.telmerex.flocker.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.cache.LockStore;
import com.brilezo.lock.cache.SceneFileStore;
import com.brilezo.lock.cache.SceneManager;
import com.brilezo.lock.service.FastAppService;
import com.brilezo.lock.storage.FlockerStore;
import com.brilezo.lock.storage.SingleConfirmStore;
import com.brilezo.lock.task.DaemonPool;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.util.ComponentToggler;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.lockscreen.CoreService;
import com.telmerex.flocker.settings.function.DialogUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MainActivity extends Activity {

	/**
	 * Order matters: onCreate stops at the first entry that is either its own package or an
	 * installed one, so an installed package listed before its own takes over.
	 */
	private static final String[] lockPackages = new String[]{"com.brilezo.lock", "com.brilezo.lock.senlin","com.brilezo.lock.doudou", "com.brilezo.lock.dota", "com.brilezo.lock.xuanche","com.brilezo.lock.style","com.brilezo.lock.christmas","com.brilezo.lock.mori","com.brilezo.lock.lvdou"};

	/**
	 * Gives both the ini name (scene111.ini, in assets and on external storage) and the "senceid"
	 * extra of the change broadcast.
	 */
	private static final int SCENE_ID = 111;

	/**
	 * Set only in the hand-off flow; onDestroy then broadcasts an exit and kills the process.
	 */
	boolean exitSoon = false;
	/**
	 * -1 means its own flow; otherwise it indexes the lockPackages entry to hand off to.
	 */
	private int matchedIndex = -1;

	/**
	 * Created and registered in launchNextScreen; nulled in the hand-off flow so onDestroy does
	 * not unregister a receiver that was never registered.
	 */
	BroadcastReceiver exitReceiver = null;

	static void clearDockDir() {
		// Deletes the whole DockLock_Full tree under the shared storage root.
		AppUtils.deleteRecursively(com.telmerex.flocker.common.AppConfig.storageRoot + "/DockLock_Full/");
	}

	// Called once by MainStartupThread at each start; nothing in the code gives it a job, so it does none.
	static void snapShared() {
	}

	/**
	 * 修改场景状态并通知场景文件变化
	 */
	private void writeSceneState(SceneFileStore sceneFile) {
		// Only sets values in memory; the caller saves the file after this returns, so the
		// broadcast and service start below happen before the values reach disk.
		sceneFile.setProperty("sceneState", "4");
		sceneFile.setProperty("sceneLocked", "1");
		sceneFile.setProperty("sceneReady", "0");
		sceneFile.setProperty("startLockTime",
				System.currentTimeMillis() + "");
		sceneFile
				.setProperty("packageName", getApplicationContext().getPackageName());
        // A failure to broadcast or start CopySceneService is only printed; the properties set
        // above stay.
        try {
            Intent intent = new Intent("com.brilezo.lock.sence_file_change");
            intent.putExtra("senceid", SCENE_ID);
            getApplicationContext().sendBroadcast(intent);
            Intent intent2 = new Intent(getApplicationContext(),
                    CopySceneService.class);
            getApplicationContext().startService(intent2);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * 把旧版本的设置迁移到新的设置中
	 */
	static void migrateOldSettings(MainActivity activity) {
		// Copies values from the old prefs file, which is keyed by numeric strings, into the named
		// keys in PrefsUtil; a missing old key falls back to the default shown.
		SharedPreferences.Editor editor = PrefsUtil.getInstance(activity).edit();
		SharedPreferences oldPrefs = activity.getSharedPreferences("qigm_lock@v02", 0);
		editor.putBoolean("prefs_sound_enabled", oldPrefs.getBoolean("9001", true));
		editor.putBoolean("prefs_vibrate_enabled", oldPrefs.getBoolean("9002", true));
		editor.putBoolean("prefs_emeryunlock_enabled", oldPrefs.getBoolean("7403", true));
		// Inverted: an old value of true stores false.
		editor.putBoolean("prefs_showreadsms_enabled", !oldPrefs.getBoolean("11000", true));
		editor.putBoolean("prefs_closetnet_enabled", oldPrefs.getBoolean("23000", false));
		editor.putBoolean("prefs_closetsound_enabled", oldPrefs.getBoolean("23001", false));
		editor.putBoolean("prefs_connbywifi_enabled", oldPrefs.getBoolean("21000", false));
		editor.putBoolean("prefs_wifiautoupdate_enabled", oldPrefs.getBoolean("21001", false));
		boolean nightEnabled = oldPrefs.getBoolean("7501", false);
		editor.putBoolean("prefs_deepnight_enabled", nightEnabled);
		if (nightEnabled) {
			// Times are stored as "hour,minute"; with the defaults this gives "23,0" and "8,0"
			// below.
			editor.putString("prefs_night_starttime",
					oldPrefs.getInt("9010", 23) + "," + oldPrefs.getInt("9011", 0));
			editor.putString("prefs_night_endtime",
					oldPrefs.getInt("9012", 8) + "," + oldPrefs.getInt("9013", 0));
		}
		editor.putInt("prefs_music_player_widget_id", oldPrefs.getInt("650003", 0));
		boolean spriteEnabled = oldPrefs.getBoolean("7301", false);
		editor.putBoolean("prefs_desksprite_enabled", spriteEnabled);
		if (spriteEnabled) {
			editor.putString("prefs_desksprite_choice_list", String.valueOf(oldPrefs.getInt("17000", 0)));
			// Stores "1" for true and "2" for false, the same encoding used for the figure line
			// option below.
			editor.putString("prefs_desksprite_showtype_list", oldPrefs.getBoolean("7302", false) ? "1" : "2");
		}
		// 1: 数字密码, 2: 图形密码
		int codeType = oldPrefs.getInt("2001", 0);
		// Any other code type, including the default 0, migrates no code settings.
		if (1 == codeType) {
			editor.putBoolean("prefs_numbercode_enabled", true);
			editor.putString("prefs_code_setting", oldPrefs.getString("2002", ""));
		} else if (2 == codeType) {
			editor.putBoolean("prefs_figurecode_enabled", true);
			editor.putString("prefs_code_setting", oldPrefs.getString("2003", ""));
			editor.putString("prefs_figure_showline_list", oldPrefs.getBoolean("2004", false) ? "1" : "2");
		}
		// commit writes synchronously, so the migrated values are on disk when this returns.
		editor.commit();
	}

	/**
	 * 判断是否存在用户应用
	 *
	 * @param prefix
	 *            包名前缀过滤
	 * @return true当存在用户应用
	 */
	private boolean hasUserAppWithPrefix(String prefix) {
		// Skips system packages; any exception during the scan makes the result false.
		boolean hasPkg = false;
		try {
			PackageManager pm = getPackageManager();
			List<PackageInfo> pkgList = pm.getInstalledPackages(0);

			for (int i = 0; i < pkgList.size(); i++) {
				PackageInfo pi = (PackageInfo) pkgList.get(i);
				// 如果是系统程序,忽略
				if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
					// 过滤prefix
					if (pi.packageName.startsWith(prefix)) {
						hasPkg = true;
						break;
					}
				}
			}
		} catch (Exception e) {

		}
		return hasPkg;
	}

	/**
	 * 加载设置界面，并启动相关任务线程
	 */

    final void launchNextScreen() {

        // Created lazily with the arguments 2 and 128; onStart submits work only once this exists.
        if (AppConfig.taskPool == null) {
            AppConfig.taskPool = new DaemonPool(2, 128);
        }

        // The result is not used here.
        AppUtils.isSdCardMounted();

		if (!com.telmerex.flocker.common.AppConfig.isLiteVersion) {
			// FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped apps get the update too.
			sendBroadcast(new Intent("com.telmerex.flocker.home.UPDATE_LOCKSCREEN_PACKAGE")
					.putExtra("com.telmerex.flocker.home.EXTRA_PACKAGE_NAME", getPackageName())
					.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES));
		}

        new MainStartupThread(this).start();

        // 注册exitReceiver
        if (exitReceiver==null){
            // Reused when already set, so a second call registers the same instance again.
            exitReceiver = new MainExitReceiver(this);
        }


        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brilezo.lock.exit_activity");
        AppUtils.registerOwnReceiver(this, exitReceiver, filter);

        FlockerStore fs = new FlockerStore(this);
        // Its own flow disables Flocker; the hand-off flow in onCreate enables it.
        fs.setFlockerEnabled(false);



		// 启动锁屏服务
		if (PrefsUtil.isLockEnabled()) {
			// start locker service
			Logger.init();
			CoreService.startWithReason(this, "MainActivity");
		}


		if (!com.telmerex.flocker.common.AppConfig.isLiteVersion && PrefsUtil.isDeskSpriteEnabled()) {
			Context ctx = getApplicationContext();
			startService(new Intent(ctx, FastAppService.class));

		}
		// Sent after the services above have been started.
		AppUtils.sendExitBroadcast(getApplicationContext());

        {
            // Released only here, after the start-up broadcasts.
            fs.release();

            Context ctx = getApplicationContext();
            startService(new Intent(ctx, SettingsService.class));
        }


        Intent nextIntent = null;
        // The default of true means a missing key counts as a first run.
        boolean firstRun = PrefsUtil.getInstance(this).getBoolean(
                "prefs_first_run", true);

        if (firstRun) {
            try {
                // 屏幕宽度不超过480时默认节省内存
                SharedPreferences.Editor editor = PrefsUtil.getInstance(this).edit();
                // Width 480 stores true (save memory); width 720 stores false.
                editor.putBoolean("prefs_savememory_enabled", AppConfig.screenWidth > 480 ? false
                        : true);
                editor.commit();
            } catch (Exception ex) {
            }
            nextIntent = new Intent(this, GuideScreenActivity.class);
        } else {
            // After the first run, showLogo chooses between the logo and settings screens.
            Class<?> nextActivityClass = com.telmerex.flocker.common.AppConfig.showLogo ? LogoScreenActivity.class : SettingsActivity.class;
            nextIntent = new Intent(this, nextActivityClass);
        }

        // A failure to start is swallowed, and the activity still finishes below.
        try {
            startActivity(nextIntent);
        } catch (Exception e) {
        }

        // The result is not used.
        SceneManager.getInstance().isBusy();


        finish();
    }


	private void prepareSceneFile() {
		// Runs only when the SD card is mounted and LockStore reports the feature off; any
		// exception is only printed.
		try {
			if (AppUtils.isSdCardMounted()) {
                LockStore lockstore = new LockStore(getApplicationContext());
                // Relative to external storage, e.g. "/DockLock_Full/SceneData/scene111.ini".
                final String file = "/DockLock_Full/SceneData/" + "scene" +
                        SCENE_ID + ".ini";

                if (!lockstore.isFeatureEnabled()) {
                    //从assets里面获取最新的SceneFile，修改标示位后，写入新的，如果存在，直接写入存在的。
                    File f = new File(Environment.getExternalStorageDirectory() + file);
                    if (f.exists()) {
                        SceneFileStore sceneFile = SceneFileStore.loadIfExists(file);
                        // A locked scene is rewritten only if its state is "4" and it names this
                        // package; otherwise it is left as it is.
                        if (sceneFile.getProperty("sceneLocked", "0")
                                .equals("1")) {
                            if (!sceneFile.getProperty("sceneState", "0")
                                    .equals("4") ||
                                    !sceneFile.getProperty("packageName", "").equals(
                                            getApplicationContext().getPackageName())) {
                            } else {
                                writeSceneState(sceneFile);

                                try {
                                    sceneFile.save();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }


                        } else if (!sceneFile.getProperty("sceneReady")
                                .equals("1")) {
                            writeSceneState(sceneFile);

                            try {
                                sceneFile.save();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Clears the loaded properties once the file has been handled.
                        sceneFile.clear();
                    } else {

                        // No file on disk: the bundled asset template is marked and written out,
                        // but only if readFile still returns null.
                        SceneFileStore sceneFile = SceneFileStore.loadAssets("SceneData/" +
                                "scene" + SCENE_ID + ".ini", this);
                        writeSceneState(sceneFile);
                        try {
                            if (SceneFileStore.readFile(f.getAbsolutePath()) == null) {
                                sceneFile.saveTo(f.getAbsolutePath());
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        sceneFile.clear();
                    }

                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes on any result, whatever the request or result code.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String msg = "===MainActivity onCreate:" + getPackageName();

		Logger.init();

		int id = -1;
		// Example: own package "com.brilezo.lock.dota" with "com.brilezo.lock.senlin" installed
		// stops at index 1; with nothing before it installed, it stops at index 3 with -1.
		for (int i = 0; i < lockPackages.length; i++) {
			String pkg = lockPackages[i];
			if (getPackageName().equals(pkg)) {
				id = -1;
				break;
			} else {
				PackageInfo installed = AppUtils.getPackageInfo(
						getApplicationContext(), pkg);
				if (installed == null) {
					continue;
				}
				id = i;
				break;
			}
		}
		matchedIndex = id;

		if (matchedIndex < 0) {
            // 默认主题或者缺省包名，进入自己的流程
            prepareSceneFile();

            // API 11 and above skip the one-time confirmation check.
            if (Build.VERSION.SDK_INT >= 11) {
                // 3.0及以上系统直接进入
                launchNextScreen();
            } else {
                SingleConfirmStore single = new SingleConfirmStore(
                        getApplicationContext());
                if (!single.isConfirmed()) {
                    // Every lockPackages name starts with this prefix, so its own package counts
                    // when it is a non-system app; then only the dialog is shown, and
                    // MainExitDialogListener handles what follows.
                    if (hasUserAppWithPrefix("com.brilezo.lock")) {
                        single.close();
                        // 需要静默检查
                        try {
                            DialogUtils.showDialog(
                                    this,
                                    getString(R.string.setting_dialog_tishi),
                                    getString(R.string.advancesetting_dialogtitle_startwarning),
                                    getString(R.string.setting_dialog_continue),
                                    getString(R.string.setting_dialog_downfullapk), null,
                                    new MainExitDialogListener(this), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else { // 不存在system+用户应用
                        // Marked confirmed so later starts go straight to launchNextScreen.
                        single.setConfirmed();
                        single.close();
                        launchNextScreen();
                    }
                } else {
                    single.close();
                    launchNextScreen();

                }
            }

        } else {
            // 特殊主题包名，进入特殊流程
            Logger.init();
            // The scene file is prepared in this flow as well, before handing off.
            prepareSceneFile();
            try {
                // 启用Flocker
                FlockerStore flocker = new FlockerStore(getApplicationContext());
				flocker.setFlockerEnabled(true);
				flocker.release();


				// Stops its own FastAppService and broadcasts an exit, with exit=true, to the
				// service of this package.
				stopService(new Intent(getApplicationContext(),
						FastAppService.class));
				Intent intent = new Intent("com.brilezo.lock.exit_service");
				intent.putExtra("pack", getPackageName());
				intent.putExtra("exit", true);
				getApplicationContext().sendBroadcast(intent);
				// 禁用Lockscreen
				ComponentToggler
						.disableComponent(
								getApplicationContext(),
								"com.telmerex.flocker.lockscreen.LockscreenReceiver");

				// Starts an activity with this same class name inside the matched package.
				AppUtils.startAppActivity(getApplicationContext(),
						lockPackages[matchedIndex], getClass().getName());

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Nothing was registered in this flow, so onDestroy must skip unregistering.
			exitReceiver = null;
			exitSoon = true;

			finish();

            Logger.init();
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		String msg = "****MainActivity onDestroy start:" + getPackageName();

		Logger.flush();

		try {
			// Unregistering is skipped when null; a failure is only printed.
			if (exitReceiver != null) {
				unregisterReceiver(exitReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {

			exitReceiver = null;
			// Only the hand-off flow broadcasts this exit, and without the "exit" extra.
			if (exitSoon) {
				Intent intent = new Intent("com.brilezo.lock.exit_service");
				intent.putExtra("pack",
						getApplicationInfo().packageName);
				getApplication().sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		msg = "****MainActivity onDestroy end exitsoon:" + exitSoon;
		Logger.flush();

		if (exitSoon) {
			try {
				// Waits 200 ms after the broadcast before killing its own process.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				;
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Submits MainStartupCallback only while stats are not started and the pool exists.
		if (!AppConfig.statsStarted) {
			if (AppConfig.taskPool != null) {
				AppConfig.taskPool.submit(null, null,
						new MainStartupCallback(this));
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (AppConfig.statsStarted) {
			// re-enable the flag after an hour
			// half an hour == 1800 * 1000 = 1800000L
			if (System.currentTimeMillis() - AppConfig.statsStartTime > 1800000L * 2) {
				// Clearing the flag lets the next onStart submit MainStartupCallback again.
				AppConfig.statsStarted = false;
				com.flurry.android.s.a(getApplicationContext());
			}
		}
	}

}
