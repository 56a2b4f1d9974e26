package com.brilezo.lock.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.brilezo.lock.fastapp.FastAppActivity;
import com.brilezo.lock.fastapp.FastSpriteController;
import com.brilezo.lock.myview.CBaseView;
import com.brilezo.lock.util.Logger;

/**
 * Message codes: 100 builds the floating lock view once and docks it, 200 opens FastAppActivity,
 * and 300 closes it if it is open.
 */
final class FastAppHandler implements Handler.Callback {
    final FastAppService service;

    FastAppHandler(FastAppService service) {
        this.service = service;
    }

    @Override
    public final boolean handleMessage(Message message) {
        try {
            switch (message.what) {
                case 100:
                    // The view is created and attached only once; later 100 messages only reset
                    // the state and visibility.
                    if (service.lockView == null) {
                        service.lockView = new CBaseView(service);
                        service.lockView.setCanMoved(true);
                        service.lockView.setIsCanVirsualMoved(false);
                        FastSpriteController controller = new FastSpriteController(service.lockView);
                        service.lockView.setViewController(controller);
                        FastAppService.views.add(service.lockView);
                        FastAppService.attachLockView(service, service.lockView);
                    }
                    // Each 100 message returns to the docked state; enabled decides whether the
                    // view shows.
                    service.state = FastAppState.STATE_DOCK;
                    if (service.enabled) {
                        service.showLockView();
                    } else {
                        service.hideLockView();
                    }
                    break;
                case 200:
                    Intent intent = new Intent(service.getApplicationContext(), FastAppActivity.class);
                    // Started from a service context, so the activity needs a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    service.getApplicationContext().startActivity(intent);
                    break;
                case 300:
                    if (FastAppActivity.instance != null) {
                        FastAppActivity.instance.finish();
                    }
                    break;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return true;
    }
}
