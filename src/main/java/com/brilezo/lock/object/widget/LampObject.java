/*
 * Drives a lamp widget that switches the device torch through CameraFlash and shows an open or
 * closed image or animation to match it. The constructor reads a stored function flag and
 * registers a broadcast receiver for the function and lamp change actions; reset unregisters it.
 * onGlPrepare parses a JSON script into a LampBean, sets positions, offsets and asset paths, then
 * loads the asset that fits CameraFlash.torchOn. Taps reach dispatchBundle from onTouchEvent,
 * which may first show a tips texture in state 10001 and then calls refreshLamp to toggle the
 * torch. setDrawOrder swaps in per-skin paths, and applyLampState, run on attach and by refresh,
 * reloads the asset for the current torch state.
 */
package com.brilezo.lock.object.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import com.gl.cache.FlashSprite;
import com.gl.render.SpriteRenderer;
import com.gl.view.TouchEvent;
import com.google.gson.Gson;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.scene.ErrorListener;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.scene.ResourceType;
import com.brilezo.lock.object.json.LampBean;
import com.brilezo.lock.storage.FunctionStore;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.util.CameraFlash;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class LampObject extends ActionTipsItem
{
	/**
	 * Set when this object turned the flash on itself; onGlDraw in edit mode uses it to switch the
	 * torch back off, and cancelRequest clears it.
	 */
	private boolean pending;
	private String openPath;
	private String closePath;
	/**
	 * Open-image draw offsets, already scaled in onGlPrepare; applyLampState copies them into
	 * currentX and currentY only for a static open image.
	 */
	private float offsetX3;
	private float offsetY3;
	private float currentX;
	private float currentY;
	private String[] skinClosePaths;
	private String[] skinOpenPaths;
	/**
	 * Time of the last accepted toggle, checked by refreshLamp.
	 */
	private long lastClickTime;
	/**
	 * Read once in the constructor; while false, onTouchEvent returns the superclass result
	 * without dispatching a tap.
	 */
	boolean functionEnabled;
	private BroadcastReceiver receiver = null;
	
	/**
	 * Registers the receiver for both change actions; it stays registered until reset unregisters
	 * it.
	 */
	public LampObject(int elementid) {
		super(elementid);
		pending = false;
		if (receiver == null)
			receiver = new LampChangeReceiver(this);
		functionEnabled = readFunctionEnabled();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brilezo.lock.function.change");
		filter.addAction("com.brilezo.lock.lamp.change");
		AppUtils.registerOwnReceiver(AppConfig.context, receiver, filter);
	}

	/**
	 * Drops the pending request and asks CameraFlash to turn the lamp off.
	 */
	private void cancelRequest() {
		pending = false;
		CameraFlash.dispatchLampOff();
	}

	/**
	 * With no action handler, toggles the torch directly: if on, cancelRequest turns it off,
	 * otherwise pending is set and the flash is turned on. With a handler, message 9015 goes to
	 * the callback instead. Any exception is printed and swallowed.
	 */
	private void refreshLamp() {
		try {
			// ignore clicks that follow each other within half a second
			if (System.currentTimeMillis() - lastClickTime > 500L) {
				lastClickTime = System.currentTimeMillis();
				if (getActionHandler() == null) {
					if (CameraFlash.torchOn)
						cancelRequest();
					else {
						pending = true;
						CameraFlash.turnOnFlash();
					}
				} else if (getCallback() != null) {
					getCallback().onMessage(9015, this);
				}
				// The superclass click is notified only when torchOn reads true after the step
				// above.
				if (CameraFlash.torchOn)
					super.notifyClick();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens a FunctionStore, reads its flag and releases the store before returning.
	 */
	static boolean readFunctionEnabled() {
		FunctionStore store = new FunctionStore(AppConfig.context);
		boolean flag = store.isFlagThree();
		store.release();
		return flag;
	}

	/**
	 * In state 0, when a texture is loaded, the torch is off and isDaytime() returns 0 or 3, a tap
	 * only moves to state 10001 so the tips texture shows; otherwise it toggles at once. In state
	 * 10001 the next tap notifies the click, toggles and returns to 0. The bundle listener is told
	 * in every state.
	 */
	@Override
	public final void dispatchBundle(Bundle bundle) {
		switch (getState()) {
		case 0:
			if ((texture != null) && (!CameraFlash.torchOn)
					&& ((isDaytime() == 0) || (isDaytime() == 3)))
				setState(10001);
			else {
				refreshLamp();
			}
			break;
		case 10001:
			super.notifyClick();
			refreshLamp();
			setState(0);
			break;
		default:
			break;
		}
		if (getBundleListener() != null) {
			getBundleListener().onRestoreState(this, bundle);
		}
	}

	/**
	 * Reads one UTF string from the script stream and parses it with Gson; all three orientations
	 * start with the close path. Each caught exception type is passed to the file listener as its
	 * own LoadError, and the stream is closed in finally.
	 */
	@Override
	public final void onGlPrepare(GL10 gl10) {
		DataInputStream dataStream = null;
		try {
			Context context = AppConfig.context;
			dataStream = SceneLoader.loadScript(context, getFileName());
			String json = dataStream.readUTF();
			if (json != null) {
				LampBean bean = new Gson().fromJson(json, LampBean.class);
				bindBean(bean);
				if (bean != null) {
					setLeftObliqueFileName(bean.getChandelierClosePath());
					setPositiveFileName(bean.getChandelierClosePath());
					setRightObliqueFileName(bean.getChandelierClosePath());
					closePath = bean.getChandelierClosePath();
					openPath = bean.getChandelierOpenPath();
					setSpriteLeftObliqueDx(bean.getSpriteLeftObliqueDx());
					setSpriteLeftObliqueDy(bean.getSpriteLeftObliqueDy());
					setSpritePositiveDx(bean.getSpritePositiveDx());
					setSpritePositiveDy(bean.getSpritePositiveDy());
					setSpriteRightObliqueDx(bean.getSpriteRightObliqueDx());
					setSpriteRightObliqueDy(bean.getSpriteRightObliqueDy());
					// Offsets are scaled once here, for example offX 10 at scale 1.5 gives 15.
					offsetX3 = (bean.getOffX() * getScaleFactor());
					offsetY3 = (bean.getOffY() * getScaleFactor());
					applyBean(bean);
					setLeft(getOriginX());
					setTop(getOriginY());
					setState(0);
					// A path containing ".bin" is loaded as a frame animation with the default
					// action id; any other path becomes one static sprite.
					if (CameraFlash.torchOn) {
						if ((openPath != null) && (openPath.contains(".bin"))) {
							setAnimated(true);
							loadAnimationFile(openPath, getDefActionId());
						} else {
							setAnimated(false);
							setSprite(loadImage(openPath));
						}
					} else if ((closePath != null) && (closePath.contains(".bin"))) {
						setAnimated(true);
						loadAnimationFile(closePath, getDefActionId());
					} else {
						setAnimated(false);
						setSprite(loadImage(closePath));
					}
					skinClosePaths = bean.getSkinClosePath();
					skinOpenPaths = bean.getSkinOpenPath();
					setFileNames(bean.getSkinTipsFileName());
					// The tips texture comes from whatever handleEndAction returns.
					setTexture(loadTexture(handleEndAction()));
				}
			}
		} catch (SceneFallbackException e) {
			e.printStackTrace();
			if (getFileListener() != null) {
				ErrorListener listener = getFileListener();
				listener.onError(LoadError.filenotfound,
						this);
			}
		} catch (ImageNotFoundException e) {
			e.printStackTrace();
			if (getFileListener() != null) {
				ErrorListener listener = getFileListener();
				listener.onError(LoadError.sdcardisnotready,
						this);
			}
		} catch (IOException e) {
			if (getFileListener() != null) {
				ErrorListener listener = getFileListener();
				listener.onError(LoadError.unkownerror,
						this);
			}
		} finally {
			if (dataStream != null)
				try {
					dataStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * In edit mode, a torch this object turned on is switched off and the closed asset reloaded,
	 * so editing does not leave that flash lit.
	 */
	@Override
	public final void onGlDraw(GL10 gl10, SpriteRenderer spriteRenderer) {
		if ((isEdit()) && (pending)) {
			setState(0);
			if (CameraFlash.torchOn) {
				if ((closePath != null) && (closePath.contains(".bin"))) {
					setAnimated(true);
					loadAnimationFile(closePath, getDefActionId());
				} else {
					setAnimated(false);
					setSprite(loadImage(closePath));
					currentX = 0.0F;
					currentY = 0.0F;
				}
				cancelRequest();
			}
		}
		// The static sprite is drawn at left and top plus the current offset, scaled on both axes.
		if (sprite != null)
			spriteRenderer.drawImage2(gl10, sprite, getLeft() + currentX, getTop() + currentY,
					getScaleFactor(), getScaleFactor());
		// The animation uses the press scale as alpha in edit mode and full opacity otherwise, and
		// advances one frame per draw.
		if (animation != null) {
			if (isEdit())
				animation.setAlpha(getPressScale());
			else {
				animation.setAlpha(1.0F);
			}
			animation.drawAt(gl10, spriteRenderer, getOriginX(), getOriginY());
			animation.advance();
		}
		switch (getState()) {
		case 10001:
			drawTexture(gl10, spriteRenderer);
		}
	}

	/**
	 * Edit mode and a disabled function return the superclass hit flag unchanged. In state 0 only
	 * a hit up without movement dispatches. In state 10001 a hitTest on the point also counts, so
	 * touches there are consumed even when only a tap dispatches.
	 */
	@Override
	public final boolean onTouchEvent(TouchEvent touchevent) {
		boolean flag = super.onTouchEvent(touchevent);
		if (isEdit())
			return flag;
		if (!functionEnabled)
			return flag;
		switch (getState()) {
		case 0:
			if ((flag) && (touchevent.isUp()) && (!touchevent.isMoved())) {
				dispatchBundle(null);
				return true;
			} else {
				return false;
			}

		case 10001:
			if ((flag)
					|| (hitTest(touchevent.getPoint().x, touchevent.getPoint().y))) {
				if ((touchevent.isUp()) && (!touchevent.isMoved())) {
					dispatchBundle(null);
				}
				return true;
			} else {
				return false;
			}
		default:
			break;
		}
		return false;
	}

	/**
	 * An index outside an array, or an empty or null array, leaves that value unchanged; with
	 * three skin close paths, index 3 keeps closePath. The state then resets to 0 and the asset
	 * reloads for the torch state.
	 */
	@Override
	public final void setDrawOrder(int index) {
		if (getDrawOrder() == index)
			return;
		super.setDrawOrder(index);
		if ((getFileNames() != null) && (getFileNames().length != 0) && (index >= 0)
				&& (index < getFileNames().length))
			setTipsFileName(getFileNames()[index]);
		if ((skinClosePaths != null) && (skinClosePaths.length != 0)
				&& (index >= 0) && (index < skinClosePaths.length)) {
			closePath = skinClosePaths[index];
		}
		if ((skinOpenPaths != null) && (skinOpenPaths.length != 0)
				&& (index >= 0) && (index < skinOpenPaths.length)) {
			openPath = skinOpenPaths[index];
		}
		setState(0);
		if (CameraFlash.torchOn) {
			if ((openPath != null) && (openPath.contains(".bin"))) {
				setAnimated(true);
				loadAnimationFile(openPath, getDefActionId());
			} else {
				setAnimated(false);
				setSprite(loadImage(openPath));
			}
		} else if ((closePath != null) && (closePath.contains(".bin"))) {
			setAnimated(true);
			loadAnimationFile(closePath, getDefActionId());
		} else {
			setAnimated(false);
			setSprite(loadImage(closePath));
		}
	}

	@Override
	public final void onAttached() {
		super.onAttached();
		applyLampState();
	}

	/**
	 * The receiver is nulled after unregistering so a second reset skips it.
	 */
	@Override
	public final void reset() {
		super.reset();
		if (receiver != null)
			AppConfig.context.unregisterReceiver(receiver);
		receiver = null;
		CameraFlash.onLampCancel();
	}

	/**
	 * Returns the animation, not the static sprite.
	 */
	@Override
	public final FlashSprite getSprite()
	  {
	    return this.animation;
	  }
	/**
	 * For static images it also sets the draw offset: zero when closed, the scaled offsets when
	 * open; animated paths keep the previous offsets.
	 */
	public final void applyLampState() {
		if (!CameraFlash.torchOn) {
			if ((closePath != null) && (closePath.contains(".bin"))) {
				setAnimated(true);
				loadAnimationFile(closePath, getDefActionId());
			} else {
				setAnimated(false);
				setSprite(loadImage(closePath));
				currentX = 0.0F;
				currentY = 0.0F;
			}
		} else if ((openPath != null) && (openPath.contains(".bin"))) {
			setAnimated(true);
			loadAnimationFile(openPath, getDefActionId());
		} else {
			setAnimated(false);
			setSprite(loadImage(openPath));
			currentX = offsetX3;
			currentY = offsetY3;
		}
	}

	/**
	 * Reloads the asset for the current torch state.
	 */
	public final void refresh() {
		applyLampState();
	}
}
