package com.telmerex.flocker.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.object.unlock.UnlockObject3;
import com.brilezo.lock.scene.SceneMode;
import com.brilezo.lock.thehungergames2.R;
import com.gl.view.GameRenderer;
import com.gl.view.GameView;
import com.gl.view.RecordingGL10;
import com.telmerex.flocker.common.PrefsUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** Boot -> CoreService; screen off -> LockscreenActivity drawing scene 111; a slide closes it. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        closeLockScreen();
    }

    /** Releases what the lock screen holds (each test's own). */
    public static void closeLockScreen() {
        // Static state outlives a test, so the lock is allowed again and the scene sender cleared
        // for the next test in the process.
        if (LockscreenActivity.getInstance() != null) LockscreenActivity.getInstance().releaseResources();
        AppConfig.lockSuppressed = false;
        AppConfig.intentSender = null;
    }

    /** Boot (CoreService started, its lock held back until storage is ready), then screen off: the started intent. */
    public static Intent bootAndScreenOff(Application app) throws InterruptedException {
        // Storage is mounted before boot; until it is, CoreService holds its lock back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the device always holds a sticky battery broadcast; the battery element reads it
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling runs the boot receivers, which queue the service starts checked below.
        shadowOf(Looper.getMainLooper()).idle();
        // Started services come off the queue in order: the proxy first, then CoreService.
        assertEquals(CoreServiceProxy.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(CoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Robolectric only records startService, so the test builds and starts CoreService itself.
        Robolectric.buildService(CoreService.class).create().startCommand(0, 1);
        assertTrue(waitFor(() -> !AppConfig.lockSuppressed && !RestartLockTask.restarting));
        // The lock screen started at boot is taken off the queue here, so the next started
        // activity is the one from screen off.
        assertEquals(LockscreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockscreenActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * Unlike StandInServerRule.waitFor: 30 s, 10 ms steps, the condition checked before idling,
     * and checked once more after the deadline.
     */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    /** Creates the activity from the intent the code started and draws frames until scene 111 runs. */
    public static LockscreenActivity showLockScreen(Intent started, RecordingGL10 gl) throws InterruptedException {
        LockscreenActivity activity = Robolectric.buildActivity(LockscreenActivity.class, started).setup().get();
        // intentSender is set once the activity has set up its scene; the scene is read from it
        // below.
        assertTrue(waitFor(() -> AppConfig.intentSender != null));
        GameRenderer renderer = ReflectionHelpers.getField(activity, "renderer");
        renderer.onSurfaceCreated(gl, null);
        // The surface gets the size the app stored in glWidth and glHeight, not a fixed one.
        renderer.onSurfaceChanged(gl, AppConfig.glWidth, AppConfig.glHeight);
        SceneMode scene = ReflectionHelpers.getField(AppConfig.intentSender, "lockScreen");
        assertTrue(waitFor(() -> {
            renderer.onDrawFrame(gl);
            // Also stops on a finishing activity, so a lock screen that closes at once ends the
            // wait instead of running out the 30 s.
            return (byte) ReflectionHelpers.getField(scene, "state") == 1 || activity.isFinishing();
        }));
        return activity;
    }

    /** The elements scene 111 shows on the lock screen. */
    public static java.util.List<Element> sceneElements() {
        SceneMode scene = ReflectionHelpers.getField(AppConfig.intentSender, "lockScreen");
        return ReflectionHelpers.getField(scene, "elements");
    }

    /** Draws count frames, then runs what they posted to the main thread. */
    public static void frames(LockscreenActivity activity, RecordingGL10 gl, int count) {
        GameRenderer renderer = ReflectionHelpers.getField(activity, "renderer");
        for (int i = 0; i < count; i++) {
            renderer.onDrawFrame(gl);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A touch (down, up) at x, y on the lock screen's GL view, handled in the next frame. */
    public static void tap(LockscreenActivity activity, RecordingGL10 gl, float x, float y) {
        GameView view = activity.findViewById(R.id.gv);
        // Both events share a down time; the up comes 50 ms after the down.
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Touches are handled in the next frame, so one frame is drawn and its posts run.
        frames(activity, gl, 1);
    }

    /** Drags the slide of scene 111's unlock element to its end box on the GL view. */
    public static void slide(LockscreenActivity activity, RecordingGL10 gl) {
        UnlockObject3 unlock = null;
        for (Element e : sceneElements()) {
            if (e instanceof UnlockObject3) unlock = (UnlockObject3) e;
        }
        assertNotNull(unlock);
        // Points are given in design units and scaled by the element's factor.
        float s = unlock.getScaleFactor();
        // Aligns the scaled design's bottom with the screen's bottom plus topOffset: with s 1.5,
        // screenHeight 1200, topOffset 0 and designHeight 800, offsetY is 0 and y is 1051.
        float offsetY = AppConfig.screenHeight + AppConfig.topOffset - AppConfig.designHeight * s;
        float y = 700 * s + offsetY + 1;
        GameView view = activity.findViewById(R.id.gv);
        long t = SystemClock.uptimeMillis();
        // The +1 puts the press one pixel past the scaled point 40, 700.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40 * s + 1, y, 0));
        // A move at 200 between the press and the end at 381 gives the drag intermediate points.
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200 * s, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 381 * s, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 381 * s, y, 0));
        GameRenderer renderer = ReflectionHelpers.getField(activity, "renderer");
        // One frame handles the queued touches and runs the unlock.
        renderer.onDrawFrame(gl);
    }

    @Test
    public void bootStartsCoreServiceAndScreenOffShowsSceneThatSlideUnlocks() throws Exception {
        Intent started = bootAndScreenOff(app);
        RecordingGL10 gl = new RecordingGL10();
        LockscreenActivity activity = showLockScreen(started, gl);
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.gv) instanceof GameView);
        assertEquals(111, AppConfig.sceneId);
        assertTrue(gl.drawCount > 0);
        assertTrue(CoreService.isLockscreenShown());
        for (Element e : sceneElements()) {
            System.out.println("lock screen shows " + e.getClass().getSimpleName() + " (type " + e.getObjType() + ")");
        }
        System.out.println("GL10 stand-in was asked for " + gl.drawCount + " draws, " + gl.count("glBindTexture")
                + " texture binds, " + gl.calls.size() + " calls in all");

        slide(activity, gl);
        // the unlock task hides the lock screen: home shown, activity finished
        assertTrue(waitFor(CoreService::isKeyguardSuspended));
        assertFalse(CoreService.isLockscreenShown());
        assertTrue(activity.isFinishing());
        System.out.println("slide unlock: lock screen closed");
    }
}
