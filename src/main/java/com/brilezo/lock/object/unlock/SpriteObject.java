/*
 * Wraps one FlashSprite whose named animations correspond to states 0–3, plus a tap that plays a
 * random alternate animation with a matching sound. draw renders and advances the sprite each
 * frame, turning state 1 into 2 and state 4 back into 0 when a clip reaches its last sub-frame.
 * setCoords followed by updateBounds must run before taps can hit, because handleTouch tests the
 * bounds rectangle.
 */
package com.brilezo.lock.object.unlock;

import android.annotation.SuppressLint;
import android.graphics.RectF;

import com.gl.render.SpriteRenderer;
import com.gl.cache.FlashSprite;
import com.gl.view.TouchEvent;
import com.brilezo.lock.audio.SoundPlayer;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.common.PrefsUtil;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public  final class SpriteObject {
	private String[] animNames;
	private boolean anchored;
	private float[] coords;
	private FlashSprite sprite;
	private float height;
	private float scale;
	private float width;
	private int state;
	private RectF bounds;
	private int index;
	private float top;
	private float left;
	private String[] altNames;
	private int mode;
	/**
	 * Indexed with the same index picked from altNames, so there must be at least as many players
	 * as alternate names.
	 */
	private SoundPlayer[] sounds;
	public SpriteObject(float scale, int mode) {
		this.scale = scale;
		this.mode = mode;
	}

	/**
	 * Stops only the player at the current index, which is the one last started by a tap.
	 */
	private void stopSound() {
		if (sounds == null || sounds.length == 0) {
			return;
		}
		sounds[index].stop();
	}

	/**
	 * States 0–3 select animNames[0..3], so the array needs four entries. State 0 also stops the
	 * tap sound. State 4 only records the value because handleTouch has already switched the
	 * animation.
	 */
	public final void setState(int state) {
		this.state = state;
		if (sprite == null || animNames == null) {
			return;
		}
		switch (state) {
		case 0:
			stopSound();
			sprite.gotoNamedFrame(animNames[0]);
			return;

		case 1:
			sprite.gotoNamedFrame(animNames[1]);
			return;

		case 2:
			sprite.gotoNamedFrame(animNames[2]);
			return;

		case 3:
			sprite.gotoNamedFrame(animNames[3]);
			return;
		}
	}

	public final void setSprite(FlashSprite sprite) {
		this.sprite = sprite;
	}

	public final void draw(GL10 gl, SpriteRenderer spriteRenderer) {
		if (sprite == null) {
			return;
		}
		sprite.draw(gl, spriteRenderer);
		sprite.advance();
		switch (state) {
		case 1:
			if (sprite.isLastSubFrame()) {
				setState(2);
			}
			return;

		case 4:
			if (sprite.isLastSubFrame()) {
				setState(0);
			}
			return;

		default:
			return;

		}
	}

	public final void setAnchored(boolean anchored) {
		this.anchored = anchored;
	}

	/**
	 * Scales design coordinates: entries 0 and 1 are the position and 2 and 3 the anchor, as
	 * updateBounds reads them. Unless anchored, y moves by screenHeight + topOffset -
	 * designHeight*scale. For example, with design height 1920, scale 0.5, screen height 1000 and
	 * offset 50, y gains 90.
	 */
	public final void setCoords(int[] values) {
		if (coords != null) {
			coords = null;
		}
		if (values == null) return;
		coords = new float[values.length];
		if (coords == null) return;
		for (int i = 0; i < coords.length; i++) {
			coords[i] = values[i] * scale;
		}

		if (anchored) return;
		coords[1] += -(AppConfig.designHeight * scale) + (AppConfig.screenHeight + AppConfig.topOffset);
	}

	public final void setAnimNames(String[] names) {
		animNames = names;
	}

	/**
	 * Any event whose down point lies in bounds while in state 0 is consumed. Only a lift without
	 * movement plays an alternate animation, and nothing responds while that animation (state 4)
	 * runs.
	 */
	public final boolean handleTouch(
			TouchEvent event) {
		boolean handled = false;
		if (state == 0 && bounds != null) {
			handled = false;
			if (bounds.contains(event.getDownPoint().x, event.getDownPoint().y)) {
				handled = true;
				if (event.isUp() && !event.isMoved() && altNames != null && altNames.length != 0 && sprite != null) {
					int next = AppUtils.randomAbs(altNames.length);
					// stop the sound of the previous pick before switching
					stopSound();
					index = next;
					sprite.gotoNamedFrame(altNames[index]);
					setState(4);
					if (sounds != null && sounds.length != 0) {
						try {
							if(PrefsUtil.isSoundEnabled()) {
								sounds[index].play();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return handled;
	}

	public final float[] getCoords() {
		return coords;
	}

	/**
	 * Needs coords with at least four entries. Example: position (100, 200), anchor (20, 30) and a
	 * 50×60 sprite give bounds (80, 170, 130, 230). Sprite size is multiplied by scale only when
	 * AppConfig.scaleEnabled.
	 */
	public final void updateBounds() {
		if (bounds == null) {
			bounds = new RectF();
		}
		if (sprite == null) {
			return;
		}
		float spriteWidth = sprite.getWidth();
		float spriteHeight = sprite.getHeight();
		if (AppConfig.scaleEnabled) {
			spriteWidth *= scale;
			spriteHeight *= scale;
		}
		width = spriteWidth;
		height = spriteHeight;
		float anchorX = coords[2];
		float anchorY = coords[3];
		left = coords[0] - anchorX;
		top = coords[1] - anchorY;
		bounds.set(left, top, left + width, top + height);
	}

	public final void setAltNames(String[] names) {
		altNames = names;
	}

	public final String[] getAnimNames() {
		return animNames;
	}

	/**
	 * Creates one SoundPlayer per name, loading each from the path SceneLoader.getMediaPath gives.
	 */
	public final void loadSounds(String[] names) {
		if (names == null || names.length == 0) {
			return;
		}
		int count = names.length;
		sounds = new SoundPlayer[count];
		for (int i = 0; i < count; i++) {
			SoundPlayer player = new SoundPlayer();
			int modeValue = mode;
			String name = names[i];
			player.load(SceneLoader.getMediaPath(name));
			sounds[i] = player;
		}
	}

	public final FlashSprite getSprite() {
		return sprite;
	}

	/**
	 * Destroys the sprite and releases every loaded sound; bounds becomes null, so taps are
	 * ignored until updateBounds runs again.
	 */
	public final void release() {
		coords = null;
		animNames = null;
		if (sprite != null) {
			sprite.destroy();
		}
		sprite = null;

		if (sounds != null) {
			SoundPlayer[] players = sounds;
			int count = players.length;
			for (int i = 0; i < count; i++) {
				if (players[i] != null) {
					players[i].release();
				}
			}
		}
		sounds = null;
		bounds = null;
	}
}
