package com.telmerex.flocker.settings.wxshare;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 说明：腾讯分享结果 <br>
 */
final class TencentShareListener implements IUiListener {
	private final ShareProvider provider;

	TencentShareListener(ShareProvider provider) {
		this.provider = provider;
	}

	@Override
	public void onComplete(JSONObject response) {
		provider.shared(true, null);
	}

	/**
	 * Cancelling a share reports nothing to the callback.
	 */
	@Override
	public void onCancel() {
	}

	@Override
	public void onError(UiError error) {
		provider.shared(false, error.errorMessage);
	}
}
