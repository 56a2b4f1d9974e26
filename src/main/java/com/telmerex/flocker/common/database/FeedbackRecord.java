/*
 * Holds one feedback message and its reply: an id, the two timestamps, a reply status and both
 * texts. It converts them into ContentValues keyed by column name for a provider insert or update.
 */
package com.telmerex.flocker.common.database;

import android.content.ContentValues;

public final class FeedbackRecord {
	
	private long msgId;
	private long feedbackTime;
	private long replyTime;
	/**
	 * Has a setter but no getter, so it leaves the record only through toContentValues.
	 */
	private int replyStatus;
	private String feedbackContent;
	private String replyContent;

	public final long getMsgId() {
		return msgId;
	}

	public final void setReplyStatus(int replyStatus) {
		this.replyStatus = replyStatus;
	}

	public final void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public final void setFeedbackContent(String feedbackContent) {
		this.feedbackContent = feedbackContent;
	}

	public final String getFeedbackContent() {
		return feedbackContent;
	}

	public final void setFeedbackTime(long feedbackTime) {
		this.feedbackTime = feedbackTime;
	}

	public final void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public final String getReplyContent() {
		return replyContent;
	}

	public final void setReplyTime(long replyTime) {
		this.replyTime = replyTime;
	}

	public final long getFeedbackTime() {
		return feedbackTime;
	}

	public final long getReplyTime() {
		return replyTime;
	}

	/**
	 * Writes all six fields on each call. A record whose reply was never set therefore stores null
	 * reply_content and 0 for reply_time and reply_status.
	 */
	public final ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("msg_id", msgId);
		values.put("feedback_content", feedbackContent);
		values.put("reply_content", replyContent);
		values.put("feedback_time", feedbackTime);
		values.put("reply_time", replyTime);
		values.put("reply_status", replyStatus);
		return values;
	}

}
