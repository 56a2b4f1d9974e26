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
        sms.put("read", 0);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, smsBox.smsList.size());
        assertEquals("hello from the test", smsBox.smsList.get(0).getBody());
        // the list opened from the SMS box takes in the missed call that comes next
        NotifyListView list = new NotifyListView(111, new ArrayList<MessageItem>(smsBox.smsList));

        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "13800000000");
        call.put(CallLog.Calls.DATE, 2000L);
        call.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
        call.put(CallLog.Calls.NEW, 1);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, callBox.phoneList.size());
        assertEquals("13800000000", callBox.phoneList.get(0).getNumber());
        assertEquals(1, remind.smsList.size());
        assertEquals(1, remind.phoneList.size());
        assertEquals(2, list.messages.size());
    }
}
