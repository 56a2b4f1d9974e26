/*
 * Listener that passes the GL renderer's update, draw and touch calls to a QuickSettingsView scene
 * loaded from textapp.bin. The constructor prepares the scene once. Every callback does nothing
 * while scene is null, which happens when construction failed or after onRelease.
 */
package com.brilezo.lock.fastapp;

import android.app.Activity;

import com.gl.render.SpriteRenderer;
import com.gl.view.GameView2;
import com.brilezo.lock.object.widget.QuickSettingsView;

import javax.microedition.khronos.opengles.GL10;

final class FastAppRenderer extends GameView2 {
	QuickSettingsView scene;
	final FastAppActivity activity;

	public FastAppRenderer(FastAppActivity father, Activity activity) {
		this.activity = father;
		try {
			scene = new QuickSettingsView(false, activity);
			scene.setFileName("textapp.bin");
			scene.onGlPrepare(null);
			scene.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onUpdate() {
		if (this.scene != null)
			this.scene.onInit();
	}

	@Override
	public final void onDrawFrame(GL10 gl, SpriteRenderer sprite) {
		if (this.scene != null) {
			try {
				this.scene.onGlDraw(gl, sprite);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final boolean onTouchEvent(com.gl.view.TouchEvent touchevent) {
		try {
			if (this.scene != null)
				return this.scene.onTouchEvent(touchevent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when there is no scene or the scene threw, so the touch is reported as
		// unhandled.
		return false;
	}

	@Override
	public final void onPause() {

	}

	@Override
	public final void onResume() {

	}

	@Override
	public final void onRelease() {
		if (this.scene != null) {
			try {
				this.scene.reset();
			} catch (Exception ex) {
			}
			// Nulled even if reset threw, so later draw, update and touch calls become no-ops.
			this.scene = null;
		}
	}
}
