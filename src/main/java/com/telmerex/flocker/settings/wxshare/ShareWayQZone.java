package com.telmerex.flocker.settings.wxshare;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.Tencent;

/**
 * 说明：分享到QQ空间（腾讯账号授权）；shareType 1 为纯文字 <br>
 */
public final class ShareWayQZone extends ShareProvider {
	/**
	 * Every construction replaces this shared static client.
	 */
	public static Tencent client;

	public ShareWayQZone(Activity activity, ShareCallback callback) {
		super(activity, callback);
		client = Tencent.createInstance("YOUR_TENCENT_APP_ID", activity);
	}

	@Override
	public boolean isAuthorized() {
		// Same keys as ShareWayTencentWeibo, so one Tencent login serves both.
		return hasToken("tecent_token", "tecent_expires_in");
	}

	@Override
	public void authorize() {
		client.login(activity, "all", new TencentAuthListener(this, 5));
	}

	@Override
	public void send() {
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("summary", text);
		params.putString("targetUrl", linkUrl);
		// shareType 1 sends text only, without the local image.
		if (shareType != 1) {
			params.putString("imageLocalUrl", imagePath);
		}
		client.shareToQzone(activity, params, new TencentShareListener(this));
	}
}
