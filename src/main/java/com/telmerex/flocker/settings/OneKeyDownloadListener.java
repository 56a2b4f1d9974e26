/*
 * On the positive button, copies a bundled APK asset into a Down folder on external storage and
 * starts its installation. A toast is shown when the copy fails or no storage is mounted. Any
 * button then dismisses the dialog and finishes the activity.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;
import android.net.Uri;

import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.settings.function.DialogUtils;

import java.io.File;

final class OneKeyDownloadListener implements DialogInterface.OnClickListener {
	final OneKeyCheckActivity activity;
	OneKeyDownloadListener(OneKeyCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			final Uri data = Uri.parse("file:///android_asset/apk/DockOneLock.apk");
			if (AppUtils.isSdCardMounted()) {
				final File configDir = AppUtils.ensureDir("/DockLock_Full/Down/");
				if (!configDir.exists()) {
					configDir.mkdirs();
				}
				final File down = new File(configDir, "onelock.apk");
				// The asset is copied only when no file of that name is present yet, so an earlier
				// copy is reused.
				if (!down.exists()) {
					// 复制onelock
					boolean b = AppUtils.copyAssetFile("apk/DockOneLock.apk", down.getAbsolutePath(), activity.getApplicationContext());
					if (!b) {
						DialogUtils.showToast(activity, R.string.onelockcopyfail);
					}
				}
				// Checked again so a failed copy skips installation instead of installing a file
				// that is not there.
				if (down.exists()) {
					AppUtils.installApk(down, activity.getApplicationContext());
				}
			} else {
				DialogUtils.showToast(activity, R.string.sdcardinvalid);
			}
		}
		dialog.dismiss();
		activity.finish();
	}
};
