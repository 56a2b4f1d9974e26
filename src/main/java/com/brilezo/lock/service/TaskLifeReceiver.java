/*
 * Handles broadcasts for a TaskLifeService. An exit request naming this app's package stops the
 * service, and a connectivity change restarts scene downloads and picks an update path by network
 * type. Each time tick retries pending downloads. Exceptions are printed and swallowed.
 */
package com.brilezo.lock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilezo.lock.cache.SceneManager;
import com.brilezo.lock.net.NetworkUtils;

final class TaskLifeReceiver extends BroadcastReceiver {
	final TaskLifeService service;

	TaskLifeReceiver(TaskLifeService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			if ("com.brilezo.lock.exit_service".equals(intent.getAction())) {
				String pack = service.getApplicationInfo().packageName;
				String target = intent.getStringExtra("pack");
				// A missing or different "pack" extra leaves the service running.
				if ((target != null) && (target.equals(pack))) {
					service.stopSelf();
				}
			} else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
				// Current downloads are cancelled before pending ones are retried, then wifi takes
				// precedence over mobile; with neither network, only the retry runs.
				SceneManager.getInstance().cancelDownloads();
				SceneManager.getInstance().retryPendingDownloads(service.getApplicationContext());
				if (NetworkUtils.isWifiConnected(service.getApplicationContext()))
					SceneManager.getInstance().startWifiUpdate();
				else if (NetworkUtils.isMobileConnected(service.getApplicationContext()))
					SceneManager.getInstance().flushUpdateQueue();
			} else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
				SceneManager.getInstance().retryPendingDownloads(service.getApplicationContext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
