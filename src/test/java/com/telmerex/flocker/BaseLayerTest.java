package com.telmerex.flocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.brilezo.lock.config.AppConfig;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.common.database.CityDao;
import com.telmerex.flocker.common.database.ConfigRecord;
import com.telmerex.flocker.common.database.MessageDao;
import com.telmerex.flocker.common.database.MessageRecord;
import com.telmerex.flocker.common.provider.SettingsColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The app starts from its manifest; settings and DAOs go through the app's own provider. */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    @Test
    public void appStartsFromManifestAndSetsGlobals() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FLockerApp);
        assertTrue(FLockerApp.instance == app);
        assertNotNull(FLockerApp.appContext);
        assertNotNull(AppConfig.context);
        // Width and height must both be set, and the screen must be portrait or square.
        assertTrue(AppConfig.screenWidth > 0 && AppConfig.screenHeight >= AppConfig.screenWidth);
    }

    @Test
    public void settingIsSavedThroughTheProvider() {
        Application app = RuntimeEnvironment.getApplication();
        PrefsUtil prefs = PrefsUtil.getInstance(app);
        // The provider stores values as text, so the int 5 is read back below as "5".
        assertTrue(prefs.edit().putBoolean("prefs_flocker_enabled", false).putInt("pref_delayed_lock", 5).commit());

        // Queried through the resolver, not PrefsUtil, to show the write reached the provider.
        Cursor c = app.getContentResolver().query(SettingsColumns.CONTENT_URI, new String[] {"name", "value"},
                "name = ?", new String[] {"pref_delayed_lock"}, null);
        assertTrue(c.moveToFirst());
        assertEquals("5", c.getString(1));
        c.close();
        assertEquals(false, prefs.getBoolean("prefs_flocker_enabled", true));
        assertEquals(5, prefs.getInt("pref_delayed_lock", 0));
        Uri uri = PrefsUtil.getPreferenceUri(app, "pref_delayed_lock");
        // A setting's URI is CONTENT_URI followed by "/" and its name.
        assertEquals(SettingsColumns.CONTENT_URI + "/pref_delayed_lock", uri.toString());
    }

    @Test
    public void messagesAndCitiesAreStoredAndReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        MessageRecord first = new MessageRecord();
        first.setMsgId(7);
        first.setTitle("hello");
        first.setContent("first message");
        first.setAction(1);
        first.setActionParams("{\"url\":\"http://127.0.0.1/\"}");
        MessageRecord second = new MessageRecord();
        second.setMsgId(8);
        second.setTitle("again");
        second.setContent("second message");
        // The second record has no action set, so only the first is checked field by field.
        assertTrue(MessageDao.insertAll(app, Arrays.asList(first, second)));

        List<MessageRecord> read = MessageDao.queryAll(app);
        assertEquals(2, read.size());
        assertEquals(2, MessageDao.countMessages(app));
        // queryAll's order is not relied on: the record is picked by its id.
        MessageRecord back = read.get(0).getMsgId() == 7 ? read.get(0) : read.get(1);
        assertEquals("hello", back.getTitle());
        assertEquals("first message", back.getContent());
        assertEquals(1, back.getAction());

        // The city row is not inserted by this test; the code is read back from getKind and the
        // province from getUrl.
        ConfigRecord city = CityDao.queryCityByName(app, "深圳");
        assertEquals(101280601, city.getKind());
        assertEquals("广东", city.getUrl());
    }
}
