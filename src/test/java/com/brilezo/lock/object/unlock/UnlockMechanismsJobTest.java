package com.brilezo.lock.object.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.brilezo.lock.storage.LockSettings;
import com.gl.render.SpriteRenderer;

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
    /**
     * One count: any unlock after the first in a test leaves no trace.
     */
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
        // The path the scene reads its SCRIPT files from.
        z.putNextEntry(new ZipEntry("assets/Scene/SCRIPT/" + name));
        DataOutputStream out = new DataOutputStream(z);
        // writeUTF puts a two-byte length before the JSON, the form readUTF reads back; it also
        // limits the JSON to 65535 encoded bytes.
        out.writeUTF(json);
        out.flush();
        z.closeEntry();
        z.close();
        AssetManager assets = AppConfig.context.getAssets();
        // addAssetPath is not public API, so it is called by reflection to make the zip's entries
        // readable through the app's assets.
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
        // Every action but a down is linked to the previous event, so the events of one gesture
        // stay chained.
        last = new TouchEvent(action == MotionEvent.ACTION_DOWN ? null : last, e, 4f, 1f, 1f);
        // Recycled once wrapped; the test never uses it again.
        e.recycle();
        target.onTouchEvent(last);
        return last;
    }

    private boolean unlockFired() throws InterruptedException {
        // An expected unlock gets up to 2 seconds.
        return unlocked.await(2, TimeUnit.SECONDS);
    }

    private boolean noUnlock() throws InterruptedException {
        // A missing unlock is judged after 300 ms without one.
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
        // One pixel inside the item's start corner, so the down lands on the item.
        float x = item.startX + 1, y = item.startY + 1;

        touch(unlock, MotionEvent.ACTION_DOWN, x, y);
        // A 40-pixel drag that stops short of the end area must not unlock.
        touch(unlock, MotionEvent.ACTION_MOVE, x + 40, y);
        touch(unlock, MotionEvent.ACTION_UP, x + 40, y);
        assertTrue(noUnlock());

        unlock.setPaused(false);
        touch(unlock, MotionEvent.ACTION_DOWN, x, y);
        // Moves the finger by the distance from the item's start to the middle of its end bounds,
        // keeping the one-pixel offset.
        touch(unlock, MotionEvent.ACTION_MOVE, item.boundLeft + item.boundWidth / 2 - item.startX + x, y);
        assertTrue(unlockFired());

        Thread.sleep(20);
        // After the unlock, drawing frames must bring the item back to its start and leave it
        // neither returning nor finished.
        for (int k = 0; k < 8; k++) {
            unlock.onGlDraw(gl, new SpriteRenderer());
        }
        assertEquals(item.startX, item.sprite.getTranslateX(), 0.01f);
        assertFalse(item.returning || item.finished);
    }

    @Test
    public void scapeSwipeUnlocksOnlyOnAStrokeLongerThanItsSlideLength() throws Exception {
        script("scape.bin", "{\"slideLen\":100}");
        UnlockScape unlock = prepare(new UnlockScape("scape.bin", AppConfig.sceneId));
        // slideLen is in script units; on screen it is scaled, so with a scale of 1.5 the length
        // is 150 pixels.
        float step = 100 * AppConfig.scale;

        touch(unlock, MotionEvent.ACTION_DOWN, 20, 200);
        touch(unlock, MotionEvent.ACTION_MOVE, 20 + step / 2, 200);
        // The stroke reaches 90% of the length and lifts: too short to unlock.
        touch(unlock, MotionEvent.ACTION_MOVE, 20 + step * 0.9f, 200);
        touch(unlock, MotionEvent.ACTION_UP, 20 + step * 0.9f, 200);
        assertTrue(noUnlock());

        touch(unlock, MotionEvent.ACTION_DOWN, 20, 200);
        // At 120% of the length the unlock must fire during the move, before any up.
        touch(unlock, MotionEvent.ACTION_MOVE, 20 + step * 1.2f, 200);
        assertTrue(unlockFired());
    }

    /** The microphone hands the monitor this sample level. */
    private static void microphone(final short level) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Every read is filled with the same level, as if the microphone heard a steady
                // sound.
                java.util.Arrays.fill(data, offset, offset + size, level);
                // The full size is returned, so each read looks complete.
                return size;
            }
        });
    }

    /** Holds the lock while the frames tick. */
    private static void blowFor(UnlockObject2 unlock, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Calls onInit about every 10 ms, as frame ticks would, for the given time.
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
        // One pixel inside the lock placed at script position (100, 100), scaled to the screen.
        float x = 100 * AppConfig.scale + 1, y = 100 * AppConfig.scale + 1;

        // A silent microphone while the lock is held must not unlock.
        microphone((short) 0);
        touch(unlock, MotionEvent.ACTION_DOWN, x, y);
        blowFor(unlock, 300);
        touch(unlock, MotionEvent.ACTION_UP, x, y);
        assertTrue(noUnlock());

        // 16000 is about half the 16-bit sample maximum of 32767.
        microphone((short) 16000);
        touch(unlock, MotionEvent.ACTION_DOWN, x, y);
        blowFor(unlock, 500);
        touch(unlock, MotionEvent.ACTION_UP, x, y);
        assertTrue(unlockFired());
    }

    @Test
    public void frameLinkUnlocksOnlyWhenEveryFrameIsDraggedAlongItsPath() throws Exception {
        script("frame.bin", "{\"size\":2,\"mode\":[0,0],\"spFileName\":[\"\",\"\"],\"isTopDownLock\":[true,true],"
                + "\"backfile\":[\"\",\"\"],\"forefile\":[\"\",\"\"],\"midFileName\":[\"\",\"\"],"
                + "\"startx\":[40,40],\"starty\":[100,400],\"startWidth\":[60,60],\"startHeight\":[60,60],"
                + "\"endx\":[340,340],\"endy\":[100,400],\"endWidth\":[60,60],\"endHeight\":[60,60],"
                + "\"pathstartx\":[70,70],\"pathstarty\":[130,430],\"pathendx\":[370,370],\"pathendy\":[130,430],"
                + "\"framelink\":[{\"spFrame\":[0,1,2]},{\"spFrame\":[0,1,2]}]}");
        UnlockFrame unlock = prepare(new UnlockFrame("frame.bin", AppConfig.sceneId));

        // Dragging one of the two frames is not enough.
        drag(unlock, unlock.frames[0]);
        assertTrue(noUnlock());

        drag(unlock, unlock.frames[1]);
        assertTrue(unlockFired());
    }

    /** Drags a frame from its start area halfway along its path, then into its end area. */
    private void drag(UnlockFrame unlock, FrameSprite frame) {
        float x = frame.getBoundLeft() + frame.getBoundRight() / 2, y = frame.getBoundTop() + frame.getBoundBottom() / 2;
        float endX = frame.getClipLeft() + frame.getClipRight() / 2;
        touch(unlock, MotionEvent.ACTION_DOWN, x, y);
        // Stops halfway along the path before reaching the end, so the frame follows its path
        // instead of jumping.
        touch(unlock, MotionEvent.ACTION_MOVE, (x + endX) / 2, y);
        touch(unlock, MotionEvent.ACTION_MOVE, endX, y);
        touch(unlock, MotionEvent.ACTION_UP, endX, y);
    }

    @Test
    public void elementDragUnlocksOnlyWhenTheElementReachesItsEndRect() throws Exception {
        script("drag.bin", "{\"mode\":1,\"size\":1,\"topdown\":true,\"objType\":[1500],\"eleFileName\":[\"back.bin\"],"
                + "\"anchorx\":[0],\"anchory\":[0],\"dragEndx\":[300],\"dragEndy\":[500],\"dragwd\":[100],"
                + "\"draght\":[100],\"dragdir\":[0]}");
        UnlockElementObject unlock = prepare(new UnlockElementObject("drag.bin", AppConfig.sceneId));
        Element element = unlock.elements[0].target;
        float x = element.getLeft() + 1, y = element.getTop() + 1;
        // The target (350, 550) is the middle of the end rect: 300 + 100 / 2 and 500 + 100 / 2
        // from dragEndx, dragwd, dragEndy and draght; dx and dy move the element's origin there.
        float dx = 350 * AppConfig.scale - element.getOriginX(), dy = 550 * AppConfig.scale - element.getOriginY();

        touch(unlock, MotionEvent.ACTION_DOWN, x, y);
        // Half the way, then a lift: must not unlock.
        touch(unlock, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
        touch(unlock, MotionEvent.ACTION_UP, x + dx / 2, y + dy / 2);
        assertTrue(noUnlock());

        unlock.setPaused(false);
        touch(unlock, MotionEvent.ACTION_DOWN, x, y);
        touch(unlock, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        assertTrue(unlockFired());
    }

    /** Turns one mima wheel on by the given number of items, as a finger does, and lets it settle. */
    private void spin(PasswordLockView lock, int slot, int steps) {
        // The middle of the wheel's item column and of its text row.
        float x = lock.tabs[slot].itemX + lock.tabIWidth / 2, y = lock.tabTextY + lock.tabTextHeight / 2;
        touch(lock, MotionEvent.ACTION_DOWN, x, y);
        // Moving up by n text heights turns the wheel by n items.
        touch(lock, MotionEvent.ACTION_MOVE, x, y - steps * lock.tabTextHeight);
        touch(lock, MotionEvent.ACTION_UP, x, y - steps * lock.tabTextHeight);
        // Twenty ticks let the wheel settle on an item.
        for (int i = 0; i < 20; i++) {
            lock.onInit();
        }
    }

    @Test
    public void mimaWheelsUnlockOnlyOnTheCombinationStoredAtFirstUse() throws Exception {
        script("mima.bin", "{\"mTabNum\":3,\"mTabTopDown\":true,\"mTabViewX\":40,\"mTabViewY\":300,\"mTabOWidth\":300,"
                + "\"mTabOHeight\":120,\"mTabIWidth\":60,\"mTabIHeight\":40,\"mTabThingsh\":[\"n0.png\",\"n1.png\","
                + "\"n2.png\",\"n3.png\",\"n4.png\",\"n5.png\",\"n6.png\",\"n7.png\",\"n8.png\",\"n9.png\"],"
                + "\"mConfirmFile\":\"unlock.bin\",\"mConfirmTopDown\":true,\"mConfirmTX\":40,\"mConfirmTY\":500,"
                + "\"mConfirmTWidth\":200,\"mConfirmTHeight\":80}");
        PasswordLockView first = prepare(new PasswordLockView("mima.bin", AppConfig.sceneId));
        // First use: the wheels are set to 3, 1 and 7.
        spin(first, 0, 3);
        spin(first, 1, 1);
        spin(first, 2, 7);
        first.onGlDraw(gl, new SpriteRenderer());
        // (100, 540) in script units lies inside the confirm area, x 40 to 240 and y 500 to 580.
        float x = 100 * AppConfig.scale, y = 540 * AppConfig.scale;
        touch(first, MotionEvent.ACTION_DOWN, x, y);
        touch(first, MotionEvent.ACTION_UP, x, y);
        LockSettings settings = new LockSettings(AppConfig.context);
        // Each wheel is stored as two digits, separated by commas.
        assertEquals("03,01,07", settings.getTextAt(AppConfig.sceneId));
        settings.release();
        // Storing the combination at first use does not unlock.
        assertTrue(noUnlock());

        // A new view for the same scene id is checked against the stored combination.
        PasswordLockView lock = prepare(new PasswordLockView("mima.bin", AppConfig.sceneId));
        spin(lock, 0, 3);
        spin(lock, 1, 1);
        // The third wheel at 6 instead of 7 must not unlock.
        spin(lock, 2, 6);
        assertTrue(noUnlock());

        // One more step brings the third wheel to 7, and the unlock fires without any confirm
        // touch.
        spin(lock, 2, 1);
        assertTrue(unlockFired());
    }
}
