/*
 * Shows a delete-task confirmation dialog and routes messages to a NotificationHandler, which
 * calls showDeleteTaskDialog for what 1001. Its three dialog listeners read and clear activity,
 * dialog and resultCode on this object directly.
 */
package com.brilezo.lock.net;

import android.app.Activity;
import android.os.Message;

import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.settings.widget.CustomDialogBuilder;
import com.telmerex.flocker.settings.widget.LoadingDialog;

/**
 * 删除任务对话框与通知消息的控制器
 *
 */
public final class DeleteTaskDialogController {
	Activity activity;
	LoadingDialog updateCheckDialog;
	LoadingDialog dialog;
	/**
	 * Stays -1 until a message sets it; the listeners finish the activity only on 2000.
	 */
	int resultCode = -1;
	private boolean useQqName;
	
	/**
	 * 通知消息的Handler
	 */
	private NotificationHandler handler = new NotificationHandler(this);

	/**
	 * Reads msg.arg1 as the result code, msg.obj as the host Activity, and msg.arg2 == 1 as a
	 * request to use the qqnames string instead of the app name for both title and message.
	 */
	public final void showDeleteTaskDialog(Message msg) {
		try {
			dialog = null;
			resultCode = msg.arg1;
			final Activity activity = (Activity) msg.obj;
			final boolean qqname = msg.arg2 == 1; 
			DeleteTaskDialogController.this.activity = activity;
			DeleteTaskDialogController.this.useQqName = qqname;

				
				if (dialog == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append(String.format(AppUtils.getStringSafe(AppConfig.context,R.string.deletetaskmessage), (qqname?AppUtils.getStringSafe(AppConfig.context,R.string.qqnames):AppUtils.getStringSafe(AppConfig.context,R.string.app_name))));
					CustomDialogBuilder btn = new CustomDialogBuilder(
							activity)
							.setTitle(qqname?AppUtils.getStringSafe(AppConfig.context,R.string.qqnames):AppUtils.getStringSafe(AppConfig.context,R.string.app_name))
							.setMessage(buffer.toString())
							.setPositiveButton(AppUtils.getStringSafe(AppConfig.context,R.string.deletetask),
									new DeleteConfirmListener(this));
					btn.setNegativeButton(AppUtils.getStringSafe(AppConfig.context,R.string.deleteback), new DeleteBackListener(this));
					
					btn.setOnCancelListener(new DeleteDismissListener(this));
					
					dialog = btn.create();
					dialog.show();
				}
			
		} catch (Exception e) {
		}
	}
	/**
	 * 发送任务给Handler
	 */
	public final void sendMessage(Message m) {
		// The handler is built when this controller is constructed, so queued messages run on the
		// Looper of the thread that built it.
		if(handler != null){
			handler.sendMessage(m);
		}
	}
}
