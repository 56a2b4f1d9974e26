/*
 * Hosts a translucent OpenGL game view in a full-screen activity with no title bar, driven by a
 * GameRenderer. onCreate initializes AppConfig and the shared task pool, starts the renderer and
 * sets up the view's EGL surface. onResume then submits a FastAppCallback to that pool, which
 * attaches a FastAppRenderer as the renderer's listener. onPause detaches that listener again. The
 * static instance field is set in onCreate and cleared in onDestroy.
 */
package com.brilezo.lock.fastapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.gl.view.GameRenderer;
import com.gl.view.GameView;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.task.DaemonPool;
import com.brilezo.lock.thehungergames2.R;

@SuppressLint("WrongCall")
public class FastAppActivity extends Activity {
	/**
	 * Static handle to the live activity; null before onCreate and after onDestroy.
	 */
	public static FastAppActivity instance = null;
    /**
     * Package-private so FastAppCallback can install its listener on it.
     */
    GameRenderer renderer;
	private GameView gameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.brilezo_lock);
		boolean isConfigChanged = false;
		AppConfig.init(this.getApplicationContext(), isConfigChanged);

		gameView = (GameView) findViewById(R.id.gv);
		// The pool is static shared state, so it is created once and reused by later activity
		// instances.
		if (AppConfig.taskPool == null) {
			AppConfig.taskPool = new DaemonPool(1, 6);
		}

		// initialize
		if (renderer == null) {
			renderer = new GameRenderer(AppConfig.screenWidth,AppConfig.screenHeight);
		}
		renderer.initialize();

		renderer.start();
		gameView.setZOrderOnTop(true);
		// Below API 10 the surface is 16-bit RGB565 with no alpha; otherwise it is 8-bit RGBA,
		// which lets the translucent format set below show through.
		if (android.os.Build.VERSION.SDK_INT < 10) {
			gameView.setEGLConfigChooser(5, 6, 5, 0, 16, 0);
		} else {
			gameView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		}
		gameView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		gameView.setRenderer(renderer);
		gameView.setRenderMode(0);
	}

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();

			if (gameView != null) {
				gameView.release();
			}
			gameView = null;
			renderer = null;
			instance = null;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key down and acted on at key up, where it finishes the activity.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Removing the listener stops the scene from receiving frames until onResume installs
			// a fresh one; failures are only logged, and gameView.onPause still runs.
			renderer.getSceneManager().onPause();
			renderer.setListener(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		gameView.onPause();
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			gameView.onResume();
			if (AppConfig.taskPool != null) {
				// The listener is built on the task pool rather than here; if the pool is null, no
				// listener is attached.
				AppConfig.taskPool.submit(null, null, new FastAppCallback(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
