/*
 * Posts status-bar notifications with a custom layout and computes a delay that pushes work out of
 * night hours. Three entry points each pick a target activity and a fixed notification id, then
 * call postNotification, which builds the notification, its sound setting and its click intent.
 * Each kind uses its own id, so a new notification of one kind replaces the previous one of that
 * kind and leaves the others alone.
 */
package com.telmerex.flocker.settings.function;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.settings.SuggestionSettingActivity;
import com.telmerex.flocker.settings.SysMessageScreenActivity;
import com.telmerex.flocker.settings.VersionDownloadActivity;

import java.util.Calendar;

public final class NotificationHelper {
    public static void showNotification(Context ctx, final String ticker,
            final String content, final String title) {

        Intent appIntent;
        appIntent = new Intent(ctx, SysMessageScreenActivity.class);

        // Every system message shares id 200, so each call replaces the previous system message
        // that is still showing.
        final int id = 200;

        postNotification(ctx, ticker, content, title, appIntent, id);
    }

    public static void postNotification(Context ctx, final String ticker,
            final String content, final String title, Intent appIntent, int id) {
        final NotificationManager notificationManager = (NotificationManager)
                ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        final long when = System.currentTimeMillis();
        // Uses the old Notification constructor with a custom contentView, and auto-cancel removes
        // the notification once it is tapped.
        final Notification notification = new Notification(R.drawable.icon, ticker, when);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Sound plays only when neither the stored mute preference nor the global AppConfig flag
        // mutes it.
        boolean playSound = !PrefsUtil.isMuted(ctx) && !AppConfig.muteSound;
        if (playSound) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }

        RemoteViews rV = new RemoteViews(ctx.getPackageName(), R.layout.brilezo_notification_def_layout);
        rV.setTextViewText(R.id.textViewMsgTitle, title);
        rV.setTextViewText(R.id.textViewMsg, content);

        // Before Gingerbread, both text views are forced to opaque black; newer versions keep the
        // colors from the layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            rV.setTextColor(R.id.textViewMsgTitle, 0xFF000000);
            rV.setTextColor(R.id.textViewMsg, 0xFF000000);
        }

        notification.contentView = rV;
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent but replaces
        // its extras, so the latest action extra wins.
        PendingIntent pi = PendingIntent.getActivity(ctx, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pi;
        notificationManager.notify(id, notification);
    }

    public static void showSuggestionNotification(Context ctx, final String ticker,
            final String content, final String title) {

        Intent appIntent;
        appIntent = new Intent(ctx, SuggestionSettingActivity.class);

        final int id = 300;

        postNotification(ctx, ticker, content, title, appIntent, id);
    }

    public static void showVersionNotification(Context ctx, final String ticker,
            final String content, final String title) {

        Intent appIntent;
        appIntent = new Intent(ctx, VersionDownloadActivity.class);
        appIntent.putExtra("action", 4);
        final int id = 99;

        postNotification(ctx, ticker, content, title, appIntent, id);
    }

    private static final long HOURS = 60 * 60 * 1000;
    private static final long MINUTES = 60 * 1000;

    /**
     * Returns the milliseconds until 08:00 when called between 23:00 and 07:59, and 0 at any other
     * time. At 05:20 the result is (7-5) hours plus 40 minutes, which is 2h40m. At 23:10 it is 8
     * hours plus 50 minutes, which reaches 08:00 the next day.
     */
    public static long getDelayUntilMorning() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        if (hour < 8 || hour >= 23) {
            long nextDay = 0;
            if (hour < 23) {
                nextDay = 7 - hour;
            } else {
                nextDay = 7 + 24 - hour;
            }
            return nextDay * HOURS + (60 - minute) * MINUTES;
        }
        return 0;
    }
}
