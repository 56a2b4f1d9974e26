package com.telmerex.flocker.lockscreen;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.service.CameraService;
import com.brilezo.lock.storage.QqMusicStore;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.settings.ShareDialogActivity;

/**
 * CoreService's handler: carries out what the lock screen hands over when it unlocks (open the
 * call log, the messages, the camera, share, SMS, phone, QQ Music), the screen-off and
 * after-unlock checks, the SMS and call-log refreshes and the location fixes.
 */
final class CoreHandler extends Handler {
    static final int MSG_CALL_LOG = 8;
    static final int MSG_SMS_THREAD = 9;
    static final int MSG_CAMERA = 0x030001;
    static final int MSG_SHARE = 0x030003;
    static final int MSG_SMS = 0x030004;
    static final int MSG_PHONE = 0x030005;
    static final int MSG_CHECK_UNLOCK = 0x030006;
    static final int MSG_CHECK_LOCK = 0x030007;
    static final int MSG_QQMUSIC = 0x030010;
    static final int MSG_QQMUSIC_INSTALL = 0x030011;
    static final int MSG_SCREEN_OFF = 0x040001;
    static final int MSG_WATCHDOG = 0x050001;
    static final int MSG_LOCATION = 0x060001;

    CoreService service;

    CoreHandler(CoreService service) {
        this.service = service;
    }

    final void release() {
        removeCallbacksAndMessages(null);
        service = null;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (service == null) {
            return;
        }
        try {
            switch (msg.what) {
                case MSG_CALL_LOG: {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setType(CallLog.Calls.CONTENT_TYPE);
                    unlockInto(intent);
                    break;
                }
                case MSG_SMS_THREAD: {
                    Intent source = (Intent) msg.obj;
                    Intent intent;
                    long threadId = source != null ? source.getLongExtra("thread_id", -1) : -1;
                    if (threadId > 0) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("content://mms-sms/conversations/" + threadId));
                    } else {
                        intent = new Intent(Intent.ACTION_MAIN);
                        intent.setType("vnd.android-dir/mms-sms");
                    }
                    unlockInto(intent);
                    break;
                }
                case MSG_CAMERA:
                    unlockInto(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
                    service.startService(new Intent(service, CameraService.class));
                    break;
                case MSG_SHARE: {
                    Intent source = (Intent) msg.obj;
                    Intent intent = new Intent(service, ShareDialogActivity.class);
                    if (source != null) {
                        intent.putExtras(source);
                    }
                    unlockInto(intent);
                    break;
                }
                case MSG_SMS: {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setType("vnd.android-dir/mms-sms");
                    unlockInto(intent);
                    break;
                }
                case MSG_PHONE:
                    unlockInto(new Intent(Intent.ACTION_DIAL));
                    break;
                case MSG_CHECK_UNLOCK:
                    AppConfig.pendingUpdateFlag = 0;
                    AppConfig.lastUpdateTime = System.currentTimeMillis();
                    break;
                case MSG_CHECK_LOCK:
                    AppConfig.pendingSyncFlag = 0;
                    AppConfig.lastSyncTime = System.currentTimeMillis();
                    break;
                case MSG_QQMUSIC: {
                    QqMusicStore store = new QqMusicStore(service);
                    String pkg = store.getPageName(service);
                    store.release();
                    Intent intent = TextUtils.isEmpty(pkg) ? null
                            : service.getPackageManager().getLaunchIntentForPackage(pkg);
                    if (intent != null) {
                        unlockInto(intent);
                    } else {
                        LockscreenActivity.hide2();
                    }
                    break;
                }
                case MSG_QQMUSIC_INSTALL:
                    LockscreenActivity.hide2();
                    AppUtils.installApk(AppUtils.getUpdateApkFile(), service);
                    break;
                case MSG_SCREEN_OFF:
                    if (AppConfig.intentSender != null) {
                        AppConfig.intentSender.releaseFastAppView();
                    }
                    break;
                case MSG_WATCHDOG:
                    if (CoreService.isSelfFinished() && LockscreenActivity.getInstance() != null
                            && com.telmerex.flocker.common.AppUtils.isTopActivity(service, service.getPackageName(),
                            LockscreenActivity.class.getName())) {
                        LockscreenActivity.hide2();
                    }
                    break;
                case MSG_LOCATION:
                    notifyLocation((String) msg.obj);
                    break;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /** Hides the lock screen and opens the given screen above it. */
    private void unlockInto(Intent intent) {
        LockscreenActivity.hide2();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            service.startActivity(intent);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void notifyLocation(String city) {
        int n = service.callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                service.callbacks.getBroadcastItem(i).onLocationUpdate(city);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        service.callbacks.finishBroadcast();
    }
}
