/*
 * Runs an app update flow selected by the integer action extra of the starting intent. Depending
 * on the action, onCreate checks for updates, asks whether to cancel a running task, installs the
 * downloaded apk or shows the update dialog, and it finishes at once when the intent has no
 * extras. Update checks first pass checkNetworkAndWarn, then show a loading dialog and ask
 * UpdateChecker, whose onCheckResult callback posts a VersionCheckRunnable to the UI thread.
 * VersionDownStore, keyed by downloadId, supplies each entry's state, path, URL and version name.
 */
package com.telmerex.flocker.settings;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppConfig;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.settings.function.DialogUtils;
import com.telmerex.flocker.settings.widget.LoadingDialog;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.net.UpdateChecker;
import com.brilezo.lock.net.UpdateListener;
import com.brilezo.lock.storage.VersionDownStore;

import java.io.File;

public class VersionDownloadActivity extends BaseActivity
	implements DialogInterface.OnCancelListener, UpdateListener {
    /**
     * Set by showLoadingDialog and cleared by dismissLoadingDialog; cancelling the dialog finishes
     * the activity through onCancel.
     */
    LoadingDialog progressDialog;
    /**
     * Key used for VersionDownStore lookups and the id of the notification that is cancelled
     * before installing.
     */
    int downloadId = 100;
    /**
     * Set to true by action 5 and to false by action 1; selects fullmsghandlermsg6 instead of
     * msghandlermsg6 as the confirm label.
     */
    public boolean fullVersion = false;
    String appStoreApkPath = AppConfig.storageRoot
	    + "/DockLock_Full/360appstore.apk";
    String updateApkPath = AppConfig.storageRoot
	    + "/DockLock_Full//update.apk";

    /**
     * Setting the field to null afterwards makes a second call do nothing.
     */
    static void dismissLoadingDialog(VersionDownloadActivity activity) {
	if (activity.progressDialog != null) {
	    activity.progressDialog.dismiss();
	    activity.progressDialog = null;
	}
    }

    // Returns true when a warning dialog was shown instead of going on.
    private boolean checkNetworkAndWarn(Activity activity) {
	boolean warned = false;
	// The checks run in order and only the first failing one shows a dialog: no network, then low
	// battery while the warning preference is on, then no Wi-Fi while the Wi-Fi-only preference is
	// on.
	if (!NetworkUtils.isNetworkAvailable(activity)) {
	    DialogUtils.showDialog(this, activity.getString(R.string.brilezo_opennet),
		    activity.getResources().getString(R.string.tip_feedback_notopen),
		    activity.getString(R.string.brilezo_setnet),
		    activity.getString(R.string.cancel), null,
		    new VersionDownloadWifiListener(this, activity), false);
	    warned = true;
	} else if (AppUtils.isBatteryLow()
		&& PrefsUtil.isLowBatteryWarnEnabled(FLockerApp.appContext)) {
	    // The message is formatted with 15 and a percent sign as its two arguments.
	    DialogUtils.showDialog(this, activity.getString(R.string.brilezo_warn),
		    String.format(activity.getString(R.string.brilezo_lowbatterytip),
			    Integer.valueOf(15), "%"),
		    activity.getString(R.string.brilezo_iknow),
		    activity.getString(R.string.brilezo_inowsetnet), null,
		    new VersionDownloadSettingsListener(this, activity), false);
	    warned = true;
	} else if (!NetworkUtils.isWifiConnected(activity)
		&& PrefsUtil.isConnectByWifiEnabled(activity)) {
	    DialogUtils.showDialog(activity, activity.getString(R.string.brilezo_app_data_title),
		    activity.getString(R.string.scene_dialog_isclosewifi),
		    activity.getString(R.string.scene_dialog_closewifi),
		    activity.getString(R.string.setting_dialog_cancel), null,
		    new VersionDownloadWifiDisableListener(this, activity), false);
	    warned = true;
	}
	return warned;
    }

    private void showLoadingDialog() {
	progressDialog = DialogUtils.showTextDialog(this,
		getString(R.string.process_loading),
		getString(R.string.process_wait), true);
	// Registering this activity as the cancel listener sends cancellation to onCancel, which
	// finishes the activity.
	progressDialog.setOnCancelListener(this);
    }

    // Already downloaded: install; still downloading: notify and leave; otherwise offer the update.
    static void handleUpdateFound(VersionDownloadActivity activity) {
	VersionDownStore versionDownStore = new VersionDownStore(activity);
	if (versionDownStore.getVersionInt(activity.downloadId) == 4) {
	    activity.installOrOpenApk();
	} else if (versionDownStore.getVersionInt(activity.downloadId) == 2
		&& VersionDownService.downloadTasks != null
		&& VersionDownService.downloadTasks.get("" + activity.downloadId) != null) {
	    // Reached only when the state is 2 and VersionDownService.downloadTasks holds a task under
	    // the id in string form, for example "100"; otherwise the update dialog is offered.
	    DialogUtils.showToast((Context) activity, R.string.loading);
	    activity.finish();
	} else {
	    activity.showUpdateDialog();
	}
	// The store is closed after whichever branch ran; installOrOpenApk opens its own store.
	versionDownStore.close();
    }

    final void showUpdateDialog() {
	StringBuffer sb = new StringBuffer();
	VersionDownStore versionDownStore = new VersionDownStore(this);
	String path = versionDownStore.getPath(downloadId);
	String title = getString(R.string.updatevesion)
		+ versionDownStore.getVersionName(downloadId);
	// A null or empty path finishes the activity without showing any dialog.
	if (TextUtils.isEmpty(path)) {
	    this.finish();
	    return;
	} else {
	    // Carriage returns are stripped, so "a\r\nb" becomes "a\nb" in the dialog body.
	    String temp = path.replace("\r", "");
	    sb.append(title);
	    sb.append("\n");
	    sb.append(temp);
	    String title_str = getString(R.string.app_name)
		    + getString(R.string.msghandlermsg5);

	    String ok = getString(fullVersion
		    ? R.string.fullmsghandlermsg6
		    : R.string.msghandlermsg6);
	    String cancel = getString(R.string.msghandlermsg7);

	    // State 4 replaces either confirm label with msghandlermsg8.
	    if (versionDownStore.getVersionInt(downloadId) == 4) {
		ok = getString(R.string.msghandlermsg8);
	    }
	    versionDownStore.close();
	    DialogUtils.showDialog(this, title_str, sb.toString(), ok, cancel,
		    null, new VersionDownloadConfirmListener(this), false);
	}
    }

    public final void installOrOpenApk() {
	if (AppUtils.isExternalStorageMounted()) {
	    VersionDownStore versionDownStore = new VersionDownStore(this);
	    // The file name is the last path segment of the stored URL; for example, a URL ending in
	    // /files/app.apk gives app.apk, which is then looked up in the directory returned by
	    // ensureDir.
	    String name = versionDownStore.getUrl(downloadId)
		    .substring(
			    versionDownStore.getUrl(downloadId).lastIndexOf("/") + 1,
			    versionDownStore.getUrl(downloadId).length());
	    File path = com.brilezo.lock.util.AppUtils.ensureDir("/DockLock_Full/Down/");
	    File file = new File(path, name);
	    if (!file.exists()) {
		// A missing file resets the stored state to 0 and shows the pageerror toast instead of
		// installing.
		versionDownStore.setVersionInt(downloadId, 0);
		DialogUtils.showToast((Context) this, R.string.pageerror);
	    } else {
		NotificationManager mNM = (NotificationManager) this
			.getSystemService(Context.NOTIFICATION_SERVICE);
		// The download's notification is cancelled before the package installer is started with
		// the apk's file URI.
		mNM.cancel(downloadId);

		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
			"application/vnd.android.package-archive");
		startActivity(intent);
	    }
	    versionDownStore.close();
	} else {
	    DialogUtils.showToast((Context) this, R.string.sdnotfind);
	}
	// The activity finishes on every path, including right after starting the installer.
	this.finish();
    }

    @Override
    public final void onCheckResult(boolean hasupdate) {
	// Posting through runOnUiThread lets VersionCheckRunnable touch views whichever thread
	// delivers the result.
	runOnUiThread(new VersionCheckRunnable(this, hasupdate));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
	this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Intent intent = getIntent();
	Bundle extras = intent.getExtras();
	if (extras != null) {
	    // Actions 1 and 5 differ only in fullVersion and in calling fetchUpdate rather than
	    // checkUpdate. Either is skipped when checkNetworkAndWarn has already shown a dialog.
	    if (intent.getExtras().getInt("action") == 1) {
		if (!checkNetworkAndWarn(this)) {
		    fullVersion = false;
		    showLoadingDialog();
		    UpdateChecker.getInstance().fetchUpdate(this);
		}
	    } else if (intent.getExtras().getInt("action") == 5) {
		fullVersion = true;
		if (!checkNetworkAndWarn(this)) { // 判断此时手机是否联通网络
		    showLoadingDialog();
		    UpdateChecker.getInstance().checkUpdate(this);
		}
	    } else if (intent.getExtras().getInt("action") == 2) {
		// Action 2 asks, through VersionDownloadCancelListener, whether to delete the task, with
		// the app name in both the title and the message.
		String name = getString(R.string.app_name);
		DialogUtils.showDialog(this, name,
			String.format(getString(R.string.deletetaskmessage), name),
			getString(R.string.deletetask),
			getString(R.string.deleteback), null,
			new VersionDownloadCancelListener(this), false);
	    } else if (intent.getExtras().getInt("action") == 3) {
		installOrOpenApk();
	    } else if (intent.getExtras().getInt("action") == 4) {
		showUpdateDialog();
	    }
	} else {
	    // Without extras there is no action to run, so the activity closes.
	    finish();
	}
    }
}
