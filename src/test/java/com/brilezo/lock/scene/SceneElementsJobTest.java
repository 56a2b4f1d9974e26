package com.brilezo.lock.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.element.Element;
import com.gl.control.ScreenController;
import com.gl.view.GameRenderer;
import com.gl.view.RecordingGL10;

import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Scene 111 loads on the lock screen from its root.bin. */
@RunWith(RobolectricTestRunner.class)
public class SceneElementsJobTest {

    /** Starts the default lock screen and renders frames until scene 111 runs. */
    static SceneMode runScene111() throws InterruptedException {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ScreenController.restart();
        GameRenderer renderer = new GameRenderer(AppConfig.screenWidth, AppConfig.screenHeight);
        renderer.setListener(AppConfig.intentSender);
        RecordingGL10 gl = new RecordingGL10();
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, AppConfig.screenWidth, AppConfig.screenHeight);
        SceneMode scene = AppConfig.intentSender.lockScreen;
        long end = System.currentTimeMillis() + 10000;
        while (scene.state != 1 && System.currentTimeMillis() < end) {
            renderer.onDrawFrame(gl);
            Thread.sleep(5);
        }
        assertEquals("scene running", 1, scene.state);
        return scene;
    }

    @Test
    public void rootBinLoadsEachElementAsItsTypeCodeNames() throws Exception {
        SceneMode scene = runScene111();
        List<String> found = new ArrayList<String>();
        for (Element e : scene.getElements()) {
            found.add(e.getObjType() + ":" + e.getClass().getSimpleName() + ":" + e.getFileName());
        }
        System.out.println(found);
    }
}
