/*
 * Listener for the repeating "getSyStemMsg" task: each trigger asks SystemMessageManager to
 * request new messages, printing any exception.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.TaskListener;

final class MessageFetchCallback implements TaskListener {

	@Override
	public void onTrigger(CountdownTask task) {
		try {
			final SystemMessageManager req = SystemMessageManager.getInstance();
			req.requestMessages();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
