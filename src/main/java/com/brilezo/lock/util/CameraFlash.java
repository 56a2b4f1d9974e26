/*
 * Drives the camera flash as a torch through static state shared with LampOffListener and
 * LampOffTask: the open Camera, the torchOn flag and the preview texture. turnOnFlash opens the
 * camera, points its preview at a bare SurfaceTexture, sets torch mode, starts the preview and
 * broadcasts a lamp-change intent; dispatchLampOff hands the reverse steps to a new thread or to
 * the task pool.
 */
package com.brilezo.lock.util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.widget.Toast;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.DeviceHelper;

@SuppressLint("NewApi")
public  final  class CameraFlash {
	static Camera camera = null;
	private static boolean flashAvailable = false;
	private static boolean flashChecked = false;
	public static boolean cameraAvailable = true;
	public static boolean torchOn = false;
	static SurfaceTexture previewTexture = null;

	public static void detectFlashFeature() {
		try {
			// flashChecked is set before scanning, so detection runs at most once; with no
			// AppConfig.context nothing is checked and a later call can try again.
			if (null != AppConfig.context && !flashChecked) {
				flashChecked = true;
				FeatureInfo[] arr = AppConfig.context.getPackageManager()
						.getSystemAvailableFeatures();
				for (FeatureInfo info : arr) {
					if (PackageManager.FEATURE_CAMERA_FLASH.equals(info.name)) {
						flashAvailable = true;
					}
				}
				if(!AppConfig.context.getPackageManager().hasSystemFeature("android.hardware.camera")){
					cameraAvailable = false;
				}
			}
		} catch (Exception e) {
		}
	}

	@SuppressLint("NewApi")
	/**
	 * 打开手电筒状态
	 */
	public static void turnOnFlash() {
		// The toast appears only after detection ran and found no flash; the code still goes on to
		// try the torch.
		if (!flashAvailable && flashChecked) {
			try {
				if (null != AppConfig.context) {
					Toast.makeText(AppConfig.context,
							AppUtils.getStringSafe(AppConfig.context, R.string.notflash),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (!torchOn) {
			if (camera == null) {
				try {
					camera = Camera.open();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Camera.Parameters params = null;
			if (camera != null)
				params = camera.getParameters();
			else
				return;
			if (params == null) {
				camera.stopPreview();
				camera.release();
			} else {
				try {
					if (Build.VERSION.SDK_INT > 11) {
						try {
							// A preview target must be set before startPreview, so an unattached
							// texture serves as one.
							previewTexture = new SurfaceTexture(0);
							camera.setPreviewTexture(previewTexture);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(params);
					camera.startPreview();
					if (null != AppConfig.context) {
						Intent intent = new Intent("com.brilezo.lock.lamp.change");
						AppConfig.context.sendBroadcast(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// torchOn becomes true even if setting torch mode threw, so further calls return
				// early until a lamp-off step clears it.
				torchOn = true;
			}
		}
	}

	public static void dispatchLampOff() {
		// One device model value gets a fresh thread; the rest queue a LampOffListener on the task
		// pool tagged "lampturnoff", and nothing happens if that pool is null.
		if (DeviceHelper.getDeviceModel() == 65537) {
			new Thread(new LampOffTask()).start();
		} else {
			if (AppConfig.taskPool != null) {
				AppConfig.taskPool.submit(null, "lampturnoff",
						new LampOffListener());
			}
		}
	}

	public static void onLampTimeout() {
		dispatchLampOff();
	}

	public static void onLampCancel() {
		dispatchLampOff();
	}
}
