package com.brilezo.lock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.scene.DockJobTest;
import com.brilezo.lock.event.TaskManager;
import com.brilezo.lock.standin.StandInServerRule;
import com.brilezo.lock.storage.ActSettings;
import com.brilezo.lock.storage.SpriteStore;
import com.brilezo.lock.storage.VersionDownStore;
import com.telmerex.flocker.common.database.AdDao;
import com.telmerex.flocker.lockscreen.CoreService;
import com.telmerex.flocker.lockscreen.LockscreenActivity;
import com.telmerex.flocker.settings.DetailSceneScreenActivity;
import com.telmerex.flocker.settings.SettingsActivity;
import com.telmerex.flocker.settings.SettingsService;
import com.telmerex.flocker.settings.widget.BannerPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/** Job 20: the greetings are fetched when SettingsService runs; check-in, banners and the update check run on their schedule from LockLifeService. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundUpkeepJobTest {
    /**
     * JUnit applies the rule around every test. received() reads what the server got.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** Starts CoreService, bindable as its binder intent names it, and LockLifeService, which binds to it. */
    public static void startLockLifeService(Application app) {
        CoreService core = Robolectric.buildService(CoreService.class).create().get();
        // The action and class must match the intent LockLifeService binds with, or its bind gets
        // no binder.
        Intent bind = new Intent("com.telmerex.flocker.START_CORE_SERVICE").setClass(app, CoreService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, CoreService.class), core.onBind(bind));
        Robolectric.buildService(LockLifeService.class).create();
        // Idling delivers the service connection, so the binding is complete before the tasks are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsServiceFetchesTheGreetings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildIntentService(SettingsService.class, new Intent(app, SettingsService.class)).handleIntent();
        assertTrue(StandInServerRule.waitFor(() -> {
            // A new store is opened and closed on every poll so each read sees the latest write.
            SpriteStore store = new SpriteStore(app);
            String greetings = store.getName();
            store.close();
            return greetings != null && greetings.contains("Morning") && greetings.contains("Evening");
        }));
    }

    @Test
    public void checkInRunsOnItsScheduleFromLockLifeService() throws Exception {
        TaskManager.getInstance().finishAllTasks(); // a fresh process: no task left from another test
        TaskManager.getInstance().runDueTasks();
        Application app = RuntimeEnvironment.getApplication();
        ActSettings act = new ActSettings(app);
        // The check-in line sent must start with this name and "|".
        act.setName("100001");
        act.markShown();
        act.release();

        startLockLifeService(app);

        CountdownTask checkin = TaskManager.getInstance().findTask("checkuserdatatask");
        assertNotNull(checkin);
        // 8 hours: 8 * 3600 * 1000 = 28,800,000 ms.
        assertEquals(8 * 3600 * 1000L, checkin.getInterval());
        assertNotNull(TaskManager.getInstance().findTask("getSyStemMsg"));

        checkin.setTriggerTime(0); // its time has come (on the app's clock); the next minute tick runs it
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // 100 ms of main-looper time delivers the tick to its receiver.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(StandInServerRule.waitFor(() -> {
            try {
                // Until the server has received the file, received() throws; that counts as not
                // yet, and the poll retries.
                return server.received("checkins.txt").startsWith("100001|");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void bannersAndTheUpdateCheckRunOnTheirScheduleAndTheHubsBannerOpensItsScene() throws Exception {
        TaskManager.getInstance().finishAllTasks();
        TaskManager.getInstance().runDueTasks();
        Application app = RuntimeEnvironment.getApplication();
        startLockLifeService(app);

        for (String name : new String[] {"getAppInsideBanner", "getBoxBanner", "updateversionmaintask"}) {
            CountdownTask task = TaskManager.getInstance().findTask(name);
            assertNotNull(name, task);
            task.setTriggerTime(0); // due now
        }
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        File image = new File(Environment.getExternalStorageDirectory(), "DockLock_Full/AD/banner1.png");
        // Both must hold: the image is on storage and exactly one ad is stored at position 2.
        assertTrue(StandInServerRule.waitFor(() -> image.isFile() && AdDao.getAdsByPosition(app, 2).size() == 1));
        assertTrue("the update is found", StandInServerRule.waitFor(() -> {
            VersionDownStore version = new VersionDownStore(app);
            boolean found = version.isFlagged() && version.getSize(100) == 210;
            version.close();
            return found;
        }));

        // the hub shows the fetched banner; a touch opens the scene it names
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = hub.getListView();
        int at = 0;
        // With no BannerPreference in the list, getItem throws and the test fails here.
        while (!(list.getAdapter().getItem(at) instanceof BannerPreference)) {
            at++;
        }
        list.setSelection(at); // scrolled to it
        shadowOf(Looper.getMainLooper()).idle();
        // A ListView has children only for visible rows, so the child index is the position minus
        // the first visible one.
        list.getChildAt(at - list.getFirstVisiblePosition()).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        // Other started activities are skipped until the scene detail screen is found. If it is
        // never found, detail ends null.
        while (detail != null && !DetailSceneScreenActivity.class.getName().equals(detail.getComponent().getClassName())) {
            detail = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the banner opens its scene", detail);
        // The default of 0 keeps a missing extra from ever equalling 2001.
        assertEquals(2001, detail.getIntExtra("sceneId", 0));
    }

    @Test
    public void afterTheCameraTheLockScreenReturnsOnceTheLauncherIsOnTopThoughNoTaskWasListedAtFirst() {
        Application app = RuntimeEnvironment.getApplication();
        CoreService core = Robolectric.buildService(CoreService.class).create().get();
        // The empty loop drains services started at creation.
        while (shadowOf(app).getNextStartedService() != null) {
            // only what the camera icon starts counts
        }
        core.sendMessage(0x030001); // the lock screen's camera icon (LockViewController.handleUnlock)
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(CameraService.class.getName(), start.getComponent().getClassName());
        // startCommand with flags 0 and startId 1.
        Robolectric.buildService(CameraService.class, start).create().startCommand(0, 1);
        // Draining the camera activity leaves only a later lock screen start to be found.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the camera app it opened
        }

        // no running task is listed at first; then the user leaves the camera for the home screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        DockJobTest.putLauncherOnTop(app);
        // A second 600 ms passes with the launcher on top before the restart is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertNotNull("the lock screen is started again", lock);
        assertEquals(LockscreenActivity.class.getName(), lock.getComponent().getClassName());
    }
}
