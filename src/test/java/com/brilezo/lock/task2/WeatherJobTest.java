package com.brilezo.lock.task2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.task.DaemonPool;
import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.TaskManager;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.object.element.WeatherElement;
import com.brilezo.lock.standin.StandInServerRule;
import com.brilezo.lock.storage.WeatherStore;
import com.gl.view.GameRenderer;
import com.gl.view.RecordingGL10;
import com.telmerex.flocker.lockscreen.LockScreenJobTest;
import com.telmerex.flocker.lockscreen.LockscreenActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** Job 9 (task2): when the weather server fails, the live weather is fetched again by its retry task and shown. */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @After
    public void tearDown() {
        LockScreenJobTest.closeLockScreen();
    }

    /**
     * Opens and closes a store for each read; wind true reads the prediction, false the city name.
     */
    private static String stored(Application app, boolean wind) {
        WeatherStore store = new WeatherStore(app);
        String value = wind ? store.getPrediction() : store.getCityName();
        store.close();
        return value;
    }

    @Test
    public void aFailedLiveFetchIsRetriedOnItsTask() throws Exception {
        TaskManager.getInstance().finishAllTasks(); // a fresh process: no task left from another test
        AppConfig.taskPool = new DaemonPool(); // nor workers still busy with another test's jobs
        TaskManager.getInstance().runDueTasks();
        Application app = RuntimeEnvironment.getApplication();
        File errors = new File(server.data, "errors.txt");
        // The server fails requests for the paths listed here, so only the live weather fetch
        // fails.
        Files.write(errors.toPath(), "/weather/v2/weatherlive\n".getBytes("UTF-8"));

        TaskScheduler.setCityCode(101010100);
        // the prediction comes; the live weather fails and its retry is scheduled
        assertTrue(StandInServerRule.waitFor(() -> stored(app, true) != null && stored(app, true).contains("Rain")));
        assertTrue(StandInServerRule.waitFor(() -> TaskManager.getInstance().findTask("SingleLiveTast") != null));
        // Exactly one retry so far: the failure scheduled one task and nothing else reran it.
        assertEquals(1, TaskScheduler.liveRetries);
        // An empty city name means no live weather has been stored yet.
        assertEquals("", stored(app, false));

        // the lock screen shows when the weather comes: its weather line shows it
        RecordingGL10 gl = new RecordingGL10();
        LockscreenActivity activity = LockScreenJobTest.showLockScreen(LockScreenJobTest.bootAndScreenOff(app), gl);
        // Emptying the list lets the retried request succeed.
        Files.write(errors.toPath(), new byte[0]);
        CountdownTask retry = TaskManager.getInstance().findTask("SingleLiveTast");
        // Trigger time 0 makes the task due at once, so runDueTasks picks it up without waiting
        // out its delay.
        retry.setTriggerTime(0); // due (on the app's clock)
        TaskManager.getInstance().runDueTasks();
        assertTrue(StandInServerRule.waitFor(() -> TaskScheduler.liveDone));
        assertEquals("Beijing", stored(app, false));
        // One frame is drawn so the weather element reads what the retry stored before its label
        // is checked.
        ReflectionHelpers.<GameRenderer>getField(activity, "renderer").onDrawFrame(gl);
        Element weather = null;
        for (Element e : LockScreenJobTest.sceneElements()) {
            if (e instanceof WeatherElement) weather = e;
        }
        assertEquals("Beijing 21\u00b0C Sunny", ReflectionHelpers.getField(
                ReflectionHelpers.getField(weather, "weatherLabel"), "text"));
    }
}
