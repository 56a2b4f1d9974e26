package com.brilezo.lock.scene;

import android.view.KeyEvent;

import com.gl.render.SpriteRenderer;
import com.gl.view.GameView2;
import com.gl.view.TouchEvent;

import javax.microedition.khronos.opengles.GL10;

/**
 * The DIY edit overlay of LockViewController: while it is up, the scene is shown and touched
 * through it instead of through the lock controller; closing it ends the editing.
 */
final class OverlayView extends GameView2 {
    SceneMode sceneMode;

    OverlayView(SceneMode sceneMode) {
        this.sceneMode = sceneMode;
    }

    @Override
    public final void onUpdate() {
        if (sceneMode != null) {
            sceneMode.onUpdate();
        }
    }

    @Override
    public final void onDrawFrame(GL10 gl, SpriteRenderer renderer) {
        if (sceneMode != null) {
            sceneMode.onDrawFrame(gl, renderer);
        }
    }

    @Override
    public final boolean onTouchEvent(TouchEvent event) {
        return sceneMode != null && sceneMode.onTouchEvent(event);
    }

    final boolean onKeyUp(int keyCode, KeyEvent event) {
        return sceneMode != null && sceneMode.onKeyUp(keyCode, event);
    }

    /** Ends the editing: the elements leave their edit state. */
    final void dismiss() {
        if (sceneMode != null) {
            sceneMode.refreshElements();
        }
    }

    /** The scene belongs to the lock controller: only the link to it goes. */
    @Override
    public final void onRelease() {
        sceneMode = null;
    }
}
