package com.telmerex.flocker.settings.wxshare;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 说明：腾讯账号授权结果：保存 token 与 openid <br>
 */
final class TencentAuthListener implements IUiListener {
	private final ShareProvider provider;

	private final int type;

	TencentAuthListener(ShareProvider provider, int type) {
		this.provider = provider;
		this.type = type;
	}

	@Override
	public void onComplete(JSONObject response) {
		String token = response.optString("access_token");
		// A missing expires_in gives 0, so the saved expiry is now, which hasToken treats as
		// unauthorized.
		long expiresIn = response.optLong("expires_in", 0);
		provider.saveToken("tecent_token", token, "tecent_expires_in", expiresIn);
		// The openid is saved separately under tecent_openid.
		com.telmerex.flocker.common.PrefsUtil.getInstance(provider.activity).edit()
				.putString("tecent_openid", response.optString("openid")).commit();
		provider.authorized(type);
	}

	@Override
	public void onCancel() {
		// Cancel reaches only a callback that implements ShareAuthListener.
		if (provider.callback instanceof ShareAuthListener) {
			((ShareAuthListener) provider.callback).onAuthCancel();
		}
	}

	@Override
	public void onError(UiError error) {
		provider.authFailed(error.errorMessage);
	}
}
