package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Vibrator;
import com.gl.pool.BitmapResource;
import com.gl.view.RecordingGL10;
import com.telmerex.flocker.lockscreen.LockScreenJobTest;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.app.Notification;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.widget.GridView;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.text.format.Time;
import android.webkit.WebView;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.service.FastAppService;
import com.brilezo.lock.storage.FunctionStore;
import com.telmerex.flocker.notification.LockscreenNotificationListener;
import com.telmerex.flocker.notification.NotificationMonitor;
import com.telmerex.flocker.settings.widget.MyScrollLayout;
import com.brilezo.lock.service.LockLifeService;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.lockscreen.CoreService;
import com.telmerex.flocker.lockscreen.LockscreenActivity;
import com.telmerex.flocker.settings.widget.MyListPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;


/** Job 10: the settings screens store each preference through the app's provider, and the lock follows it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Every test starts from the same preferences, so the lock starts on by default.
        Fresh.prefs();
        AppConfig.inWindowState = false; // a static: it outlives the test that set it
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts CoreService, turns the screen off, and returns the lock screen that it opens now (or null). */
    private Intent screenOff() {
        // A new CoreService is built on every call; what its creation starts is drained below.
        Robolectric.buildService(CoreService.class).create();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // only what the screen-off starts counts
        }
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The main looper runs the screen-off receivers before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachPreferenceScreenOpens() {
        // Each preference screen must inflate at least one preference.
        Class<?>[] screens = {SettingsActivity.class, AdvancedSettingActivity.class, AttentionSettingActivity.class,
                CodeSettingActivity.class, DeskspriteSettingActivity.class, PersonalitySettingActivity.class,
                HomeKeySettingActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            PreferenceActivity a = Robolectric.buildActivity((Class<PreferenceActivity>) screen).setup().get();
            assertTrue(screen.getSimpleName(), a.getPreferenceScreen().getPreferenceCount() > 0);
        }
        // These screens are plain activities, so the only check is that they don't close
        // themselves on start.
        Class<?>[] lists = {FunctionChoiceSettingActivity.class, NotificationAppSettingActivity.class,
                LauncherAppSettingActivity.class, RemoveAppSettingActivity.class};
        for (Class<?> screen : lists) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
            assertFalse(screen.getSimpleName(), a.isFinishing());
        }
    }

    @Test
    public void lockTurnedOffInTheHubShowsNoLockOnScreenOff() {
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBoxPreference lockOn = (CheckBoxPreference) hub.findPreference("prefs_flocker_enabled");
        assertTrue(lockOn.isChecked());
        click(hub, "prefs_flocker_enabled");
        assertFalse(PrefsUtil.isLockEnabled());
        assertTrue("the hub closes", hub.isFinishing());

        // With the lock off, screen-off still starts LockscreenActivity, but it finishes as soon
        // as it is created.
        Intent lock = screenOff();
        assertEquals(LockscreenActivity.class.getName(), lock.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(LockscreenActivity.class, lock).create().get();
        assertTrue("the lock screen leaves at once", shown.isFinishing());
    }

    /** Clicks a preference of a screen as its list row, as a touch would. */
    public static void click(PreferenceActivity screen, String key) {
        ListView list = screen.getListView();
        // Rows are matched by identity to the preference object. An unknown key clicks nothing,
        // and no error is raised.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == screen.findPreference(key)) {
                // No row view is passed; the row id is given as its position.
                list.performItemClick(null, i, i);
            }
        }
    }

    /** Picks hour:00 in the time picker that a MyTimePreference opened. */
    private static void pickTime(int hour) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The minute is always 0, so the stored value reads "hour,0".
        picker.updateTime(hour, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper runs the click handler, so the chosen time is stored before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOffLocksAtOnceOutsideTheNightWindowAndNotInsideIt() {
        assertNotNull("lock on by default", screenOff());

        Robolectric.buildService(LockLifeService.class).create(); // CoreService's upkeep, which follows the window
        AdvancedSettingActivity advanced = Robolectric.buildActivity(AdvancedSettingActivity.class).setup().get();
        click(advanced, "prefs_deepnight_enabled");
        assertTrue(PrefsUtil.getInstance(app).getBoolean("prefs_deepnight_enabled", false));
        Time now = new Time(); // the clock that the app reads under Robolectric
        now.setToNow();
        click(advanced, "prefs_night_starttime");
        // The window opens at the current hour and closes two hours later.
        pickTime(now.hour);
        click(advanced, "prefs_night_endtime");
        // The end hour wraps past midnight: with now.hour 23 it is (23 + 2) % 24 = 1.
        pickTime((now.hour + 2) % 24);
        // Stored as "hour,minute", e.g. "14,0" for 14:00.
        assertEquals(now.hour + ",0", PrefsUtil.getInstance(app).getString("prefs_night_starttime", null));
        assertNull("no lock inside the night window", screenOff());
        // Each click toggles night mode, so this turns it off and the click below turns it back
        // on.
        click(advanced, "prefs_deepnight_enabled");
        assertNotNull("night mode off: the lock at once", screenOff());
        click(advanced, "prefs_deepnight_enabled");
        assertNull("night mode on again: no lock at once", screenOff());
    }

    @Test
    public void delayedLockIsScheduledForTheChosenDelay() {
        PersonalitySettingActivity personality = Robolectric.buildActivity(PersonalitySettingActivity.class).setup().get();
        MyListPreference delay = (MyListPreference) personality.findPreference("pref_delayed_lock");
        // The string "5" from the list is stored as the int 5.
        delay.setValue("5");
        assertEquals(5, PrefsUtil.getInstance(app).getInt("pref_delayed_lock", 0));

        // Read before screenOff, so the alarm, set 5 s = 5000 ms after the screen goes off, is at
        // or after before + 5000.
        long before = SystemClock.elapsedRealtime();
        assertNull("not at once", screenOff());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertTrue(alarm.getTriggerAtMs() >= before + 5000);
        assertEquals(LockscreenActivity.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void deskSpriteSwitchStartsAndStopsItsService() {
        DeskspriteSettingActivity screen = Robolectric.buildActivity(DeskspriteSettingActivity.class).setup().get();
        click(screen, "prefs_desksprite_enabled");
        assertTrue(PrefsUtil.isDeskSpriteEnabled());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FastAppService.class.getName(), started.getComponent().getClassName());

        click(screen, "prefs_desksprite_enabled");
        assertEquals(FastAppService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void sprite3IsTheThirdSprite() {
        DeskspriteSettingActivity screen = Robolectric.buildActivity(DeskspriteSettingActivity.class).setup().get();
        click(screen, "prefs_desksprite_enabled");
        FastAppService service = Robolectric.buildService(FastAppService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        click(screen, "prefs_desksprite_choice_list");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2); // "Sprite 3"
        shadowOf(Looper.getMainLooper()).idle();
        // This reaches into the private fields lockView, controller and sprites, so renaming them
        // breaks the test.
        Object sprite = ReflectionHelpers.getField(ReflectionHelpers.getField(service, "lockView"), "controller");
        assertEquals("FastView/niaoni/speedwelt.png", ReflectionHelpers.<BitmapResource[]>getField(sprite, "sprites")[0].getName());
    }

    @Test
    public void noSoundsOnALowBatteryKeepsTheUnlockFromVibrating() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Sticky, so receivers registered later still get it: 10 of 100 is a 10% battery.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 10).putExtra("scale", 100));
        AdvancedSettingActivity advanced = Robolectric.buildActivity(AdvancedSettingActivity.class).setup().get();
        // One click toggles the option from its stored state.
        click(advanced, "prefs_closetsound_enabled");
        RecordingGL10 gl = new RecordingGL10();
        LockscreenActivity lock = LockScreenJobTest.showLockScreen(screenOff(), gl);
        LockScreenJobTest.slide(lock, gl);
        assertTrue(LockScreenJobTest.waitFor(lock::isFinishing));
        // No vibration at all is recorded for the unlock: 0 ms.
        assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void aDockFunctionTurnedOffLeavesTheLockScreenDock() {
        FunctionChoiceSettingActivity screen = Robolectric.buildActivity(FunctionChoiceSettingActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.functionchoice_gridview);
        // the chosen functions come first, in the stored order "5,6,10,2,1,7,11,4,3": the camera (2) is fourth
        screen.onItemClick(grid, null, 3, 3);
        // Each id is followed by a comma, the camera's 2 is gone, and the others keep their order.
        assertEquals("5,6,10,1,7,11,4,3,", PrefsUtil.getInstance(app).getString("prefs_function_select", null));
        FunctionStore dock = new FunctionStore(app);
        assertFalse("camera off", dock.isFlagSix());
        assertTrue("sms on", dock.isFlagOne());
        // The store is released before the broadcast is checked.
        dock.release();
        // The change broadcast carries the same stored string.
        assertEquals("5,6,10,1,7,11,4,3,", shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.brilezo.lock.function.change".equals(i.getAction())).findFirst().get()
                .getStringExtra("prefs_function_select"));
    }

    private void installApp(String pkg, String label, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void otherLockersAreFoundAndOfferedForRemoval() throws Exception {
        installApp("com.example.otherlock", "\u8d85\u7ea7\u9501\u5c4f", "android.permission.DISABLE_KEYGUARD"); // "super lock screen"
        installApp("com.example.lockname", "\u4e00\u628a\u9501"); // named a lock, but can't pass the keyguard
        installApp("com.example.notes", "Notes", "android.permission.DISABLE_KEYGUARD");
        RemoveAppSettingActivity screen = Robolectric.buildActivity(RemoveAppSettingActivity.class).setup().get();
        // The screen is polled for up to 10 s, in 20 ms steps, until the scan clears
        // progressDialog.
        for (long end = System.currentTimeMillis() + 10000; screen.progressDialog != null
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle(); // the scan runs on a thread
        }
        // Only the first app has both a lock-like label and DISABLE_KEYGUARD. The second lacks the
        // permission and the third lacks the label.
        assertEquals(1, screen.removableApps.size());
        // Position 0 is the one removable app.
        screen.onItemClick(null, null, 0, 0);
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.otherlock", delete.getDataString());
    }

    private void installLauncherApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        // The launcher query is answered only for a MAIN/LAUNCHER intent tied to this package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
    }

    private static StatusBarNotification posted(String pkg) {
        Notification n = new Notification();
        n.extras.putString(Notification.EXTRA_TITLE, "from " + pkg);
        // The arguments are: package for both pkg and opPkg, id 1, no tag, uid and pid 0, this
        // user, no group key, post time 0. Apps are told apart by package alone.
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, 0L);
    }

    @Test
    public void chosenNotificationAppsAreTheOnesShownOnTheLockScreen() throws Exception {
        installLauncherApp("com.example.chat");
        installLauncherApp("com.example.game");
        ActivityController<NotificationAppSettingActivity> c =
                Robolectric.buildActivity(NotificationAppSettingActivity.class).setup();
        NotificationAppSettingActivity screen = c.get();
        MyScrollLayout pages = screen.findViewById(R.id.appsetting_scrollLayout);
        // The grid pages are polled for up to 10 s, in 20 ms steps, until the first page is added.
        for (long end = System.currentTimeMillis() + 10000; pages.getChildCount() == 0
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle(); // the apps load on a thread, the grid on the main one
        }
        int chat = -1;
        for (int i = 0; i < screen.appItems.size(); i++) {
            // getAuthor holds the app's package here, so this finds chat's position in the grid.
            if ("com.example.chat".equals(screen.appItems.get(i).getAuthor())) {
                chat = i;
            }
        }
        assertTrue("the installed apps are offered", chat >= 0);
        screen.onItemClick((GridView) pages.getChildAt(0), null, chat, chat);
        // The screen is taken through pause, stop and destroy before the stored list is checked.
        c.pause().stop().destroy();
        // The package is stored followed by a comma.
        assertEquals("com.example.chat,", PrefsUtil.getNotificationApps(app));

        LockscreenNotificationListener listener = Robolectric.buildService(LockscreenNotificationListener.class)
                .create().bind().get();
        listener.onNotificationPosted(posted("com.example.game"));
        listener.onNotificationPosted(posted("com.example.chat"));
        // Game's notification is dropped because only chat was chosen.
        assertEquals(Collections.singleton("com.example.chat"), NotificationMonitor.getNotifications().keySet());
    }

    @Test
    public void faqPageLoadsTheHelpAsset() {
        FaqSettingActivity faq = Robolectric.buildActivity(FaqSettingActivity.class).setup().get();
        WebView web = faq.findViewById(R.id.faq_webview);
        assertEquals("file:///android_asset/help/help.html", shadowOf(web).getLastLoadedUrl());
    }
}
