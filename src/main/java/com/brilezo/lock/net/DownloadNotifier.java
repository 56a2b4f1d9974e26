/*
 * Shows a download notification for the update apk and keeps it current while the download runs.
 * start2 posts an ongoing notification and starts a ProgressThread, which feeds percentages to
 * DownloadHandler every half second until running goes false. updateContent swaps in a plain
 * message, and stop tears everything down. The package-private fields are the state shared by
 * these three classes, and every notification uses MSG_NOTIFY_DESTROY as its ID.
 */
package com.brilezo.lock.net;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.widget.RemoteViews;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.storage.QqMusicStore;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.settings.DownQQDiaLogActivity;

public final class DownloadNotifier {
	/** 刷新通知Handler消息型常量 */
	static final int MSG_NOTIFY_UPDATE = 9875622;

	/** 销毁通知Handler消息型常量,同时作为通知ID */
	static final int MSG_NOTIFY_DESTROY = 201020129;

	/** 下载进度通知消息型常量 */
	static final int MSG_DOWNLOAD_PROGRESS = 32165412;

	/**
	 * 线程状态值
	 */
	boolean running = false;

	NotificationManager notificationManager;

	Notification notification;

	/**
	 * 下载进度通知进更新线程对象
	 */
	Thread thread;

	/**
	 * Downloaded bytes times 100, written by ProgressThread before it divides by the total size.
	 */
	long progress;
	Handler handler = new DownloadHandler(this);

	String title;

	String message;

	public DownloadNotifier() {
		// Cancelling here clears any notification left under the same ID by an earlier notifier.
		notificationManager = NotificationHelper.getNotificationManager();
		if (notificationManager != null) {
			notificationManager.cancel(MSG_NOTIFY_DESTROY);
		}
	}

	/**
	 * 开始发送下载开始通知
	 */
	public void start2() {
		// Set before the thread starts; otherwise its while loop would exit at once.
		running = true;

		try {
			/* 从字符串资源中取出提示信息 */
			CharSequence tickerText = AppUtils.getStringSafe(AppConfig.context, R.string.down_begin);

			/* 下载开始时间 */
			long when = System.currentTimeMillis();
			notification = new Notification(R.drawable.qqdownicon_,
					tickerText, when);

			/* 修改notification标志 */
			notification.flags = Notification.FLAG_ONGOING_EVENT;

			RemoteViews contentView = new RemoteViews(
					AppConfig.context.getPackageName(),
					R.layout.brilezo_download_notification_layout);

			contentView.setImageViewResource(R.id.imageView,
					R.drawable.qqdownicon_);
			String appName = AppUtils.getStringSafe(AppConfig.context, R.string.qqnames);

			final UpdateManager m11Manager = UpdateManager.getInstance();
			final QqMusicStore iAppStore = new QqMusicStore(
					AppConfig.context);
			String versionName = iAppStore.getVersionName();
			iAppStore.release();

			contentView.setTextViewText(R.id.fileName, appName + " V "
					+ versionName);

			notification.contentView = contentView;

			Intent notificationIntent = new Intent(AppConfig.context,
					DownQQDiaLogActivity.class);

			PendingIntent contentIntent = PendingIntent.getActivity(
					AppConfig.context, 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;

			/* 开始下载,发送下载开始通知 */
			notificationManager.notify(MSG_NOTIFY_DESTROY,
					notification);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Started outside the try, so progress polling begins even if building the notification
		// failed.
		thread = new ProgressThread(this);
		thread.start();
	}

	/**
	 * 更新通知内容
	 */
	public void updateContent(String title, String message) {
	    try {
	        // Stops the progress thread's loop before the plain replacement notification is posted
	        // through the handler.
	        running = false;
            this.title = title;
            this.message = message;

            /* 更新通知 */
            handler.sendEmptyMessage(MSG_NOTIFY_UPDATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * 清除通知。
	 */
	public void stop() {
		progress = 0;
		// Clearing notification makes DownloadHandler ignore any progress message still queued.
		notification = null;

		running = false;

		try {
			if (thread != null) {
				// Waits at most 100 ms for the thread to see running false; it may still be
				// sleeping, and an interrupt is ignored.
				thread.join(100);
			}
		} catch (InterruptedException e) {
		}

		thread = null;

		if (notificationManager != null) {
			notificationManager.cancel(MSG_NOTIFY_DESTROY);
		}

		/* 重置为初始空对象 */
		notificationManager = null;

	}
}
