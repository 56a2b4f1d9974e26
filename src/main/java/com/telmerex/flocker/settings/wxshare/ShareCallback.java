package com.telmerex.flocker.settings.wxshare;

/**
 * 说明：分享结果回调 <br>
 */
public interface ShareCallback {
	void onShareSuccess();

	/**
	 * The Weibo way passes an empty error text.
	 */
	void onShareFailed(String error);
}
