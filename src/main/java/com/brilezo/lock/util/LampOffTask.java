/*
 * Performs the same torch-off sequence as LampOffListener, but as a Runnable that CameraFlash
 * starts on its own thread for one device model.
 */
package com.brilezo.lock.util;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;

import com.brilezo.lock.config.AppConfig;

final class LampOffTask implements Runnable {

	@Override
	public final void run() {
		if (!CameraFlash.torchOn) {
			try {
				if (CameraFlash.camera != null) {
					CameraFlash.camera.release();
					CameraFlash.camera = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Clearing the flag first keeps the state reading off even if the hardware calls below
			// fail.
			CameraFlash.torchOn = false;
			if (CameraFlash.camera != null) {
				Camera.Parameters params = CameraFlash.camera.getParameters();
				try {
					if (params != null) {
						params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						CameraFlash.camera.setParameters(params);
					}
					CameraFlash.camera.stopPreview();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (CameraFlash.camera != null) {
					CameraFlash.camera.release();
				}

				CameraFlash.camera = null;
				if (Build.VERSION.SDK_INT > 11) {
					if (CameraFlash.previewTexture != null) {
						CameraFlash.previewTexture.release();
					}
					CameraFlash.previewTexture = null;
				}
				// The lamp-change broadcast is sent only after an open camera was shut down, not
				// when the torch was already off.
				if (null != AppConfig.context) {
					Intent intent = new Intent("com.brilezo.lock.lamp.change");
					AppConfig.context.sendBroadcast(intent);
				}
			}
		}	
	}
}
