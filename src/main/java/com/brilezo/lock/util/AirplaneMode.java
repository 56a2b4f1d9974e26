package com.brilezo.lock.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public final class AirplaneMode {

	// 打开或关闭飞行模式：4.2起只有系统能切换它，打开系统的飞行模式设置页由用户切换（同定位设置）；
	// 更早的版本写入系统设置并广播变更（updateAirplaneState读回同一设置）
	public static void setEnabled(Context context, boolean enabled) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				Intent settings = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
				settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(settings);
				return;
			}
			Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, enabled ? 1 : 0);
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			intent.putExtra("state", enabled);
			context.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
