package com.gl.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brilezo.lock.render.SceneLoader;
import com.gl.cache.FlashSprite;
import com.gl.render.SpriteRenderer;
import com.gl.texture.TextureSprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import javax.microedition.khronos.opengles.GL10;

/** GameRenderer draws a frame of the current screen, whose image and sprite come through SceneLoader. */
@RunWith(RobolectricTestRunner.class)
public class GameRendererTest {

    /** A screen drawing one image and one sprite of the built-in scene. */
    static final class Screen extends GameView2 {
        TextureSprite image;
        FlashSprite sprite;
        int inits;
        int updates;

        @Override
        public void onInit() {
            inits++;
            try {
                image = SceneLoader.loadImageAsset("back.png");
                sprite = SceneLoader.loadSprite(RuntimeEnvironment.getApplication(), "unlock.bin", 111);
            } catch (Exception e) {
                // Wrapped so a failed load fails the test from inside onInit.
                throw new AssertionError(e);
            }
        }

        @Override
        public void onUpdate() {
            updates++;
        }

        @Override
        public void onDrawFrame(GL10 gl, SpriteRenderer renderer) {
            // Called on every frame; the second frame expects no new glGenTextures, so an upload
            // must be skipped once done.
            SceneLoader.uploadTexture(gl, image);
            renderer.drawImage(gl, image, 10, 20, image.getWidth(), image.getHeight());
            sprite.uploadTextures(gl);
            sprite.drawAt(gl, renderer, 240, 400);
        }
    }

    @Test
    public void aFrameOfSceneSpritesIsDrawn() {
        GameRenderer renderer = new GameRenderer(480, 800);
        renderer.initialize();
        Screen screen = new Screen();
        renderer.setListener(screen);
        renderer.start();

        RecordingGL10 gl = new RecordingGL10();
        renderer.onSurfaceCreated(gl, null);
        // A size of 720x1200, unlike the 480x800 passed to the constructor; each surface change
        // sets the viewport once.
        renderer.onSurfaceChanged(gl, 720, 1200);
        assertEquals(1, gl.count("glViewport"));
        // The first frame runs onInit, then onUpdate, then the draw.
        renderer.onDrawFrame(gl);

        assertEquals(1, screen.inits);
        assertEquals(1, screen.updates);
        assertNotNull(screen.image);
        // At least two: one for the image and at least one for the sprite.
        assertTrue("textures uploaded", gl.count("glGenTextures") >= 2);
        assertTrue("image and sprite drawn", gl.drawCount >= 2);
        assertTrue(gl.boundTexture > 0);

        int draws = gl.drawCount;
        int uploads = gl.count("glGenTextures");
        renderer.onDrawFrame(gl);
        assertEquals("screen initialised once", 1, screen.inits);
        assertEquals(2, screen.updates);
        assertEquals("textures are not uploaded again", uploads, gl.count("glGenTextures"));
        // Every frame draws the same calls, so two frames give exactly twice the first frame's
        // draws.
        assertEquals(2 * draws, gl.drawCount);
    }
}
