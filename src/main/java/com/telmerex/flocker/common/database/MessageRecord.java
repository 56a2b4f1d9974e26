/*
 * Holds one message: an id, a creation time, a title, body text, and an action code with its
 * parameter string. It converts them into ContentValues for MessageDao inserts, and
 * MessageDao.queryAll fills the same six fields back from columns with the same keys.
 */
package com.telmerex.flocker.common.database;

import android.content.ContentValues;

public final class MessageRecord {

	private long msgId;
	private long createTime;
	private String title;
	private String content;
	private int action;
	private String actionParams;

	public final long getMsgId() {
		return msgId;
	}

	public final void setAction(int action) {
		this.action = action;
	}

	public final void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getTitle() {
		return title;
	}

	public final void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getContent() {
		return content;
	}

	public final void setActionParams(String actionParams) {
		this.actionParams = actionParams;
	}
	
	public final int getAction() {
		return action;
	}

	public final String getActionParams() {
		return actionParams;
	}

	public final ContentValues toContentValues() {
		ContentValues values = new ContentValues();

		values.put("msg_id", msgId);
		values.put("title", title);
		values.put("content", content);
		values.put("action", action);
		values.put("action_params", actionParams);
		// The key is createtime with no underscore, which is the name MessageDao.queryAll reads,
		// so the two must change together.
		values.put("createtime", createTime);

		return values;
	}

}
