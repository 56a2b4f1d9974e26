package com.telmerex.flocker.settings.wxshare;

import android.app.Activity;

import com.sina.weibo.SinaWeibo;

/**
 * 说明：分享到新浪微博（先 SSO 授权） <br>
 */
public final class ShareWayWeibo extends ShareProvider {
	/**
	 * One SSO handler is shared by all instances.
	 */
	public static SinaWeibo ssoHandler = new SinaWeibo();

	public ShareWayWeibo(Activity activity, ShareCallback callback) {
		super(activity, callback);
	}

	@Override
	public boolean isAuthorized() {
		return hasToken("sina_token", "sina_expires_in");
	}

	@Override
	public void authorize() {
		// Only success is handled here: the token is saved and type 0 reported.
		ssoHandler.authorize(new SinaWeibo.AuthListener() {
			@Override
			public void onAuthorized(String token, long expiresInSeconds) {
				saveToken("sina_token", token, "sina_expires_in", expiresInSeconds);
				authorized(0);
			}
		});
	}

	@Override
	public void send() {
		String token = com.telmerex.flocker.common.PrefsUtil.getInstance(activity).getString("sina_token", "");
		// Null text becomes empty, and the link follows a space. For example, "hi" and link L give
		// "hi L".
		String content = text == null ? "" : text;
		if (linkUrl != null) {
			content = content + " " + linkUrl;
		}
		// The post result is reported straight away; a failure carries empty error text.
		shared(ssoHandler.post(token, content, imagePath), "");
	}
}
