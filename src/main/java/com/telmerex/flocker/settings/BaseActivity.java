/*
 * Base activity that, in onCreate, registers a BaseExitReceiver built with this activity for the
 * exit action through AppUtils.registerOwnReceiver. onDestroy unregisters it and prints any
 * failure instead of throwing.
 */
package com.telmerex.flocker.settings;

import com.brilezo.lock.util.AppUtils;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

public class BaseActivity extends Activity {
	// 退出广播登记
	BroadcastReceiver exitReceiver = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 采用系统广播通知所有Activity的关闭
		exitReceiver = new BaseExitReceiver(this);
		IntentFilter exitFilter = new IntentFilter();
		exitFilter.addAction("com.brilezo.lock.exit_activity");
		AppUtils.registerOwnReceiver(this, exitReceiver, exitFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (exitReceiver != null) {
				unregisterReceiver(exitReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
