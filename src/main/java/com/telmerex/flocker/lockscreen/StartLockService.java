package com.telmerex.flocker.lockscreen;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brilezo.lock.storage.FlockerStore;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.util.ComponentToggler;
import com.telmerex.flocker.common.PrefsUtil;

public class StartLockService extends Service {

    public IBinder onBind(Intent intent) {
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getStringExtra("action");
            if ("com.brilezo.lock.open".equals(action)) {
                if (getPackageName().equals(intent.getStringExtra("pack_receiver"))) {
                    PrefsUtil.enableLockscreen(this);
                    FlockerStore flockerStore = new FlockerStore(this);
                    FlockerStore.enableFlocker();
                    flockerStore.setFlockerEnabled(false);
                    AppUtils.sendExitBroadcast(this);
                    ComponentToggler.enableComponent(this,
                            "com.telmerex.flocker.lockscreen.LockscreenReceiver");
                    CoreService.startWithReason(this, action);
                    sendBroadcast(new Intent("com.brilezo.lock.start.success"));
                } else {
                    sendBroadcast(new Intent("com.brilezo.lock.start.fail"));
                }
            }
        }
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

}
