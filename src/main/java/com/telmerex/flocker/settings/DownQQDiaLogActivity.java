/*
 * Unless the app context is unset or the lock screen is enabled, this sends message 1001 to a
 * DeleteTaskDialogController, with this activity as obj, when the stored QQ music version code is
 * 1. When the lock screen is enabled the activity finishes at once. When the context is unset it
 * returns without finishing.
 */
package com.telmerex.flocker.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.net.DeleteTaskDialogController;
import com.brilezo.lock.storage.FlockerStore;
import com.brilezo.lock.storage.QqMusicStore;
import com.brilezo.lock.util.Logger;

/**
 * 下载QQ音乐、播放器
 */
public class DownQQDiaLogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.init();
		Context context = AppConfig.context;
		if (context == null) { // 如果程序未加载
			return;
		}
		FlockerStore prefs = new FlockerStore(context);
		// 处于屏保时不弹出
		if (!prefs.isFlockerEnabled()) {
			Logger.init();
			QqMusicStore mMusicPreferences = new QqMusicStore(context);
			if(mMusicPreferences.getVersionCode() == 1){
				DeleteTaskDialogController mUtils = new DeleteTaskDialogController();
				Message mMsg = new Message();
				mMsg.what = 1001;
				mMsg.arg1 = 2000;
				mMsg.obj = this;
				mMsg.arg2 = 1;
				mUtils.sendMessage(mMsg);
			}
			// The store is released whether or not the message was sent.
			mMusicPreferences.release();
		}else{
			DownQQDiaLogActivity.this.finish();
		}
		
	}
}
