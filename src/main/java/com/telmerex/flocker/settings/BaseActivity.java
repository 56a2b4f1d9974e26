package com.telmerex.flocker.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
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
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(exitReceiver, exitFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(exitReceiver, exitFilter);
		}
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
