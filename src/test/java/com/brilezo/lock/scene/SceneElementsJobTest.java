package com.brilezo.lock.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.lockscreen.LockScreenJobTest;
import com.telmerex.flocker.lockscreen.LockscreenActivity;
import org.robolectric.util.ReflectionHelpers;

import com.brilezo.lock.config.AppConfig;
import android.app.Application;

import com.brilezo.lock.bean.ThumbnailBean;
import com.brilezo.lock.object.diy.DiyElementList;
import com.brilezo.lock.object.diy.DiyV3Widget;
import com.brilezo.lock.object.element.BatteryWidget2;
import com.brilezo.lock.object.element.ClockWidget;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.object.element.StaticScene;
import com.brilezo.lock.object.element.WeatherDateWidget;
import com.brilezo.lock.object.element.WeatherElement;
import com.brilezo.lock.object.json.ElementBean;
import com.brilezo.lock.object.json.SenceRootBean;
import com.brilezo.lock.object.unlock.UnlockObject3;
import com.telmerex.flocker.common.database.SceneObjectDao;
import com.telmerex.flocker.common.database.SceneObjectRecord;
import com.gl.control.ScreenController;
import com.gl.view.GameRenderer;
import com.gl.view.RecordingGL10;

import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Scene 111 loads on the lock screen from its root.bin; its DIY elements are placed and saved. */
@RunWith(RobolectricTestRunner.class)
public class SceneElementsJobTest {

