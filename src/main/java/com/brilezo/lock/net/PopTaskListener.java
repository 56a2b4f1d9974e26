/*
 * Timer trigger for the newPopApp task: it starts a refresh with no listener and logs any
 * exception.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.TaskListener;

final class PopTaskListener implements TaskListener {

	@Override
	public final void onTrigger(CountdownTask task) {
		try {
			AppDataLoader.getInstance().refreshAppData(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
