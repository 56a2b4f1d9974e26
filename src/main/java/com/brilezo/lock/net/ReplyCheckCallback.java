/*
 * Listener for the repeating "HasReply" task: each trigger calls
 * FeedbackReplyManager.loadLocalReplies, printing any exception.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.TaskListener;

final class ReplyCheckCallback implements TaskListener {

	@Override
	public void onTrigger(CountdownTask task) {
		try {
			final FeedbackReplyManager req = FeedbackReplyManager.getInstance();
			req.loadLocalReplies();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
