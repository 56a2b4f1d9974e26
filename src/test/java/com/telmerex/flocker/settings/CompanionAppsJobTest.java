package com.telmerex.flocker.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.brilezo.lock.storage.RmsStore;
import com.brilezo.lock.thehungergames2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** Job 19: the home-key and one-key-lock companions are found, installed, set or removed through the package manager. */
@RunWith(RobolectricTestRunner.class)
public class CompanionAppsJobTest {
    /**
     * Package name the home screen checks for its companion; install() registers it with the
     * version each test needs.
     */
    private static final String HOME = "com.telmerex.flocker.home";
    private static final String ONE_LOCK = "com.brilezo.dockonelock";
    private Application app;
    private ShadowPackageManager pm;

    @Before
    public void setUp() throws Exception {
        // Clears the cached prefs singleton, so this test reads its own application's prefs and
        // not the previous test's.
        Fresh.prefs();
        app = RuntimeEnvironment.getApplication();
        pm = shadowOf(app.getPackageManager());
        // The one-key test expects the APK to be copied under external storage, which needs a
        // mounted state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Registers the package with the shadow package manager. The version code lets each test pick
     * what the screens see: 6 in the install test, 1 in the removal test.
     */
    private void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.versionName = "1." + versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
    }

    /**
     * Builds a HOME match as the package manager returns it. The class name doubles as the row
     * label.
     */
    private static ResolveInfo home(String pkg, String cls) {
        ResolveInfo r = new ResolveInfo();
        r.activityInfo = new ActivityInfo();
        r.activityInfo.packageName = pkg;
        r.activityInfo.name = cls;
        r.activityInfo.applicationInfo = new ApplicationInfo();
        r.activityInfo.applicationInfo.packageName = pkg;
        r.nonLocalizedLabel = cls;
        return r;
    }

    /**
     * Idling the main looper lets work posted by the click, such as starting an activity, run
     * before the test reads what was started.
     */
    private static void confirmLatestDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The bundled bytes are what the screens must hand to the installer unchanged.
     */
    private byte[] asset(String name) throws Exception {
        try (InputStream in = app.getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void homeCompanionIsInstalledFromAssetsThenSetAsHome() throws Exception {
        HomeKeySettingActivity screen = Robolectric.buildActivity(HomeKeySettingActivity.class).setup().get();
        confirmLatestDialog(); // "install the home companion?"
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertArrayEquals(asset("apk/Home.apk"), Files.readAllBytes(new File(installer.getData().getPath()).toPath()));

        // Stands in for the system: the package appears, then PACKAGE_ADDED is broadcast, and the
        // screen's receiver reacts to that broadcast.
        install(HOME, 6);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + HOME)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no second prompt on return from the installer", screen.skipResumeCheck);

        // no default home yet: the system resolver answers HOME
        Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // When the resolver is the only HOME match, step 2 opens the resolver itself, flagged with
        // disableHomeGoTo.
        pm.addResolveInfoForIntent(homeIntent, home("android", "com.android.internal.app.ResolverActivity"));
        screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference("prefs_homekey.step2"));
        confirmLatestDialog();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("android", "com.android.internal.app.ResolverActivity"), chooser.getComponent());
        assertTrue(chooser.getBooleanExtra("disableHomeGoTo", false));

        // step 3: the launcher that the home key opens behind the lock
        pm.addResolveInfoForIntent(homeIntent, home("com.example.launcher", "com.example.launcher.Main"));
        screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference("prefs_homekey.step3"));
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // Item 1 is expected to be the launcher added after the resolver.
        shadowOf(choices).performItemClick(1);
        // Key 1000 holds the chosen class and key 2000 its package, as the asserts show. The store
        // is closed once read.
        RmsStore store = new RmsStore(app, "RMS@brilezo_homekey");
        assertEquals("com.example.launcher.Main", store.getString(1000, null));
        assertEquals("com.example.launcher", store.getString(2000, null));
        store.close();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void firstHomeCompanionVersionIsOfferedForRemoval() {
        // With version 1 of the companion present, the screen offers ACTION_DELETE for it rather
        // than an install.
        install(HOME, 1);
        Robolectric.buildActivity(HomeKeySettingActivity.class).setup();
        confirmLatestDialog();
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + HOME, delete.getDataString());
    }

    @Test
    public void oneKeyLockIsInstalledFromAssetsThenStarted() throws Exception {
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsJobTest.click(hub, "prefs_onekey_enabled");
        Intent check = null;
        // The hub may start several screens; only the last one is the check screen.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            check = i; // the last one that the hub started
        }
        assertEquals(OneKeyCheckActivity.class.getName(), check.getComponent().getClassName());
        assertTrue(check.getBooleanExtra("isSetting", false));
        Robolectric.buildActivity(OneKeyCheckActivity.class, check).setup();
        confirmLatestDialog(); // "install the one-key lock?"
        // The asset is copied to DockLock_Full/Down/onelock.apk, and the installer intent points
        // at that file.
        File copied = new File(Environment.getExternalStorageDirectory(), "DockLock_Full/Down/onelock.apk");
        assertArrayEquals(asset("apk/DockOneLock.apk"), Files.readAllBytes(copied.toPath()));
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.fromFile(copied), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());

        install(ONE_LOCK, 1);
        // Without isSetting and with the package installed, the screen starts the companion's
        // StartMainActivity and finishes.
        OneKeyCheckActivity starter = Robolectric.buildActivity(OneKeyCheckActivity.class).setup().get();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(new ComponentName(ONE_LOCK, ONE_LOCK + ".StartMainActivity"), started.getComponent());
        assertTrue(starter.isFinishing());
    }
}
