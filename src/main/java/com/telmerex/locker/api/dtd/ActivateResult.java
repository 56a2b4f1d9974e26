/*
 * Carries an activation reply on top of BaseResult: a numeric code, a creation time and a user id.
 */
package com.telmerex.locker.api.dtd;

public class ActivateResult extends BaseResult {

	private static final long serialVersionUID = -2409471092964384736L;

	/**
	 * code and createTime are primitive longs, so when never set they read as 0, which can't be
	 * told apart from a real zero.
	 */
	private long code;
	private long createTime;
	private String userId;
	public long getCode() {
		return code;
	}
	public long getCreateTime() {
		return createTime;
	}
	public String getUserId() {
		return userId;
	}
	public void setCode(long code) {
		this.code = code;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
