package com.brilezo.lock.object.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;

import com.brilezo.lock.texture.MessageItem;
import com.telmerex.flocker.lockscreen.CoreService;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.scene.LockViewController;
import com.brilezo.lock.texture.NotificationItem;
import com.gl.view.TouchEvent;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.notification.LockscreenNotificationListener;

import org.robolectric.android.controller.ServiceController;
import org.junit.Test;
import java.util.ArrayList;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: SMS, missed calls and notifications reach the lock-screen widgets. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenRemindersJobTest {

    @Test
    public void smsAndMissedCallWrittenToProvidersShowInWidgets() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(TelephonyTables.class).create("sms");
        Robolectric.buildContentProvider(TelephonyTables.class).create("call_log");
        Robolectric.buildService(CoreService.class).create();
        PhoneAndSmsRemindBox smsBox = new PhoneAndSmsRemindBox(111, (byte) 0);
        PhoneAndSmsRemindBox callBox = new PhoneAndSmsRemindBox(111, (byte) 1);
        RemindObject remind = new RemindObject(111);

        ContentValues sms = new ContentValues();
        sms.put("address", "10086");
        sms.put("body", "hello from the test");
        sms.put("date", 1000L);
        sms.put("read", 1);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms); // read already: not shown
        sms.put("read", 0);
        sms.put("thread_id", 5L);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, smsBox.smsList.size());
        assertEquals("hello from the test", smsBox.smsList.get(0).getBody());
        // the list opened from the SMS box takes in the missed call that comes next
        NotifyListView list = new NotifyListView(111, new ArrayList<MessageItem>(smsBox.smsList));

        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "13800000000");
        call.put(CallLog.Calls.DATE, 2000L);
        call.put(CallLog.Calls.NEW, 1);
        call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call); // answered: not shown
        shadowOf(Looper.getMainLooper()).idle();
        call.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, callBox.phoneList.size());
        assertEquals("13800000000", callBox.phoneList.get(0).getNumber());
        assertEquals(1, remind.smsList.size());
        assertEquals(1, remind.phoneList.size());
        assertEquals(2, list.messages.size());

        // opening the SMS card unlocks into its conversation
        AppConfig.intentSender = new LockViewController();
        NotificationStack stack = new NotificationStack(111, new ArrayList<MessageItem>(smsBox.smsList));
        tapFirstCard(stack);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Uri.parse("content://mms-sms/conversations/5"), started.getData());
    }

    /** Lets the stack slide its cards in, then taps the first one. */
    private static void tapFirstCard(NotificationStack stack) {
        for (int i = 0; i < stack.animSteps; i++) {
            stack.onInit();
        }
        float x = stack.getLeft() + stack.itemWidth / 2;
        float y = stack.getTop() + stack.headerHeight + stack.itemHeight / 2;
        TouchEvent press = new TouchEvent(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0), 10, 1, 1);
        stack.onTouchEvent(press);
        stack.onTouchEvent(new TouchEvent(press, MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0), 10, 1, 1));
    }

    @Test
    public void postedNotificationShowsInListAndStackAndOpensItsIntent() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(chat);
        PrefsUtil.getInstance(app).edit().putString("prefs_notification_apps", "com.example.chat").commit();
        ServiceController<LockscreenNotificationListener> listener =
                Robolectric.buildService(LockscreenNotificationListener.class).create().bind();
        PhoneAndSmsRemindBox smsBox = new PhoneAndSmsRemindBox(111, (byte) 0);

        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("chat://conversation/1"));
        Notification notification = new Notification.Builder(app, "chat").setSmallIcon(android.R.drawable.star_on)
                .setContentTitle("New message").setContentIntent(
                        PendingIntent.getActivity(app, 0, open, PendingIntent.FLAG_IMMUTABLE)).build();
        listener.get().onNotificationPosted(new StatusBarNotification("com.example.chat", "com.example.chat", 3,
                null, 0, 0, 0, notification, Process.myUserHandle(), 0L));
        listener.get().onNotificationPosted(new StatusBarNotification("com.example.other", "com.example.other", 4,
                null, 0, 0, 0, notification, Process.myUserHandle(), 0L));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, smsBox.notificationList.size());
        NotificationItem item = smsBox.notificationList.get(0);
        assertEquals("New message", item.getContent());
        assertEquals("com.example.chat", item.getSubtitle());
        assertEquals("Chat", item.getText());
        ArrayList<MessageItem> shown = new ArrayList<MessageItem>(smsBox.notificationList);
        assertEquals(1, new NotifyListView(111, new ArrayList<MessageItem>(shown)).messages.size());

        // the stack slides its card in, and a tap on the card opens the notification's own intent
        tapFirstCard(new NotificationStack(111, shown));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(open.getData(), started.getData());
    }
}
