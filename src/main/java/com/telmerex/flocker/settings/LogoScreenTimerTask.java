/*
 * Timer step for the logo screen: when logoIndex is 1 it moves on to settings. Otherwise it
 * decrements logoIndex and shows the stored logo only when a name is stored, its time is nonzero
 * and not yet past, and the cached bitmap exists and is not recycled; every other case goes to
 * settings.
 */
package com.telmerex.flocker.settings;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brilezo.lock.net.BatteryHelper;
import com.brilezo.lock.storage.LogoStore;

import java.util.TimerTask;

final class LogoScreenTimerTask extends TimerTask {
	final LogoScreenActivity activity;

	LogoScreenTimerTask(LogoScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.logoIndex == 1) {
			LogoScreenActivity.goToSettings(activity);
		} else {
			activity.logoIndex--;
			LogoStore logoStore = new LogoStore(activity.getApplicationContext());
			final String name = logoStore.getName();
			final long time = logoStore.getTime();
			logoStore.release();
			if (!TextUtils.isEmpty(name) && time != 0 && (time == 0 || time >= System.currentTimeMillis())) {
				Bitmap bitmap = BatteryHelper.getInstance().getBitmap(name);
				if (bitmap != null && !bitmap.isRecycled()) {
					LogoScreenActivity.showLogo(activity, bitmap);
				} else {
					LogoScreenActivity.goToSettings(activity);
				}
			} else {
				LogoScreenActivity.goToSettings(activity);
			}
		}
	}
};
