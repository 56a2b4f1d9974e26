package com.telmerex.flocker.settings.wxshare;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.Tencent;

/**
 * 说明：分享到腾讯微博（腾讯账号授权） <br>
 */
public final class ShareWayTencentWeibo extends ShareProvider {
	/**
	 * Every construction replaces this shared static client.
	 */
	public static Tencent client;

	public ShareWayTencentWeibo(Activity activity, ShareCallback callback) {
		super(activity, callback);
		client = Tencent.createInstance("YOUR_TENCENT_APP_ID", activity);
	}

	@Override
	public boolean isAuthorized() {
		return hasToken("tecent_token", "tecent_expires_in");
	}

	@Override
	public void authorize() {
		// Type 1 is reported to ShareAuthListener on success.
		client.login(activity, "all", new TencentAuthListener(this, 1));
	}

	@Override
	public void send() {
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("summary", text);
		params.putString("targetUrl", linkUrl);
		// The image is always included, with no shareType check.
		params.putString("imageLocalUrl", imagePath);
		client.shareToQzone(activity, params, new TencentShareListener(this));
	}
}
