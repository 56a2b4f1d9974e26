/*
 * Task-pool job submitted by FeedbackReplyManager.loadLocalReplies; it does the same as
 * ReplyFetchCallback and needs a network connection and a stored user id before requesting replies
 * from the last notice id.
 */
package com.brilezo.lock.net;

import android.text.TextUtils;

import com.brilezo.lock.storage.ActSettings;
import com.brilezo.lock.storage.MessageStore;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.locker.api.dtd.GetSysReplyResult;

final class ReplyRetryCallback implements RunnerCallback {
	final FeedbackReplyManager owner;

	ReplyRetryCallback(FeedbackReplyManager owner) {
		this.owner = owner;
	}

	@Override
	public void execute(Pair task) {
		if (!NetworkUtils.isNetworkAvailable(FLockerApp.appContext)) {
			return;
		}
		try {
			final ActSettings store = new ActSettings(FLockerApp.appContext);
			String userId = store.getName();
			store.release();
			// An empty user id means UserLoginManager has not stored one yet, so the retry does
			// nothing and the snapshot is not compared.
			if (!TextUtils.isEmpty(userId)) {
				
				final MessageStore messageStore = new MessageStore(FLockerApp.appContext);
				// Written by FeedbackReplyManager.onSuccess as the highest recent unanswered id
				// minus one.
				long messageId=messageStore.getLastNoticeId();
				messageStore.release();
				LockerApi.getFeedbackReplies(owner, userId, messageId, GetSysReplyResult.class);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
