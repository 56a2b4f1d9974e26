package com.telmerex.flocker.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.util.Logger;

final class LockCommandReceiver extends CoreServiceReceiver {
    final CoreService service7;

    LockCommandReceiver(CoreService service) {
        super(service);
        this.service7 = service;
    }

    public final IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telmerex.flocker.start.lock.screen");
        filter.addAction("com.brilezo.lock.scence.reload");
        return filter;
    }

    public final void onReceive(Context context, Intent intent)
    {
    	  try
          {
            if ("com.telmerex.flocker.start.lock.screen".equals(intent
                    .getAction()))
            {
            		if (AppConfig.intentSender != null) {
            			AppConfig.intentSender.resetLockScreen();
            			AppConfig.intentSender.showDefaultLock();
            		}
            		Intent mIntent = new Intent(service7.getApplicationContext(), LockscreenActivity.class);
        	        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	        service7.startActivity(mIntent);
            }else if ("com.brilezo.lock.scence.reload".equals(intent.getAction())) {
            	if (AppConfig.intentSender != null) {
            		int id = intent.getIntExtra("scenceid", 0);
            		if (id > 0) {
            			AppConfig.intentSender.resetLockScreen();
            			AppConfig.intentSender.showLockScreen(id);
            		}
            	}
            }
          }
          catch (Exception e) {
            Logger.logError("MyBroadcastReceiver action:"
                    + intent.getAction());
            Logger.logException(e);
          }
    }

}
