package com.telmerex.flocker.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.util.AppUtils;

public final class RestartLockTask implements Runnable {
	public static boolean restarting = false;
	private Context context;

	public RestartLockTask(Context context) {
		this.context = context;
	}

	public final void run() {
		try {
			if (!restarting) {
				restarting = true;
				long startTime = System.currentTimeMillis();
				short attempts = 0;
				String storageState;
				// wait up to 60 x 500ms for the SD card
				do {
					attempts++;
					attempts = (short) attempts;
					if (attempts > 60) {
						break;
					}
					if (AppUtils.isSdCardMounted()) {
						break;
					}
					long waitStart = System.currentTimeMillis();
					do {
						if (System.currentTimeMillis() - waitStart < 500L) {
							Thread.yield();
						} else {
							break;
						}
					} while (true);
				} while (true);
				if (LockscreenActivity.getInstance() != null) {
					Intent intent = (new Intent(
							"com.brilezo.lock.kill_lockview"));
					context.sendBroadcast(intent);
				}
				storageState = Environment.getExternalStorageState();
				if (storageState.equals("bad_removal") || storageState.equals("removed")
						|| storageState.equals("unmountable") || storageState.equals("unmounted")) {
					AppConfig.lockSuppressed = false;
				} else {
					attempts = 0;
					do {
						attempts++;
						attempts = (short) attempts;
						if (attempts > 300) {
							break;
						}
						if (AppUtils.isSdCardMounted()) {
							break;
						}
						long waitStart = System.currentTimeMillis();
						do {
							if (System.currentTimeMillis() - waitStart < 500L) {
								Thread.yield();
							} else {
								break;
							}
						} while (true);
					} while (true);
				}
				CoreService.startWithReason(context,
						"start after restart completely...");
				if (AppConfig.intentSender != null) {
					AppConfig.intentSender.resetLockScreen();
					AppConfig.intentSender = null;
				}
				long waitStart = System.currentTimeMillis();
				do {
					if (System.currentTimeMillis() - waitStart < 600L) {
						Thread.yield();
					} else {
						AppConfig.lockSuppressed = false;
						LockscreenActivity.startAndStopCore(context);
						context = null;
						restarting = false;
						LockTracker.getInstance().reportOpenCount();
						break;
					}
				} while (true);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			restarting = false;
		}
	}
}
