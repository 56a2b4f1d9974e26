package com.brilezo.lock.object.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;
import android.provider.CallLog;
import android.service.notification.StatusBarNotification;

import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.thehungergames2.R;
import com.gl.texture.TextureSprite;
import com.gl.view.RecordingGL10;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.lockscreen.LockScreenJobTest;
import com.telmerex.flocker.lockscreen.LockscreenActivity;
import com.telmerex.flocker.notification.LockscreenNotificationListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Job 6: new SMS, missed calls and notifications show in scene 111's reminder box; its SMS card opens the SMS. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenRemindersJobTest {
    /**
     * Robolectric gives each test a fresh application, so this field and gl start new in every
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final RecordingGL10 gl = new RecordingGL10();

    @After
    public void tearDown() {
        // Closes the lock screen that showLockScreen opened, so the next test's screen-off starts
        // a new one.
        LockScreenJobTest.closeLockScreen();
    }

    /**
     * Returns the first scene element of that type, or null when the scene has none; the stack
     * check relies on that null before the tap.
     */
    private static <T extends Element> T shown(Class<T> type) {
        for (Element e : LockScreenJobTest.sceneElements()) {
            if (type.isInstance(e)) return type.cast(e);
        }
        return null;
    }

    @Test
    public void smsMissedCallAndNotificationShowInTheBoxWhoseSmsCardOpensTheConversation() throws Exception {
        Robolectric.buildContentProvider(TelephonyTables.class).create("sms");
        Robolectric.buildContentProvider(TelephonyTables.class).create("call_log");
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(chat);
        // Only packages named in this pref have their notifications collected; the loop below
        // posts from one named app and one that isn't.
        PrefsUtil.getInstance(app).edit().putString("prefs_notification_apps", "com.example.chat").commit();
        ServiceController<LockscreenNotificationListener> listener =
                Robolectric.buildService(LockscreenNotificationListener.class).create().bind();
        LockscreenActivity activity = LockScreenJobTest.showLockScreen(LockScreenJobTest.bootAndScreenOff(app), gl);
        RemindObject box = shown(RemindObject.class);
        assertNotNull(box);

        ContentValues sms = new ContentValues();
        sms.put("address", "10086");
        sms.put("body", "hello from the test");
        sms.put("date", 1000L);
        sms.put("read", 1);
        // The second insert reuses these values with read set to 0 and thread_id 5; that thread id
        // is what the SMS card opens below, as conversations/5.
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms); // read already: not shown
        sms.put("read", 0);
        sms.put("thread_id", 5L);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "13800000000");
        call.put(CallLog.Calls.DATE, 2000L);
        call.put(CallLog.Calls.NEW, 1);
        call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call); // answered: not shown
        call.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
        // Only this second row, with the same number and date but MISSED_TYPE, is a missed call.
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        Notification notification = new Notification.Builder(app, "chat").setSmallIcon(android.R.drawable.star_on)
                .setContentTitle("New message").setContentIntent(PendingIntent.getActivity(app, 0,
                        new Intent(Intent.ACTION_VIEW, Uri.parse("chat://conversation/1")), PendingIntent.FLAG_IMMUTABLE))
                .build();
        for (String pkg : new String[] {"com.example.chat", "com.example.other"}) { // only the chosen app's is shown
            listener.get().onNotificationPosted(new StatusBarNotification(pkg, pkg, 3, null, 0, 0, 0, notification,
                    Process.myUserHandle(), 0L));
        }
        // One frame lets the box take in the new rows and the notification before its lists are
        // read.
        LockScreenJobTest.frames(activity, gl, 1);

        assertEquals("hello from the test", box.smsList.get(0).getBody());
        assertEquals("13800000000", box.phoneList.get(0).getNumber());
        assertEquals("New message", box.notificationList.get(0).getContent());
        // A total of 3 proves the read SMS, the answered call and the unchosen app's notification
        // were all left out.
        assertEquals(3, box.smsList.size() + box.phoneList.size() + box.notificationList.size());
        // drawn in its place, x 40-440 and y 300-420 of the 480x800 design
        float s = box.getScaleFactor();
        // The 1 pixel tolerance absorbs rounding of the scaled design coordinates; with s = 1.5,
        // for example, left is 60 and right 660.
        assertEquals(40 * s, box.getLeft(), 1);
        assertEquals(300 * s, box.getTop(), 1);
        assertEquals(440 * s, box.getRight(), 1);
        assertEquals(420 * s, box.getBottom(), 1);

        // a touch on the box opens the card stack; its cards slide in
        assertNull(shown(NotificationStack.class));
        // The tap goes to the centre of the box as drawn.
        LockScreenJobTest.tap(activity, gl, (box.getLeft() + box.getRight()) / 2, (box.getTop() + box.getBottom()) / 2);
        NotificationStack stack = shown(NotificationStack.class);
        assertNotNull(stack);
        LockScreenJobTest.frames(activity, gl, stack.animSteps);
        // One card for each of the three reminders.
        assertEquals(3, ReflectionHelpers.<List<?>>getField(stack, "items").size());
        for (String icon : new String[] {"smsIcon", "callIcon"}) { // the SMS and call cards draw their icons
            TextureSprite sprite = ReflectionHelpers.getField(stack, icon);
            // 3553 is GL_TEXTURE_2D; a recorded bind of the sprite's texture id shows the icon was
            // drawn and not only loaded.
            assertTrue(icon, sprite != null && gl.calls.contains("glBindTexture(3553, " + sprite.getTextureId() + ")"));
        }

        // a touch on the first card, the SMS, unlocks into its conversation
        while (shadowOf(app).getNextStartedActivity() != null) {
            // only what the card starts counts
        }
        // The first card lies under the stack's header, so the tap goes half an item below the
        // header and half an item in from the left.
        LockScreenJobTest.tap(activity, gl, stack.getLeft() + stack.itemWidth / 2, stack.getTop() + stack.headerHeight + stack.itemHeight / 2);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Uri.parse("content://mms-sms/conversations/5"), started.getData());
    }
}
