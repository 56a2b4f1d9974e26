package com.brilezo.lock.service;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.util.CameraFlash;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.lockscreen.LockscreenActivity;

/**
 * Polling loop driven by message codes on the service handler: 500 watches while the camera app is
 * up, 200 records the app then in front, and 100 and 300 push the lock screen back until this app
 * is on top.
 */
final class CameraHandler implements Handler.Callback {
    final CameraService service;

    CameraHandler(CameraService service) {
        this.service = service;
    }

    @Override
    public final boolean handleMessage(Message message) {
        try {
            // A null handler means the service has been torn down, so any queued message is
            // dropped and the loop ends.
            if (service.handler != null) {
                switch (message.what) {
                    case 200:
                        service.targetPackage = service.getTopPackage();
                        service.handler.sendEmptyMessageDelayed(100, 500L);
                        break;
                    case 100:
                        // While the recorded app stays in front, it is checked again every 600 ms;
                        // once it leaves, the lock screen starts and the 300 loop takes over.
                        if (!service.isTargetAppInFront()) {
                            LockscreenActivity.start(service.getApplicationContext());
                            service.handler.sendEmptyMessageDelayed(300, 1000L);
                            if (!service.isOwnAppInFront() && AppConfig.context != null) {
                                Toast.makeText(service.getApplicationContext(), AppUtils.getStringSafe(AppConfig.context, R.string.backlock), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            service.handler.sendEmptyMessageDelayed(100, 600L);
                        }
                        break;
                    case 300:
                        // The lock screen is relaunched every 500 ms until this app is on top;
                        // only then does the service stop and the lamp turn off.
                        if (!service.isOwnAppInFront()) {
                            LockscreenActivity.start(service.getApplicationContext());
                            service.handler.sendEmptyMessageDelayed(300, 500L);
                        } else {
                            service.stopSelf();
                            CameraFlash.onLampCancel();
                        }
                        break;
                    case 500:
                        if (service.isCameraAppInFront()) {
                            service.handler.sendEmptyMessageDelayed(200, 500L);
                        } else {
                            service.targetPackage = service.getTopPackage();
                            // No top package could be read, so it tries again in 500 ms instead of
                            // stopping.
                            if (service.targetPackage == null) {
                                service.handler.sendEmptyMessageDelayed(500, 500L);
                            } else if (service.targetPackage.equals(service.ownPackage)) {
                                service.stopSelf();
                                CameraFlash.onLampCancel();
                            } else if (service.isLauncherInFront()) {
                                LockscreenActivity.start(service.getApplicationContext());
                                service.stopSelf();
                                CameraFlash.onLampCancel();
                                if (AppConfig.context != null) {
                                    Toast.makeText(service.getApplicationContext(), AppUtils.getStringSafe(AppConfig.context, R.string.backlock), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                service.handler.sendEmptyMessageDelayed(500, 500L);
                            }
                        }
                        break;
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
            e.printStackTrace();
        }
        // Always reports the message as handled, even after an exception.
        return true;
    }
}
