package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.brilezo.lock.cache.SceneFileStore;
import com.brilezo.lock.cache.SceneManager;
import com.brilezo.lock.cache.ResourceCache;
import com.brilezo.lock.standin.StandInServerRule;
import com.brilezo.lock.storage.FlockerStore;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.AppConfig;
import com.telmerex.flocker.lockscreen.CoreService;
import com.telmerex.flocker.lockscreen.LockscreenActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Job 11, the scene store: online lists from the server stand-in; a scene downloaded, unpacked and used. */
@RunWith(RobolectricTestRunner.class)
public class SceneStoreJobTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** Runs the main looper until the condition holds (threads are involved), at most 20 s. */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is 20 s of real time. Each pass advances the looper 20 ms and sleeps 20 ms
        // so that background threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Opens a scene's detail screen; its background tasks wait until it is laid out, as a device's network is slower than a frame. */
    static DetailSceneScreenActivity openDetail(Intent intent) {
        List<Runnable> held = new ArrayList<Runnable>();
        // Tasks started during setup are queued here instead of running, so they cannot finish
        // before the screen is laid out.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        DetailSceneScreenActivity a = Robolectric.buildActivity(DetailSceneScreenActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The real executor is restored before the queued tasks are released, so tasks started
        // later run straight away.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        for (Runnable r : held) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(r);
        }
        return a;
    }

    /** Opens the detail screen of scene 2001 from outside the store and downloads the scene there. */
    static DetailSceneScreenActivity download2001() throws Exception {
        DetailSceneScreenActivity a = openDetail(new Intent(RuntimeEnvironment.getApplication(), DetailSceneScreenActivity.class)
                .putExtra("sceneId", 2001).putExtra("doAction", true));
        // Real time for the request threads before the first idle; await then polls for the
        // result.
        Thread.sleep(3000); shadowOf(Looper.getMainLooper()).idle();
        await("scene detail from the server", () -> a.currentScene != null);
        // Before the download, sceneState is "1".
        assertEquals("1", a.currentScene.getProperty("sceneState"));

        a.onClick(a.findViewById(R.id.detailscreen_textview01));
        // The scene counts as downloaded once sceneReady is "1" and processState is "0".
        await("scene downloaded", () -> {
            SceneFileStore s = SceneManager.getInstance().getSceneById(2001);
            return s != null && "1".equals(s.getProperty("sceneReady")) && "0".equals(s.getProperty("processState"));
        });

        return a;
    }

    @Test
    public void aSceneDownloadedFromItsDetailScreenIsUnpackedAndUsed() throws Exception {
        DetailSceneScreenActivity a = download2001();
        File root = new File(AppConfig.storageRoot, "DockLock_Full/Scene2001");
        assertTrue(new File(root, "SCRIPT/root.bin").isFile());
        assertTrue(new File(root, "IMAGE/bg.png").isFile());
        assertEquals("1", ResourceCache.loadIfExists("/DockLock_Full/Scene2001/res.ini").getProperty("scriptVersion"));

        // With the scene reloaded from SceneManager, updateActions shows it as downloaded, and the
        // same button now applies it.
        a.currentScene = SceneManager.getInstance().getSceneById(2001);
        a.updateActions();
        Robolectric.buildService(CoreService.class).create();
        a.onClick(a.findViewById(R.id.detailscreen_textview01));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // Other screens may start first; they are skipped until the lock screen.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (started != null && !LockscreenActivity.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull("the lock screen opens for the applied scene", started);
        FlockerStore store = new FlockerStore(a);
        // The flocker level holds the applied scene's id.
        assertEquals("the scene is used on the lock screen", 2001, store.getFlockerLevel());
        store.release();
    }
}
