/*
 * Reacts to the outcome of a QQ share started from ShareQQActivity. Success shows a toast, and
 * failure shows a toast with the SDK's error message. In each case, including cancel, the activity
 * is finished.
 */
package com.telmerex.flocker.settings;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.settings.function.DialogUtils;
import com.tencent.tauth.UiError;

final class ShareQQCallback extends ShareQQListenerBase {
	
	final ShareQQActivity activity2;

    ShareQQCallback(ShareQQActivity activity) {
    	super(activity, (byte) 0);
        activity2 = activity;
    }
	
	@Override
	protected final void onShareSuccess() {
		DialogUtils.showToast(activity2, R.string.share_success);
	    activity2.finish();
	}

	@Override
	public final void onCancel() {
		activity2.finish();
	}

	@Override
	public final void onError(UiError uiErro) {
		DialogUtils.showToast(activity2, activity2.getString(R.string.share_fail) + uiErro.errorMessage);
        activity2.finish();
	}

}
