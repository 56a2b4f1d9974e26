package com.brilezo.lock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Any broadcast this receiver is registered for stops the camera service.
 */
final class CameraStopReceiver extends BroadcastReceiver {
    final CameraService service;

    CameraStopReceiver(CameraService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        service.stopSelf();
    }
}
