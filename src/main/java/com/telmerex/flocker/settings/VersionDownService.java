/*
 * Tracks update downloads, each keyed by its notification id turned into a string, in the static
 * downloadTasks map. onFileReady creates an ongoing notification and registers a task. onProgress
 * records progress and posts at most one update per second per task. onStarted and onDone post
 * messages to VersionDownHandler and save a state code for the id in VersionDownStore. Each start
 * command is run by a VersionDownCommandRunnable posted on the same handler.
 */
package com.telmerex.flocker.settings;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.brilezo.lock.storage.VersionDownStore;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.settings.sync.DownloadListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能: 更新下载Service
 */
public class VersionDownService extends Service implements DownloadListener {
    /** The notification manager. */
    NotificationManager notificationManager;
    /** The handler. */
    private Handler handler = new VersionDownHandler(this);
    
    @Override
    public final void onStarted(int notificationId) {
        Log.d("VersionDown", "onDownCancel");
        try {
            // Only a registered task gets a message and is marked completed, but the stored state
            // is set to 0 in every case.
            VersionDownTask task = downloadTasks.get(String.valueOf(notificationId));
            if (task != null) {
                Message msg = new Message();
                msg.what = 1003;
                msg.arg1 = notificationId;
                handler.sendMessage(msg);
                // Once completed is set, onProgress stops posting updates for this task.
                task.completed = true;
            }
            VersionDownStore downStore = new VersionDownStore(this);
            downStore.setVersionInt(notificationId, 0);
            downStore.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onProgress(int notificationId, int progress) {
        VersionDownTask task = downloadTasks.get(String.valueOf(notificationId));
        if (task == null) {
            return;
        }
        // Progress is stored on every call, so the handler reads the latest value even when no
        // message is posted.
        task.progress = progress;
        // Throttles updates per task; for example, with startTime 1000, a call at 1500 posts
        // nothing, while a call at 2100 posts message 1001 and resets startTime to 2100.
        if (!task.completed && System.currentTimeMillis() - task.startTime > 1000) {
            Message msg = new Message();
            msg.what = 1001;
            msg.arg1 = notificationId;
            handler.sendMessage(msg);
            task.startTime = System.currentTimeMillis();
        }
    }

    @Override
    public final void onFileReady(int notificationId, String fileName) {
        try {
            // The PendingIntent below uses request code 1 with FLAG_UPDATE_CURRENT. All download
            // notifications therefore share one PendingIntent, and the most recent call's extras
            // replace the earlier ones.
            Intent intent = new Intent(this, VersionDownloadActivity.class);
            intent.putExtra("action", 2);
            CharSequence tickerText = getString(R.string.down_begin);
            try {
                VersionDownTask task = new VersionDownTask(this);
                long when = System.currentTimeMillis();
                Notification notification = new Notification(R.drawable.icon, tickerText,
                         when);
                task.notification = notification;
                task.notificationId = notificationId;
                // The flags are assigned rather than combined, so FLAG_ONGOING_EVENT is the only
                // flag set, and the user cannot swipe the notification away.
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.brilezo_download_notification_layout);
                contentView.setTextViewText(R.id.fileName, getString(R.string.app_name) + fileName);
                notification.contentView = contentView;
                PendingIntent contentIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notification.contentIntent = contentIntent;
    
                notificationManager.notify(notificationId, notification);
                // The string key matches the String.valueOf(notificationId) lookups in the other
                // callbacks.
                downloadTasks.put(task.notificationId + "", task);
            }catch(Exception e) {
                e.printStackTrace();
            }
            // State 2 is stored even if building the notification failed, because that failure is
            // caught by the inner handler.
            VersionDownStore downStore = new VersionDownStore(this);
            downStore.setVersionInt(notificationId, 2);
            downStore.close();
        } catch (Exception e) {
        	e.printStackTrace();
		}
    }

    @Override
    public final void onDone(int notificationId, boolean normalFinish) {
        Log.d("VersionDown", "onDownEnd NotificationId " + notificationId + ",success " + normalFinish);
        try {
        VersionDownStore downStore = new VersionDownStore(this);
        // A normal finish is stored as 4 and any other end as 3, and the message code follows the
        // same split.
        downStore.setVersionInt(
                notificationId,
                normalFinish ? 4 : 3);
        downStore.close();
        
        Message msg = new Message();
        msg.what = normalFinish ? 1002 : 1003;
        msg.arg1 = notificationId;
        handler.sendMessage(msg);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static map is replaced whenever a service instance is created, so tasks from an
        // earlier instance are dropped.
        downloadTasks = new HashMap<String, VersionDownTask>();
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A null intent, which the system can pass when it restarts the service, stops the
            // service. Otherwise the command runs on the handler after a 100 ms delay.
            if (intent != null) {
                VersionDownCommandRunnable runnable = new VersionDownCommandRunnable(this, intent);
                handler.postDelayed(runnable, 100);
            } else {
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }
    
    /** The download tasks. */
    public static Map<String, VersionDownTask> downloadTasks;
}
