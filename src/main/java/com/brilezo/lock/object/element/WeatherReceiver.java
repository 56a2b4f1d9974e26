/*
 * Forwards either of the two weather broadcast actions checked below to the decoration element's
 * updateWeatherAction. Any other action is ignored, and both actions are handled the same way.
 */
package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/***
 * 监听天气
 * 
 */
final class WeatherReceiver extends BroadcastReceiver {
	final DecorationElement element;

	WeatherReceiver(DecorationElement element) {
		this.element = element;
	}

	/***
	 * 接收广播
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.brilezo.lock.object.livewether")) {
			element.updateWeatherAction();// 更新天气数据	
		} else if(intent.getAction().equals("com.brilezo.lock.object.prewether")){
			element.updateWeatherAction();// 更新天气数据	
		} 
	}
}
