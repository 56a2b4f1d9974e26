package com.brilezo.lock.object.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.scene.ToggleCallback;
import com.gl.view.RecordingGL10;
import com.gl.view.TouchEvent;
import com.google.gson.Gson;
import com.brilezo.lock.object.json.UnLockRootBean;
import com.brilezo.lock.render.SceneLoader;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

/** Job 3: each unlock mechanism a scene names fires the unlock on a completed gesture, and only then. */
@RunWith(RobolectricTestRunner.class)
public class UnlockMechanismsJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final RecordingGL10 gl = new RecordingGL10();
    private final CountDownLatch unlocked = new CountDownLatch(1);
    private final ToggleCallback listener = new ToggleCallback() {
        @Override
        public boolean onToggle(boolean value) {
            unlocked.countDown();
            return true;
        }
    };
    private TouchEvent last;

    /** Adds the unlock script to the scene's SCRIPT assets, as a scene package carries it. */
    private void script(String name, String json) throws Exception {
        File zip = tmp.newFile(name + ".zip");
        ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip));
        z.putNextEntry(new ZipEntry("assets/Scene/SCRIPT/" + name));
        DataOutputStream out = new DataOutputStream(z);
        out.writeUTF(json);
        out.flush();
        z.closeEntry();
        z.close();
        AssetManager assets = AppConfig.context.getAssets();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, zip.getPath());
    }

    /** Sets up the unlock object as SceneMode does for its UnLockRootBean mode. */
    private <T extends BaseSlideObject> T prepare(T unlock) {
        unlock.setSlideListener(listener);
        unlock.setObjType(9002);
        unlock.setLayer(9888005);
        unlock.onGlPrepare(gl);
        return unlock;
    }

    private TouchEvent touch(Element target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        last = new TouchEvent(action == MotionEvent.ACTION_DOWN ? null : last, e, 4f, 1f, 1f);
        e.recycle();
        target.onTouchEvent(last);
        return last;
    }

    private boolean unlockFired() throws InterruptedException {
        return unlocked.await(2, TimeUnit.SECONDS);
    }

    private boolean noUnlock() throws InterruptedException {
        return !unlocked.await(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void builtInSceneSlideUnlocksOnlyWhenTheItemReachesItsEndArea() throws Exception {
        String root = SceneLoader.loadScript(AppConfig.context, "unlockroot.bin").readUTF();
        UnLockRootBean bean = new Gson().fromJson(root, UnLockRootBean.class);
        assertEquals(0, bean.getMode());
        UnlockObject3 unlock = new UnlockObject3(AppConfig.sceneId);
        unlock.setFileName(bean.getBean());
        prepare(unlock);
        ActionSprite item = unlock.items[0];
        float x = item.startX + 1, y = item.startY + 1;

        touch(unlock, MotionEvent.ACTION_DOWN, x, y);
        touch(unlock, MotionEvent.ACTION_MOVE, x + 40, y);
        touch(unlock, MotionEvent.ACTION_UP, x + 40, y);
        assertTrue(noUnlock());

        unlock.setPaused(false);
        touch(unlock, MotionEvent.ACTION_DOWN, x, y);
        touch(unlock, MotionEvent.ACTION_MOVE, item.boundLeft + item.boundWidth / 2 - item.startX + x, y);
        assertTrue(unlockFired());
    }

    @Test
    public void scapeSwipeUnlocksOnlyOnAStrokeLongerThanItsSlideLength() throws Exception {
        script("scape.bin", "{\"slideLen\":100}");
        UnlockScape unlock = prepare(new UnlockScape("scape.bin", AppConfig.sceneId));
        float step = 100 * AppConfig.scale;

        touch(unlock, MotionEvent.ACTION_DOWN, 20, 200);
        touch(unlock, MotionEvent.ACTION_MOVE, 20 + step / 2, 200);
        touch(unlock, MotionEvent.ACTION_MOVE, 20 + step * 0.9f, 200);
        touch(unlock, MotionEvent.ACTION_UP, 20 + step * 0.9f, 200);
        assertTrue(noUnlock());

        touch(unlock, MotionEvent.ACTION_DOWN, 20, 200);
        touch(unlock, MotionEvent.ACTION_MOVE, 20 + step * 1.2f, 200);
        assertTrue(unlockFired());
    }

    /** The microphone hands the monitor this sample level. */
    private static void microphone(final short level) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                java.util.Arrays.fill(data, offset, offset + size, level);
                return size;
            }
        });
    }

    /** Holds the lock while the frames tick. */
    private static void blowFor(UnlockObject2 unlock, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            unlock.onInit();
            Thread.sleep(10);
        }
    }

    @Test
    public void blowingUnlocksOnlyWhenTheMicrophoneIsLoudEnough() throws Exception {
        script("blow.bin", "{\"lockFileName\":\"unlock.bin\",\"lockX\":100,\"lockY\":100,\"lockTopDown\":true,"
                + "\"timeScape\":50,\"minDB\":20,\"elementFileName\":[\"unlock.bin\"],\"elmentIsTopDown\":[true],"
                + "\"elementXYA\":[[300,300,0,0]],\"elementAction\":[[\"0\",\"0\",\"0\",\"0\"]],"
                + "\"clickAction\":[[]],\"clickMediaFileName\":[[]]}");
        UnlockObject2 unlock = prepare(new UnlockObject2("blow.bin", AppConfig.sceneId));
        float x = 100 * AppConfig.scale + 1, y = 100 * AppConfig.scale + 1;

        microphone((short) 0);
        touch(unlock, MotionEvent.ACTION_DOWN, x, y);
        blowFor(unlock, 300);
        touch(unlock, MotionEvent.ACTION_UP, x, y);
        assertTrue(noUnlock());

        microphone((short) 16000);
        touch(unlock, MotionEvent.ACTION_DOWN, x, y);
        blowFor(unlock, 500);
        touch(unlock, MotionEvent.ACTION_UP, x, y);
        assertTrue(unlockFired());
    }
}
