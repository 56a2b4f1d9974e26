/*
 * When a countdown task fires, asks ExitHandler's scene refresher to refresh, printing any
 * exception instead of throwing it.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.TaskListener;

final class SceneRefreshListener implements TaskListener {

	@Override
	public void onTrigger(CountdownTask task) {
		try { 
			ExitHandler.getSceneRefresher().refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
