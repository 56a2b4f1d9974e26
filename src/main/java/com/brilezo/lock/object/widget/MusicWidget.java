/*
 * Lock-screen decoration that shows a play/pause music button. Its layout and the frame ids for
 * the two states are read from a JSON scene script when the GL surface is prepared. Each draw
 * picks the frame from AppConfig.musicPlaying. While the widget lives, a ChangeReceiver keeps
 * musicEnabled in step with a stored function flag. A tap is only acted on while music is enabled
 * and the element is not sticky. reset() undoes the setup: it clears the consent flag, updates the
 * stored time and unregisters the receiver.
 */
package com.brilezo.lock.object.widget;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.gl.cache.FlashSprite;
import com.gl.render.SpriteRenderer;
import com.gl.view.TouchEvent;
import com.google.gson.Gson;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.object.element.DecorationElement;
import com.brilezo.lock.object.json.QQMusicBean;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.storage.FunctionStore;
import com.brilezo.lock.storage.StatisticStore;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * 
 * Display play/pause music button.
 * 
 */
@SuppressLint("WrongCall")
public final class MusicWidget extends DecorationElement {

	/**
	 * Start of a pause in milliseconds; zero means no pause is pending for reset() to account for.
	 */
	private long pausedAt = 0;
	/**
	 * Frame ids from the script for the playing and stopped states.
	 */
	private int openAction;
	private int closeAction;
	private BroadcastReceiver receiver = null;
	/**
	 * Set from FunctionStore at construction and refreshed by ChangeReceiver; package-private so
	 * the receiver can write it.
	 */
	boolean musicEnabled;

	public MusicWidget(int id) {
		super(id);
		if (receiver == null) {
			receiver = new ChangeReceiver(this);
		}
		musicEnabled = updateScheduledActions();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brilezo.lock.qqmusic.uninstall");
		// ChangeReceiver acts only on the function-change action; the uninstall broadcast reaches
		// it and is ignored.
		filter.addAction("com.brilezo.lock.function.change");
		AppUtils.registerOwnReceiver(AppConfig.context, receiver, filter);
		try {
			StatisticStore statisticStore = new StatisticStore(AppConfig.context);
			// Marks consent as shown while the widget is alive; reset() sets it back to false.
			statisticStore.setConsentShown(true);
			statisticStore.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens a FunctionStore, reads its fifth flag and releases the store; used by both the
	 * constructor and ChangeReceiver.
	 */
	static boolean updateScheduledActions() {
		boolean enabled;
		FunctionStore functionStore = new FunctionStore(AppConfig.context);
		enabled = functionStore.isFlagFive();
		functionStore.release();
		return enabled;
	}

	@Override
	public void dispatchBundle(Bundle bundle) {
		if (getCallback() != null) {
			// Tells the callback (message 100, no payload) before the normal touch-type notice and
			// bundle dispatch.
			getCallback().onMessage(100, null);
		}
		super.notifyTouchType();
		super.dispatchBundle(bundle);
	}

	@Override
	public void onGlPrepare(GL10 gl) {
		super.onGlPrepare(gl);
		DataInputStream dis = null;
		try {
            // The script holds one UTF string of JSON that maps onto QQMusicBean, giving position,
            // decoration and the open/close frame ids.
            dis = SceneLoader.loadScript(AppConfig.context, getFileName());
			String jsonstring = dis.readUTF();
			if (jsonstring != null) {
				Gson gson = new Gson();
				QQMusicBean qqmusic = gson.fromJson(jsonstring,
						QQMusicBean.class);
				applyElementBean(qqmusic);
				applyDecorationBean(qqmusic);

				openAction = qqmusic.getOpenMusicAction();
				closeAction = qqmusic.getCloseMusicAction();
				setTouchType((byte) 4);
			}

		} catch (SceneFallbackException e) {
			e.printStackTrace();
			if (getFileListener() != null)
				getFileListener().onError(LoadError.filenotfound, this);
		} catch (ImageNotFoundException e) {
			e.printStackTrace();
			if (getFileListener() != null)
				getFileListener().onError(LoadError.sdcardisnotready, this);
		} catch (IOException e) {
			e.printStackTrace();
			if (getFileListener() != null)
				getFileListener().onError(LoadError.unkownerror, this);
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


	@Override
	public void onGlSurfaceChanged(GL10 gl) {
		super.onGlSurfaceChanged(gl);
	}

	@Override
	public void onShow() {
		super.onShow();
	}

	@Override
	public void onGlDraw(GL10 gl, SpriteRenderer sr) {
		if (sprite != null) {
			sr.drawImage2(gl, sprite, getLeft(), getTop(), getScaleFactor(), getScaleFactor());
		}
		if (animation != null) {
			// Sticky state dims by the press scale and never stays on the open frame: it is forced
			// to the close frame.
			if (isSticky()) {
				animation.setAlpha(getPressScale());
				if (animation.getCurrentFrameId() == openAction) {
					animation.gotoFrameById(closeAction);
				}
			} else {
				animation.setAlpha(1);

				try {
					// Frame follows global playback state, with a jump only when the current frame
					// differs, so the animation is not restarted every draw.
					if (AppConfig.musicPlaying) {
						if (animation.getCurrentFrameId() != openAction) {
							animation.gotoFrameById(openAction);
						}
					} else {
						if (animation.getCurrentFrameId() != closeAction) {
							animation.gotoFrameById(closeAction);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// Drawn before advance(), so each call shows the current frame and then steps it.
			animation.drawAt(gl, sr, getOriginX(), getOriginY());
			animation.advance();
		}
	}

	@Override
	public void reset() {
		super.reset();
		try {
			StatisticStore statisticStore = new StatisticStore(AppConfig.context);
			statisticStore.setConsentShown(false);
			// Example: pausedAt set and now is 5000 ms later with stored install time 1000;
			// 1000+5000 is not negative, so install time becomes 5000. Only a negative sum stores
			// 0.
			if (pausedAt != 0) {
				long frontConsumedByPaused = System.currentTimeMillis()
						- pausedAt;
				frontConsumedByPaused = statisticStore.getInstallTime()
						+ frontConsumedByPaused >= 0 ? frontConsumedByPaused
						: 0;
				statisticStore.setInstallTime(frontConsumedByPaused);
				pausedAt = 0;
			}
			statisticStore.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (receiver != null) {
				AppConfig.context.unregisterReceiver(receiver);
			}
			// Cleared even if unregistering threw, so a second reset() skips the unregister call.
			receiver = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public FlashSprite getSprite() {
		// The animation, not the static sprite, is exposed as this element's sprite.
		return animation;
	}

	@Override
	public boolean onTouchEvent(TouchEvent event) {
		boolean handled = super.onTouchEvent(event);
		if (!isSticky() && musicEnabled) {
			if (handled) {
				// A tap, meaning release without movement on a handled event, dispatches an empty
				// bundle, which notifies the callback.
				if (event.isUp() && !event.isMoved()) {
					dispatchBundle(null);
				}
			}
		}
		return handled;
	}

}
