/*
 * Handler for DownloadNotifier that turns its message codes into notification changes.
 * MSG_NOTIFY_UPDATE replaces the notification with a plain title and message.
 * MSG_DOWNLOAD_PROGRESS moves the progress bar or, at 100 or more, turns the notification into an
 * install prompt for the downloaded apk. MSG_NOTIFY_DESTROY removes it. It reads and writes the
 * notifier's package-private fields directly, sharing running and notification with
 * ProgressThread.
 */
package com.brilezo.lock.net;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.storage.QqMusicStore;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.PrefsUtil;

import java.io.File;

final class DownloadHandler extends Handler {
    /**
     * 所属的 DownloadNotifier
     */
    private final DownloadNotifier owner;

    /**
     * 构造方法
     */
    DownloadHandler(DownloadNotifier owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
            case (DownloadNotifier.MSG_NOTIFY_UPDATE): {
                // MSG_NOTIFY_DESTROY doubles as the notification ID, so this cancels whatever
                // download notification is showing before a new one is posted under the same ID.
                if (owner.notificationManager != null) {
                    /* 必须重载一次通知 */
                    owner.notificationManager
                            .cancel(DownloadNotifier.MSG_NOTIFY_DESTROY);
                }
                try {
                    CharSequence tickerText = owner.title; // ticker text

                    long when = System.currentTimeMillis();
                    owner.notification = new Notification(
                            R.drawable.qqdownicon_, tickerText, when);
                    owner.notification.flags = Notification.FLAG_AUTO_CANCEL;
                    // Sound is added only when PrefsUtil.isSoundEnabled is true and
                    // AppConfig.muteSound is false.
                    if (PrefsUtil.isSoundEnabled(FLockerApp.appContext) && (!AppConfig.muteSound)) {
                        owner.notification.defaults |= Notification.DEFAULT_SOUND;
                    }

                    RemoteViews contentView = new RemoteViews(
                            AppConfig.context.getPackageName(),
                            R.layout.brilezo_notification_def_layout);
                    contentView.setTextViewText(R.id.textViewMsgTitle,
                            owner.title);
                    contentView.setTextViewText(R.id.textViewMsg, owner.message);
                    contentView.setImageViewResource(R.id.imageView1,
                            R.drawable.qqdownicon_);
                    // Only platforms below SDK level 9 get explicit black text; from SDK 9 on, the
                    // layout's own colours apply.
                    if (Build.VERSION.SDK_INT < 9) {
                        contentView.setTextColor(R.id.textViewMsgTitle,
                                Color.BLACK);
                        contentView.setTextColor(R.id.textViewMsg, Color.BLACK);
                    }

                    owner.notification.contentView = contentView;

                    // The content intent wraps an empty Intent, so it names no target activity.
                    Intent notificationIntent = new Intent();
                    PendingIntent contentIntent = PendingIntent
                            .getActivity(AppConfig.context, 0, notificationIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                    owner.notification.contentIntent = contentIntent;
                    owner.notificationManager.notify(DownloadNotifier.MSG_NOTIFY_DESTROY,
                            owner.notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case (DownloadNotifier.MSG_DOWNLOAD_PROGRESS):
                /* 下载任务尚未完成,更新进度 */
                if (owner.notification != null) {
                    final int soFar = msg.arg1;
                    // arg1 is the percentage ProgressThread computed. For example, 45 sets the
                    // text to "45%" and the bar to 45 of 100, while 100 or more takes the
                    // completion branch.
                    if (soFar < 100) {
                        /**
                         * 修改进度条相关提示信息
                         */
                        RemoteViews contentView = owner.notification.contentView;
                        // These calls change the notification's existing RemoteViews in place;
                        // they show only after the notify call further down republishes it.
                        contentView.setTextViewText(R.id.rate, soFar + "%");

                        contentView.setProgressBar(R.id.progress, 100,
                                soFar, false);
                    } else {
                        /* 下载任务完成 */
                        try {
                            /* 停止更新线程 */
                            owner.running = false;

                            /* 改正notification标志 */
                            owner.notification.flags = Notification.FLAG_AUTO_CANCEL;
                            // Dropping the custom view makes the notification fall back to the
                            // standard layout that setLatestEventInfo fills in below. Setting
                            // running false just above ends the ProgressThread loop.
                            owner.notification.contentView = null;
                            if (PrefsUtil.isSoundEnabled(FLockerApp.appContext) && (!AppConfig.muteSound)) {
                                owner.notification.defaults |= Notification.DEFAULT_SOUND;
                            }

                            /**
                             * 定义下拉通知栏时要展现的内容信息
                             */
                            /* 获取下载文件具体存放路径 */
                            String filename = AppUtils.getUpdateApkPath();

                            /* 构造用于安装apk文件的intent */
                            File file = new File(filename);
                            // The tap intent opens the file at AppUtils.getUpdateApkPath with
                            // ACTION_VIEW and the Android package-archive MIME type, the standard
                            // way to hand an apk to the package installer.
                            Intent notificationIntent = new Intent();
                            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            notificationIntent
                                    .setAction(Intent.ACTION_VIEW);
                            notificationIntent.setDataAndType(
                                    Uri.fromFile(file),
                                    "application/vnd.android.package-"
                                            + "archive");

                            /* 如果文件不存在，强制设置未下载 */
                            if (!file.exists()) {
                                QqMusicStore iAppStore = new QqMusicStore(
                                        AppConfig.context);
                                /** 版本码设置为0 */
                                iAppStore.setVersionCode(0);
                                iAppStore.release();
                            }

                            /* 放置在intent内容中下载文件具体路径内容 */
                            PendingIntent contentIntent = PendingIntent.getActivity(
                                    AppConfig.context, 0, notificationIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);

                            // Fills the standard layout with the finished title and message and
                            // sets the install intent as the tap action.
                            owner.notification.setLatestEventInfo(
                                    AppConfig.context,
                                    AppUtils.getStringSafe(AppConfig.context,
                                                    R.string.down_overs),
                                    AppUtils.getStringSafe(AppConfig.context,
                                                    R.string.down_overs_message),
                                    contentIntent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Both branches end here. Republishing under the same ID is what makes the
                    // in-place progress change or the completion change visible.
                    try {
                        if (owner.notificationManager != null) {
                            owner.notificationManager.notify(
                                    DownloadNotifier.MSG_NOTIFY_DESTROY, owner.notification);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Removes the notification posted under the shared ID by the other two cases.
            case (DownloadNotifier.MSG_NOTIFY_DESTROY):
                /* 取消通知 */
                owner.notificationManager.cancel(DownloadNotifier.MSG_NOTIFY_DESTROY);
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
