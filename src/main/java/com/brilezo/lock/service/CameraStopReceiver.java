package com.brilezo.lock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CameraStopReceiver extends BroadcastReceiver {
    final CameraService service;

    CameraStopReceiver(CameraService paramCameraService) {
        this.service = paramCameraService;
    }

    @Override
    public final void onReceive(Context paramContext, Intent paramIntent) {
        service.stopSelf();
    }
}
