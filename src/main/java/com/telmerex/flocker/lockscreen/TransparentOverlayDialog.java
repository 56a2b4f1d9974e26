package com.telmerex.flocker.lockscreen;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

public final class TransparentOverlayDialog extends Dialog {
	private Activity activity = null;

	public TransparentOverlayDialog(Activity activity) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		this.activity = activity;
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.dimAmount = 0.0F;
		params.width = 0;
		params.height = 0;
		params.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(params);
		getWindow().setFlags(32, 0xffffff);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	public final boolean dispatchKeyEvent(KeyEvent event) {
		return activity.dispatchKeyEvent(event);
	}

	public final boolean onTrackballEvent(MotionEvent event) {
		return activity.onTrackballEvent(event);
	}

	public final void onWindowFocusChanged(boolean hasFocus) {
		activity.onWindowFocusChanged(hasFocus);
	}

}
