package com.telmerex.flocker.settings.wxshare;

/**
 * 说明：分享账号授权结果回调，type 为分享方式（0 新浪微博，1 腾讯微博，5 QQ空间） <br>
 */
public interface ShareAuthListener {
	/**
	 * type is the value passed to ShareProvider.authorized.
	 */
	void onAuthSuccess(int type);

	void onAuthFailed(String error);

	void onAuthCancel();
}
