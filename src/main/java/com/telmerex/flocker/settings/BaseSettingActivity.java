/*
 * Base activity that binds to CoreService by explicit component in onCreate and unbinds in
 * onDestroy. The connection is an ElementNode and the callback a CoreServiceCallback, both built
 * with this activity. setupExtras runs after the bind request and before the back button is wired.
 * onDestroy tries to unregister the callback from coreService first, ignoring any failure such as
 * a null coreService.
 */
package com.telmerex.flocker.settings;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.lockscreen.LockCallback;
import com.telmerex.flocker.lockscreen.CoreBinder;

public abstract class BaseSettingActivity extends BaseActivity {
	// 核心服务的远程调用
	protected CoreBinder coreService;
	// 核心服务的监听器
	LockCallback coreListener = new CoreServiceCallback(this);
	// 核心服务的远程连接通道
	private ServiceConnection coreConnection = new ElementNode(this);

	protected void onExtraAction(String action) {
	}

	protected static void resetState() {
	}

	protected static void clearStartFlags() {
	}

	protected void setupExtras() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent coreIntent = new Intent("com.telmerex.flocker.START_CORE_SERVICE")
				.setClassName("com.brilezo.lock.thehungergames2",
						"com.telmerex.flocker.lockscreen.CoreService");
		bindService(coreIntent, coreConnection, Context.BIND_AUTO_CREATE);

		setupExtras();

		View backView = findViewById(R.id.item_back);
		if (backView != null)
			backView.setOnClickListener(new BackClickListener(this));

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			coreService.unregister(coreListener);
		} catch (Exception e) {
		}
		unbindService(coreConnection);
	}
}
