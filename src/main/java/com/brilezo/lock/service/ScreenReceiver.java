package com.brilezo.lock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilezo.lock.config.AppConfig;

/**
 * Starts a scene update when the screen turns off and stops the service when
 * asked to exit.
 */
final class ScreenReceiver extends BroadcastReceiver {
	final UpdateScenceService service;

	ScreenReceiver(UpdateScenceService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Screen-off queues a scene upload on the shared pool only while updateEnabled is false
		// and a pool exists.
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			if (!service.updateEnabled) {
				SceneUploadTask task = new SceneUploadTask(service);
				if (AppConfig.taskPool != null) {
					AppConfig.taskPool.submit(null, null, task);
				}
			}
		} else if ("com.brilezo.lock.exit_service".equals(intent.getAction())) {
			service.stopSelf();
		}
	}
}
