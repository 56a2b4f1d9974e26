/*
 * Adapts the QQ SDK listener for subclasses. A completed call is forwarded to onShareSuccess,
 * which does nothing here, as onCancel and onError also do, and the response JSON is ignored.
 */
package com.telmerex.flocker.settings;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class ShareQQListenerBase implements IUiListener {
	
	final ShareQQActivity activity;

    private ShareQQListenerBase(ShareQQActivity activity) {
        this.activity = activity;
    }

    ShareQQListenerBase(ShareQQActivity activity, byte unused) {
        this(activity);
    }

	@Override
	public void onComplete(JSONObject response) {
		onShareSuccess();
	}
	
	protected void onShareSuccess() {
		
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onError(UiError e) {
		
	}

}
