package com.telmerex.flocker.settings.wxshare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.SendMessageToWX;

/**
 * 说明：分享到微信（好友或朋友圈），通过 WeChatShare；有链接时分享网页，否则分享图片 <br>
 */
public final class SlantType extends ShareProvider {
	/**
	 * Defaults to the friend session; setTimeline switches to the timeline.
	 */
	private int scene = SendMessageToWX.Req.WXSceneSession;

	public SlantType(Activity activity) {
		// No callback, so no share result is reported.
		super(activity, null);
		WeChatShare.register(activity);
	}

	/** 分享到朋友圈 */
	public void setTimeline() {
		scene = SendMessageToWX.Req.WXSceneTimeline;
	}

	@Override
	public void send() {
		// With a link, a web page is shared with an optional thumbnail from imagePath. Otherwise
		// the image alone is shared, and with neither, nothing is sent.
		if (!TextUtils.isEmpty(linkUrl)) {
			Bitmap thumb = TextUtils.isEmpty(imagePath) ? null : BitmapFactory.decodeFile(imagePath);
			WeChatShare.shareWebpage(linkUrl, title, text, thumb, scene);
		} else if (!TextUtils.isEmpty(imagePath)) {
			WeChatShare.shareImage(imagePath, scene);
		}
	}
}
