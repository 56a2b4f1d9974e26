package com.brilezo.lock.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public final class AirplaneMode {

	// 打开或关闭飞行模式：写入系统设置并广播变更（updateAirplaneState读回同一设置）
	public static void setEnabled(Context context, boolean enabled) {
		// Writing system settings can throw; the failure is only logged, no broadcast is sent and
		// the caller isn't told.
		try {
			Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, enabled ? 1 : 0);
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			// Receivers read the new mode from the "state" extra.
			intent.putExtra("state", enabled);
			context.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
