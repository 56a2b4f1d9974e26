/*
 * Reads two system brightness settings through the given context's content resolver, falling back
 * to a fixed value when a setting is missing.
 */
package com.brilezo.lock.util;

import android.content.Context;
import android.provider.Settings;

public final class BrightnessSettings {

	// 判断系统是否自动调节亮度
	public static boolean isAutoBrightness(Context context) {
		// Only a stored mode equal to automatic yields true; a missing setting yields false.
		boolean result = true;
		try {
			int mode = Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
			result = (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	// 获取当前屏幕亮度值，读取失败时为255
	public static int getBrightness(Context context) {
		try {
			int result = Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
			return result;
		} catch (Settings.SettingNotFoundException e) {
			return 255;
		}
	}
}
