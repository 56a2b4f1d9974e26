/*
 * Runs as a foreground service that CoreService.launchService starts on API 18 and above. It shows
 * its own minimum-priority notification and hands control to ProxyStartRunnable one second later.
 */
package com.telmerex.flocker.lockscreen;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.brilezo.lock.thehungergames2.R;

public class CoreServiceProxy extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
        super.onCreate();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setPriority(Notification.PRIORITY_MIN);
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
        if (Build.VERSION.SDK_INT > 18)
            notification.icon = R.drawable.ic_launcher;
        // Uses the same notification id, 1, as CoreService.
        startForeground(1, notification);
        // The Handler is tied to the main looper, and it runs ProxyStartRunnable with this service
        // after 1000 ms.
        new Handler().postDelayed(new ProxyStartRunnable(this), 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }

}
