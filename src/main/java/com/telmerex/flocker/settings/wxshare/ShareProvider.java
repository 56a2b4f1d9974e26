package com.telmerex.flocker.settings.wxshare;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telmerex.flocker.common.PrefsUtil;

/**
 * 说明：一种分享方式：收集要分享的标题、文字、链接和图片，授权后发送 <br>
 */
public abstract class ShareProvider {
	/**
	 * Can be replaced through attach. Token reads and writes use the current activity.
	 */
	protected Activity activity;

	protected final ShareCallback callback;

	protected String title;

	protected String text;

	protected String linkUrl;

	protected String imagePath;

	/**
	 * ShareWayQZone reads shareType; value 1 means text only.
	 */
	protected int shareType;

	protected int sceneId;

	protected ShareProvider(Activity activity, ShareCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public final void attach(Activity activity) {
		this.activity = activity;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public final void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public final void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public final void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	/** 已授权，可以发送 */
	public boolean isReady() {
		return isAuthorized();
	}

	/** 未授权时先去授权 */
	public void notReady() {
		authorize();
	}

	public boolean isAuthorized() {
		// By default a way counts as always authorized, and authorize does nothing.
		return true;
	}

	public void authorize() {
	}

	public abstract void send();

	/** 保存的授权（token 与到期时间） */
	protected final boolean hasToken(String tokenKey, String expiresKey) {
		SharedPreferences prefs = PrefsUtil.getInstance(activity);
		String token = prefs.getString(tokenKey, "");
		long expires;
		try {
			// Expiry is stored as a millisecond time string. A missing or unparsable value counts
			// as 0, which is already past.
			expires = Long.parseLong(prefs.getString(expiresKey, "0"));
		} catch (NumberFormatException e) {
			expires = 0;
		}
		// Needs both a nonempty token and an expiry still in the future.
		return !TextUtils.isEmpty(token) && expires > System.currentTimeMillis();
	}

	protected final void saveToken(String tokenKey, String token, String expiresKey, long expiresInSeconds) {
		// Seconds are turned into an absolute time in milliseconds. For example, 3600 gives now +
		// 3,600,000.
		PrefsUtil.getInstance(activity).edit().putString(tokenKey, token)
				.putString(expiresKey, String.valueOf(System.currentTimeMillis() + expiresInSeconds * 1000)).commit();
	}

	protected final void authorized(int type) {
		// Auth results reach only a callback that also implements ShareAuthListener. A null
		// callback fails instanceof and is skipped.
		if (callback instanceof ShareAuthListener) {
			((ShareAuthListener) callback).onAuthSuccess(type);
		}
	}

	protected final void authFailed(String error) {
		if (callback instanceof ShareAuthListener) {
			((ShareAuthListener) callback).onAuthFailed(error);
		}
	}

	protected final void shared(boolean ok, String error) {
		// With a null callback, as in SlantType, results are dropped.
		if (callback != null) {
			if (ok) {
				callback.onShareSuccess();
			} else {
				callback.onShareFailed(error);
			}
		}
	}
}
