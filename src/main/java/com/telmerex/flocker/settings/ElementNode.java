package com.telmerex.flocker.settings;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.telmerex.flocker.lockscreen.CoreBinder;

// The connection to CoreService: keeps its binder and registers the screen's location listener.
final class ElementNode implements ServiceConnection {
	final BaseSettingActivity activity;

	ElementNode(BaseSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		try {
			// The binder is stored first, so coreService is set even if register throws.
			activity.coreService = CoreBinder.fromBinder(binder);
			activity.coreService.register(activity.coreListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		try {
			// The service may already be gone, so a failing unregister is ignored.
			activity.coreService.unregister(activity.coreListener);
		} catch (Exception e) {
		}
		// Cleared either way, so later calls can test coreService for null.
		activity.coreService = null;
	}
}
