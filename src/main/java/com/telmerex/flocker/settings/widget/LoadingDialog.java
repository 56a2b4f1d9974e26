package com.telmerex.flocker.settings.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 说明：无标题的自定义对话框，内容由 CustomDialogBuilder 设置 <br>
 */
public class LoadingDialog extends Dialog {
	public LoadingDialog(Context context) {
		super(context);
		// A window feature must be requested before content is set, so it is done in the
		// constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
