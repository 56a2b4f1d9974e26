/*
 * Wraps the caller's listener in a BluetoothStateAdapter and posts a BluetoothStateQuery to the
 * main Looper, so the listener receives a boolean flag one post later.
 */
package com.brilezo.lock.util;

import android.os.Handler;
import android.os.Looper;

final class BluetoothStateRequest implements Runnable {
	final BluetoothStateListener callback;

	BluetoothStateRequest(final BluetoothStateListener listener) {
		this.callback = listener;
	}

	@Override
	public final void run() {
		final BluetoothStateAdapter adapter = new BluetoothStateAdapter(this);
		final BluetoothStateQuery query = new BluetoothStateQuery(adapter);
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(query);
	}
}
