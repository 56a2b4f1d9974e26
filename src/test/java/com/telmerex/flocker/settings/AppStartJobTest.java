package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brilezo.lock.net.LockerApi;
import com.brilezo.lock.standin.LockerStandInServer;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.lockscreen.CoreService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

/** Job 1: the launcher MainActivity starts the services, prepares scene 111 and opens the next screens. */
@RunWith(RobolectricTestRunner.class)
public class AppStartJobTest {
    private Application app;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LockerStandInServer server;

    @Before
    public void mountStorageAndServer() throws Exception {
        Fresh.prefs();
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the start asks the backend for its download hosts: the stand-in answers from hosts.txt
        File data = tmp.newFolder("server-data");
        // Only hosts.txt is copied: app start needs no other server data.
        Files.copy(Paths.get("stubs/server-data/hosts.txt"), data.toPath().resolve("hosts.txt"));
        server = LockerStandInServer.start(0, data);
        // Both hosts point at the one server.
        LockerApi.apiHost = LockerApi.weatherHost = server.getBaseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts MainActivity as the launcher would; returns the services it started, by class name. */
    private Set<String> launch() {
        // setup runs create, start and resume; the idle then runs what they posted to the main
        // thread.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> services = new HashSet<>();
        ShadowApplication sa = shadowOf(app);
        // Drains every recorded start; the set ignores order and repeats.
        for (Intent i = sa.getNextStartedService(); i != null; i = sa.getNextStartedService()) {
            services.add(i.getComponent().getClassName());
        }
        return services;
    }

    /** The next screen the app opened; printed, so that the README's start command shows the walk. */
    private Intent nextActivity() {
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("screen: " + (next == null ? "none" : next.getComponent().getShortClassName()));
        return next;
    }

    @Test
    public void firstRunWalksGuideHomeGuideAndHubAndCopiesScene111() {
        Set<String> services = launch();
        assertTrue(services.toString(), services.contains(CoreService.class.getName()));
        assertTrue(services.toString(), services.contains(CopySceneService.class.getName()));
        assertTrue(services.toString(), services.contains(SettingsService.class.getName()));

        Intent guide = nextActivity();
        assertEquals(GuideScreenActivity.class.getName(), guide.getComponent().getClassName());
        GuideScreenActivity guideScreen = Robolectric.buildActivity(GuideScreenActivity.class, guide).setup().get();
        // The first-run flag is cleared as soon as the guide is shown.
        assertFalse(PrefsUtil.getInstance(app).getBoolean("prefs_first_run", true));

        // swipe left on the last guide page
        View last = ((android.view.ViewGroup) guideScreen.findViewById(R.id.guide_scroll_layout)).getChildAt(2)
                .findViewById(R.id.guide_imageview);
        long t = SystemClock.uptimeMillis();
        // A 200-pixel leftward swipe on the last page, from x 300 to x 100 on one row.
        last.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        last.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 200, 0));
        Intent homeGuide = nextActivity();
        assertEquals(HomeGuideScreenActivity.class.getName(), homeGuide.getComponent().getClassName());
        assertTrue(guideScreen.isFinishing());

        HomeGuideScreenActivity home = Robolectric.buildActivity(HomeGuideScreenActivity.class, homeGuide).setup().get();
        home.findViewById(R.id.guide_start).performClick();
        assertEquals(SettingsActivity.class.getName(), nextActivity().getComponent().getClassName());

        // the copy service puts scene 111 on storage
        Robolectric.buildService(CopySceneService.class, new Intent(app, CopySceneService.class)).create()
                .get().onHandleIntent(new Intent(app, CopySceneService.class));
        // Scene 111 goes under DockLock_Full on external storage, mounted in the setup.
        File root = new File(Environment.getExternalStorageDirectory(), "DockLock_Full");
        assertTrue(new File(root, "SceneData/scene111.ini").isFile());
        String[] copied = new File(root, "Scene111").list();
        assertNotNull(copied);
        assertTrue(copied.length > 0);
    }

    @Test
    public void laterRunGoesToLogoThenHub() {
        // Committed before launch so MainActivity reads first run as over.
        PrefsUtil.getInstance(app).edit().putBoolean("prefs_first_run", false).commit();
        launch();
        Intent logo = nextActivity();
        assertEquals(LogoScreenActivity.class.getName(), logo.getComponent().getClassName());
        ActivityController<LogoScreenActivity> c = Robolectric.buildActivity(LogoScreenActivity.class, logo).setup();
        // The step is called directly on the built activity.
        LogoScreenActivity.goToSettings(c.get());
        assertEquals(SettingsActivity.class.getName(), nextActivity().getComponent().getClassName());
    }
}
