/*
 * On time, date or zone broadcasts, gives the clock a new Date set to now; QuartzClock.updateTime
 * then refreshes the hand angles from it.
 */
package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

/***
 * 监听系统时间的变化
 * 
 */
final class TimeChangeReceiver extends BroadcastReceiver {
	final QuartzClock clock;

	TimeChangeReceiver(QuartzClock quartzClock) {
		this.clock = quartzClock;
	}

	/***
	 * 接收系统时间变化
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		this.clock.date = null;
		this.clock.date = new Date(System.currentTimeMillis());
	}
}