    /** Starts the default lock screen and renders frames until scene 111 runs. */
    static SceneMode runScene111() throws InterruptedException {
        // The sticky ACTION_BATTERY_CHANGED is sent before the renderer starts, so any receiver
        // registered later still gets it at once: level 80 of scale 100, that is 80%.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ScreenController.restart();
        GameRenderer renderer = new GameRenderer(AppConfig.screenWidth, AppConfig.screenHeight);
        renderer.setListener(AppConfig.intentSender);
        RecordingGL10 gl = new RecordingGL10();
        // Surface created, then changed, then frames: the order a GLSurfaceView calls its Renderer
        // in.
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, AppConfig.screenWidth, AppConfig.screenHeight);
        SceneMode scene = AppConfig.intentSender.lockScreen;
        // The wait is bounded at 10 s. The assert below fails with "scene running" if state never
        // reaches 1.
        long end = System.currentTimeMillis() + 10000;
        while (scene.state != 1 && System.currentTimeMillis() < end) {
            renderer.onDrawFrame(gl);
            Thread.sleep(5);
        }
        assertEquals("scene running", 1, scene.state);
        return scene;
    }

    /**
     * Returns the one element of the given type code. It fails if there is none or more than one.
     */
    private static Element only(SceneMode scene, int type) {
        Element found = null;
        for (Element e : scene.getElements()) {
            if (e.getObjType() == type) {
                assertNull("one element of type " + type, found);
                found = e;
            }
        }
        assertNotNull("element of type " + type, found);
        return found;
    }

    @Test
    public void rootBinLoadsEachElementAsItsTypeCodeNames() throws Exception {
        SceneMode scene = runScene111();
        assertTrue(only(scene, 1500) instanceof StaticScene);
        assertTrue(only(scene, 9502) instanceof ClockWidget);
        assertTrue(only(scene, 9507) instanceof WeatherDateWidget);
        assertTrue(only(scene, 9505) instanceof BatteryWidget2);
        assertTrue(only(scene, 9008) instanceof WeatherElement);
        assertTrue(only(scene, 9002) instanceof UnlockObject3);
        assertEquals("unlock.bin", only(scene, 9002).getFileName());
        // The unlock panel must be the listed element itself, not an equal copy.
        assertSame(only(scene, 9002), scene.unlockPanel);
        // the scene is editable: its DIY panel and button are there
        assertTrue(only(scene, 9013) instanceof DiyElementList);
        assertTrue(only(scene, 9018) instanceof DiyV3Widget);
    }

    @Test
    public void diyElementPlacedByTouchIsSavedAndReadBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecordingGL10 gl = new RecordingGL10();
        LockscreenActivity lock = LockScreenJobTest.showLockScreen(LockScreenJobTest.bootAndScreenOff(app), gl);
        SceneMode scene = AppConfig.intentSender.lockScreen;

        // a tap on the top strip slides the DIY button down; a tap on the button pulls the DIY panel open
        DiyV3Widget button = (DiyV3Widget) only(scene, 9018);
        LockScreenJobTest.tap(lock, gl, AppConfig.screenWidth / 2f, AppConfig.topOffset + 10);
        assertTrue(LockScreenJobTest.waitFor(() -> {
            LockScreenJobTest.frames(lock, gl, 1);
            // getField returns a generic value; the byte cast unboxes the field before comparing
            // it with 2.
            return (byte) ReflectionHelpers.getField(button, "state") == 2;
        }));
        Rect drawn = ReflectionHelpers.getField(button, "bounds3");
        // The button's bounds3 is offset by topOffset to reach screen coordinates, as the first
        // tap is.
        LockScreenJobTest.tap(lock, gl, drawn.centerX(), drawn.centerY() + AppConfig.topOffset);

        // the panel shows the scene's elements in a row; a tap on the second clock's thumbnail places it
        DiyElementList panel = (DiyElementList) only(scene, 9013);
        assertTrue(LockScreenJobTest.waitFor(() -> {
            LockScreenJobTest.frames(lock, gl, 1);
            Rect row = ReflectionHelpers.getField(panel, "hitRect");
            // The panel is ready once its hit row is laid out and not empty and the button's state
            // is back to 0.
            return row != null && !row.isEmpty() && (byte) ReflectionHelpers.getField(button, "state") == 0;
        }));
        Rect row = ReflectionHelpers.getField(panel, "hitRect");
        List<ThumbnailBean> thumbnails = ReflectionHelpers.getField(panel, "thumbnails");
        int clock2 = 0;
        // If no thumbnail is clock2.bin, get() throws IndexOutOfBoundsException and the test fails
        // there.
        while (!"clock2.bin".equals(thumbnails.get(clock2).getBean().getFileName())) {
            clock2++;
        }
        float step = ReflectionHelpers.getField(panel, "itemStep");
        // This taps the centre of slot clock2. With row.left 0, step 96 and index 2: x = 0 + 2.5 *
        // 96 = 240.
        LockScreenJobTest.tap(lock, gl, row.left + (clock2 + 0.5f) * step, row.centerY() + AppConfig.statusBarHeight);

        SceneObjectRecord record = null;
        // The record is polled every 20 ms for up to 10 s, since saving happens apart from the
        // tap. It stays null until saved.
        for (long end = System.currentTimeMillis() + 10000; record == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            record = SceneObjectDao.queryRecordById(app, 111, 2012800001, 2012900001);
        }
        assertNotNull("DIY elements saved", record);
        int clocks = 0;
        for (Element e : scene.getElements()) {
            clocks += e instanceof ClockWidget ? 1 : 0;
        }
        assertEquals("a second clock placed", 2, clocks);

        // A new SceneMode is read here rather than `scene`, so the check covers the stored data
        // and not the running scene.
        SenceRootBean saved = new SceneMode().loadSceneData().rootBean;
        ElementBean placed = null;
        // If clock2.bin is listed twice, the last match is checked.
        for (ElementBean bean : saved.getDefElementList().getList()) {
            if ("clock2.bin".equals(bean.getFileName())) {
                placed = bean;
            }
        }
        assertNotNull(placed);
        assertEquals(1, placed.getSaveId().size());
        assertEquals(1, placed.getCurUseCount());
        assertEquals("back.bin", saved.getSenceBackFileName());
        // releaseResources is called by reflection, so renaming it breaks only at run time.
        ReflectionHelpers.callInstanceMethod(lock, "releaseResources");
    }
}
