/*
 * Runs a mic-driven unlock scene. Pressing the lock sprite starts a MicVolumeMonitor. While the
 * volume stays at or above minDb, elapsed time builds up, and every stepDuration of it moves one
 * random element from lockedElements to unlockedElements. Releasing with at least one element
 * unlocked starts the finish animation and queues UnlockFinishListener; releasing with none resets
 * the counters. onGlPrepare builds sprites and settings from a JSON script, onGlDraw renders them,
 * setPaused and onAttached rewind the state, and reset frees it all.
 */
package com.brilezo.lock.object.unlock;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.gl.render.SpriteRenderer;
import com.gl.cache.FlashSprite;
import com.gl.view.TouchEvent;
import com.google.gson.Gson;
import com.brilezo.lock.audio.SoundPlayer;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.object.json.UnLockMusicBean;
import com.brilezo.lock.object.audio.MicVolumeMonitor;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.storage.LockSettings;
import com.brilezo.lock.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class UnlockObject2 extends BaseSlideObject {
	private FlashSprite lockSprite;
	private FlashSprite finishSprite;
	private FlashSprite musicSprite;
	private float lockX;
	private float lockY;
	private float lockAnchorX;
	private float lockAnchorY;
	private float musicX;
	private float musicY;
	private float finishX;
	private float finishY;
	/**
	 * Milliseconds of loud-enough sound gathered during the current hold.
	 */
	private long elapsedTime;
	private boolean lockTopDown;
	/**
	 * Last step index (elapsedTime / stepDuration) that has already unlocked an element.
	 */
	private long lastStep;
	/**
	 * Value of elapsedTime saved when the volume dropped, so the next loud stretch adds on top of
	 * it.
	 */
	private long elapsedBase;
	/**
	 * Milliseconds of sound needed per unlocked element; it must be non-zero for the division in
	 * onInit.
	 */
	private int stepDuration;
	private int minDb;
	/**
	 * True while the sound is loud enough, which makes the music sprite animate.
	 */
	private boolean musicPlaying;
	private boolean finishPlaying;
	SoundPlayer musicPlayer;
	/**
	 * Longest wait in ms that UnlockFinishListener makes before toggling off.
	 */
	long openDelay;
	/**
	 * True while an UnlockFinishListener is queued or running, which limits it to one at a time.
	 */
	boolean unlockMusicRunning;
	/**
	 * Elements not yet unlocked. setPaused moves every unlocked element back here.
	 */
	private List<SpriteObject> lockedElements = new ArrayList<SpriteObject>();
	private List<SpriteObject> unlockedElements = new ArrayList<SpriteObject>();
	private SpriteObject[] elements;
	TouchableSprite helpObject;
	HelpTitleObject helpTitleObject;
	/**
	 * Set by UnlockStartListener when recording begins, and moved forward in onInit while the
	 * sound is too quiet.
	 */
	long recordStartTime;
	MicVolumeMonitor timer;

	public UnlockObject2(String fileName, int resourceType) {
		super(fileName, resourceType);
		this.timer = new MicVolumeMonitor();
	}

	@Override
	public final void onInit() {
		if ((this.timer != null) && (this.timer.isRecording())) {
			// A loud sample sets elapsed to the time since recordStartTime plus the saved base. A
			// quiet sample restarts the clock and saves the current elapsed, so only loud
			// stretches count. For example, 800 ms loud, a pause, then 300 ms loud gives 1100.
			if (this.timer.getVolume() >= this.minDb) {
				this.elapsedTime = (System.currentTimeMillis() - this.recordStartTime + this.elapsedBase);
				this.musicPlaying = true;
			} else {
				this.recordStartTime = System.currentTimeMillis();
				this.elapsedBase = this.elapsedTime;
				this.musicPlaying = false;
			}
			// With stepDuration 500, an elapsedTime of 1100 gives step 2. Each change of step
			// unlocks one random locked element, so a jump of several steps still unlocks only one
			// element per call.
			long step = this.elapsedTime / this.stepDuration;
			if (this.lastStep != step) {
				this.lastStep = step;
				if (this.lockedElements.size() != 0) {
					int index = AppUtils.randomAbs(this.lockedElements.size());
					SpriteObject element = this.lockedElements.get(index);
					element.setState(1);
					if (element != null) {
						this.unlockedElements.add(element);
						this.lockedElements.remove(element);
					}
				}
			}
		}
	}

	@Override
	public final void onGlPrepare(GL10 gl) {
		super.onGlPrepare(gl);
		try {
			// The script is parsed as an UnLockMusicBean. Every coordinate from it is multiplied
			// by getScaleFactor to turn design units into screen pixels.
			String script = SceneLoader.loadScript(AppConfig.context, getFileName()).readUTF();
			if (script != null) {
				UnLockMusicBean bean = new Gson().fromJson(script, UnLockMusicBean.class);

				LockSettings settings = new LockSettings(AppConfig.context);
				// Help sprite and help title are built only while this resource's help slot is
				// enabled.
				boolean helpEnabled = settings.isSlotEnabled(getResourceType());

				settings.release();

				if ((!TextUtils.isEmpty(bean.getHelpfile()))
						&& (helpEnabled)) {
					this.helpObject = new TouchableSprite(getScaleFactor(),
							getDensity());
					this.helpObject.sprite = loadSprite(bean
							.getHelpfile());
					this.helpObject.startX = (bean
							.getHelpx() * getScaleFactor());
					// When the position is not top-down, y is measured from the bottom by adding
					// the gap between screen height and scaled design height. For example, screen
					// 1920 and design 1280 at scale 1.25 adds 320.
					this.helpObject.startY = (bean
							.getHelpy()
							* getScaleFactor() + (bean
							.isTopDownHelp() ? 0.0F : AppConfig.screenHeight - AppConfig.designHeight * getScaleFactor()));
					this.helpObject.offsetX = (bean
							.getHelpax() * getScaleFactor());
					this.helpObject.offsetY = (bean
							.getHelpay() * getScaleFactor());
					this.helpObject.index = bean
							.getHelpshowid();
					this.helpObject.frame = bean
							.getHelphideid();

					TouchableSprite help = this.helpObject;
					if (help.sprite != null) {
						help.sprite.bindTextures(gl);
						help.sprite.setTranslation(
								help.startX,
								help.startY);
					}
					// The help sprite starts disabled; a tap on the help title enables it.
					help.enabled = false;
				}

				if ((!TextUtils.isEmpty(bean.getHelptitlefile()))
						&& (helpEnabled)) {
					this.helpTitleObject = new HelpTitleObject(
							getScaleFactor());
					// The title keeps the help sprite as its parent so its taps can enable it;
					// this is null when no help file was given.
					this.helpTitleObject.parent = this.helpObject;
					this.helpTitleObject.posX = (bean
							.getHelptitlex() * getScaleFactor());
					this.helpTitleObject.posY = (bean
							.getHelptitley() * getScaleFactor() + (bean
							.isTopDownHelpTitle() ? 0.0F : AppConfig.screenHeight - AppConfig.designHeight * getScaleFactor()));
					this.helpTitleObject.anchorX = (bean
							.getHelptitleax() * getScaleFactor());
					this.helpTitleObject.anchorY = (bean
							.getHelptitleay() * getScaleFactor());
					this.helpTitleObject.showId = bean
							.getHelptitleshowid();

					// A .bin file becomes an animated FlashSprite; any other file becomes a static
					// image that is uploaded at once.
					if (bean.getHelptitlefile().endsWith(".bin")) {
						this.helpTitleObject.sprite = loadSprite(bean
								.getHelptitlefile());
						if (this.helpTitleObject.sprite != null) {
							this.helpTitleObject.sprite.bindTextures(gl);
							this.helpTitleObject.sprite.setTranslation(
									this.helpTitleObject.posX,
									this.helpTitleObject.posY);
						}
					} else {
						this.helpTitleObject.animation = loadImage(bean
								.getHelptitlefile());
						this.helpTitleObject.animation.uploadTexture(gl);
					}
				}
				if (!TextUtils.isEmpty(bean.getMidopenfile())) {
					SoundPlayer player = new SoundPlayer();
					player.load(SceneLoader.getMediaPath(bean.getMidopenfile()));
					this.musicPlayer = player;
				}
				this.openDelay = bean.getOpendelay();
				this.lockX = (bean.getLockX() * getScaleFactor());
				this.lockY = (bean.getLockY() * getScaleFactor());
				this.lockAnchorX = (bean.getLockAnchorX() * getScaleFactor());
				this.lockAnchorY = (bean.getLockAnchorY() * getScaleFactor());
				this.lockTopDown = bean.isLockTopDown();

				// The lock's bottom gap also adds AppConfig.topOffset, unlike the gap used for the
				// help sprite and title.
				float bottomOffset = AppConfig.screenHeight + AppConfig.topOffset - AppConfig.designHeight * getScaleFactor();
				if (!this.lockTopDown)
					this.lockY = bottomOffset + this.lockY;
				this.musicX = (bean.getMusicX() * getScaleFactor());
				this.musicY = (bean.getMusicY() * getScaleFactor());
				this.stepDuration = bean.getTimeScape();
				this.minDb = bean.getMinDB();
				this.finishX = (bean.getFinishX() * getScaleFactor());
				this.finishY = (bean.getFinishY() * getScaleFactor());

				// Every entry becomes a locked element. Only entries whose file name ends in .bin
				// get a sprite, coordinates, actions and sounds, but the others are still bounded
				// and added to lockedElements.
				if (bean.getElementFileName() != null) {
					int count = bean.getElementFileName().length;
					this.elements = new SpriteObject[count];
					for (int i = 0; i < count; i++) {
						this.elements[i] = new SpriteObject(getScaleFactor(), getResourceType());
						if ((!TextUtils.isEmpty(bean
								.getElementFileName()[i]))
								&& (bean.getElementFileName()[i]
										.endsWith(".bin"))) {
							this.elements[i]
									.setAnchored(bean
											.getElmentIsTopDown()[i]);
							this.elements[i]
									.setCoords(bean
											.getElementXYA()[i]);
							this.elements[i]
									.setAnimNames(bean.getElementAction() == null ? null : bean
											.getElementAction()[i]);
							this.elements[i].setSprite(loadSprite(bean
									.getElementFileName()[i]));
							// Click actions and click sounds are read at the same index i, so
							// those lists need at least as many entries as the file names.
							this.elements[i]
									.setAltNames((String[]) bean.getClickAction().get(i));
							this.elements[i].loadSounds((String[]) bean
									.getClickMediaFileName().get(i));
							if ((this.elements[i].getSprite() != null)
									&& (this.elements[i].getCoords() != null)) {
								this.elements[i].getSprite().bindTextures(gl);
								this.elements[i].getSprite().setTranslation(
										this.elements[i].getCoords()[0],
										this.elements[i].getCoords()[1]);
							}
							this.elements[i].setAnimNames(bean.getElementAction() == null ? null : bean
									.getElementAction()[i]);
							// Without action names the sprite starts at frame 0; otherwise it
							// starts at the frame named by the element's first action.
							if (bean.getElementAction() == null) {
								this.elements[i].getSprite().gotoFrameById(0);
							} else {
								this.elements[i].getSprite().gotoNamedFrame(this.elements[i].getAnimNames()[0]);
							}
						}
						this.elements[i].updateBounds();
						this.lockedElements.add(this.elements[i]);
					}
				}
				if (!TextUtils.isEmpty(bean.getLockFileName())) {
					this.lockSprite = loadSprite(bean.getLockFileName());
					this.lockSprite.bindTextures(gl);
					this.lockSprite.setTranslation(this.lockX, this.lockY);
				}
				if (!TextUtils.isEmpty(bean.getMusicFileName())) {
					this.musicSprite = loadSprite(bean.getMusicFileName());
					this.musicSprite.bindTextures(gl);
					// The music sprite is placed relative to the lock position, offset by musicX
					// and musicY.
					this.musicSprite.setTranslation(this.lockX + this.musicX, this.lockY + this.musicY);
				}
				if (!TextUtils.isEmpty(bean.getFinishFileName())) {
					this.finishSprite = loadSprite(bean.getFinishFileName());

					this.finishSprite.bindTextures(gl);
					this.finishSprite.setTranslation(this.finishX, this.finishY);
				}
			}
		} catch (SceneFallbackException sceneFallbackException) {
			sceneFallbackException.printStackTrace();
			if (getFileListener() != null)
				getFileListener().onError(LoadError.filenotfound,
						this);
		} catch (ImageNotFoundException imageNotFoundException) {
			imageNotFoundException.printStackTrace();
			if (getFileListener() != null)
				getFileListener().onError(LoadError.sdcardisnotready,
						this);

		} catch (IOException ioException) {
			ioException.printStackTrace();
			if (getFileListener() != null)
				getFileListener().onError(LoadError.unkownerror, this);
		}
		// onRelease runs even after a failure, placing the lock sprite and deriving this object's
		// bounds from it.
		onRelease();
	}

	/**
	 * Draws in a fixed order: elements, finish, help, help title, lock, then music.
	 */
	@Override
	public final void onGlDraw(GL10 gl, SpriteRenderer spriteRenderer) {
		if (elements != null) {
			for (SpriteObject element : elements) {
				if (element != null) {
					element.draw(gl, spriteRenderer);
				}
			}
		}
		if (finishSprite != null) {
			if (finishPlaying) {
				finishSprite.draw(gl, spriteRenderer);
				finishSprite.advance();
			} else {
				// While idle, the finish and music sprites are not drawn; playAt(0) is called on
				// them each frame instead.
				finishSprite.playAt(0);
			}
		}
		if (helpObject != null) {
			helpObject.update(gl, spriteRenderer);
		}
		if (helpTitleObject != null) {
			helpTitleObject.draw(gl, spriteRenderer);
		}
		if (lockSprite != null) {
			lockSprite.draw(gl, spriteRenderer);
			lockSprite.advance();
		}
		if (musicSprite != null) {
			if (musicPlaying) {
				musicSprite.draw(gl, spriteRenderer);
				musicSprite.advance();
			} else {
				musicSprite.playAt(0);
			}
		}
	}

	/**
	 * Rewinds the unlock. Every unlocked element returns to the locked list, all elements get
	 * state 0, visible3 is cleared and the monitor is reset. Help objects are dropped if their
	 * slot was disabled in the meantime. The music player stops only when stopMusic is true.
	 */
	@Override
	public final void setPaused(boolean stopMusic) {
		if (this.unlockedElements != null) {
			// Iterating backwards keeps the remaining indices valid while items are removed.
			for (int i = this.unlockedElements.size() - 1; i >= 0; --i) {
				this.lockedElements.add(this.unlockedElements
						.get(i));
				this.unlockedElements.remove(i);
			}
		}
		this.musicPlaying = false;
		try {
			if (this.elements != null) {
				SpriteObject[] elementArray = this.elements;
				int count = elementArray.length;
				for (int j = 0; j < count; ++j) {
					SpriteObject element = elementArray[j];
					if (element != null)
						element.setState(0);
				}
			}
			this.visible3 = false;
			if (this.timer != null) {
				this.timer.reset();
			}
			if (this.helpObject != null) {
				LockSettings settings = new LockSettings(
						AppConfig.context);

				boolean helpEnabled = settings
						.isSlotEnabled(getResourceType());
				settings.release();

				if (!helpEnabled) {
					TouchableSprite help = this.helpObject;
					help.enabled = false;
					help.pressed = false;
					help.release();
					this.helpObject = null;
					if (this.helpTitleObject != null) {
						this.helpTitleObject.release();
						this.helpTitleObject = null;
					}
				}
			}
			if ((this.musicPlayer != null) && (stopMusic)) {
				this.musicPlayer.stop();
			}
			this.finishPlaying = false;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public final boolean onTouchEvent(TouchEvent touchEvent) {
		try {
			// super decides whether the point is inside the bounds that onRelease set from the
			// lock. The help sprite, then the help title, get the touch before the lock does.
			boolean hit = super.onTouchEvent(touchEvent);
			if ((this.helpObject != null) && (this.helpObject.onTouchEvent(touchEvent)))
				return true;

			if (this.helpTitleObject != null && this.helpTitleObject.handleTouch(touchEvent))
				return true;
			// Lock gestures are accepted only while no finish is under way, that is, while
			// visible3 is false.
			if ((this.lockSprite != null) && (hit) && (!this.visible3)) {
				if ((touchEvent.isDown())
						&& (!this.timer.isRecording())) {
					if (this.lockSprite.getCurrentFrameId() != 1)
						this.lockSprite.gotoFrameById(1);
					for (SpriteObject element : this.lockedElements) {
						element.setState(0);
					}
					if ((this.timer != null) && (!this.timer.isRecording()) && AppConfig.taskPool != null) {
						this.timer.start();
						UnlockStartListener startListener = new UnlockStartListener(this);
						AppConfig.taskPool.submit(null, null, startListener);
					}
				} else if (touchEvent.isUp()) {
					// A release stops measuring. If no element was unlocked, the counters go back
					// to zero and nothing else happens.
					this.lockSprite.gotoFrameById(0);
					this.timer.reset();
					if ((this.unlockedElements == null)
							|| (this.unlockedElements.size() == 0)) {
						this.musicPlaying = false;
						this.lastStep = 0L;
						this.elapsedBase = 0L;
						this.elapsedTime = 0L;
						return true;
					}
					// With at least one element unlocked, the finish animation starts and visible3
					// blocks further lock and element touches. One UnlockFinishListener is then
					// queued under the name unlockmusic.
					this.finishPlaying = true;
					this.lastStep = 0L;
					this.elapsedBase = 0L;
					this.elapsedTime = 0L;
					this.visible3 = true;
					this.startTime = System.currentTimeMillis();
					if ((this.unlockedElements != null)
							&& (this.unlockedElements.size() != 0)) {
						for (SpriteObject element : this.unlockedElements) {
							element.setState(3);
						}
					}
					if ((this.slideListener != null)
							&& (!this.unlockMusicRunning) && AppConfig.taskPool != null) {
						this.unlockMusicRunning = true;
						UnlockFinishListener listener = new UnlockFinishListener(this);
						AppConfig.taskPool.submit(null, "unlockmusic", listener);
					}
				}
				return true;
			}
			// Elements get the touch only when no finish is under way, and the first element that
			// handles it ends the search.
			if ((this.elements != null)
					&& (!this.visible3)) {
				SpriteObject[] elementArray = this.elements;
				int count = elementArray.length;
				for (int i = 0; i < count; ++i) {
					SpriteObject element = elementArray[i];
					if (element.handleTouch(touchEvent)) {
						return true;
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// Touches nobody handled, and any exception, fall back to super, which is called a second
		// time here.
		return super.onTouchEvent(touchEvent);
	}

	@Override
	public final void onDetach() {
		// Returns an animated help title to frame 0, so its opening part shows again next time.
		if ((this.helpTitleObject != null) && (this.helpTitleObject.sprite != null))
			this.helpTitleObject.sprite.gotoFrameById(0);
	}

	@Override
	public final void onAttached() {
		// Clears any finished-unlock state so lock touches are accepted again.
		this.visible3 = false;
		if (this.timer != null)
			this.timer.reset();
		super.onAttached();
	}

	/**
	 * Frees every sprite, the sound player, the help objects and the monitor, then sets the lists
	 * to null. With timer gone, onInit does nothing afterwards.
	 */
	@Override
	public final void reset() {
		try {
			super.reset();
			if (this.timer != null)
				this.timer.stop();
			this.timer = null;
			if (this.musicPlayer != null) {
				this.musicPlayer.release();
				this.musicPlayer = null;
			}
			if (this.helpObject != null) {
				this.helpObject.release();
				this.helpObject = null;
			}
			if (this.helpTitleObject != null) {
				this.helpTitleObject.release();
				this.helpTitleObject = null;
			}
			if ((this.elements != null) && (this.elements.length != 0)) {
				SpriteObject[] elementArray = this.elements;
				int count = elementArray.length;
				for (int j = 0; j < count; ++j) {
					SpriteObject element = elementArray[j];
					if (element != null) {
						element.release();
					}
				}
			}
			if (this.lockSprite != null)
				this.lockSprite.destroy();
			this.lockSprite = null;
			if (this.musicSprite != null)
				this.musicSprite.destroy();
			this.musicSprite = null;
			if (this.finishSprite != null)
				this.finishSprite.destroy();
			this.finishSprite = null;
			if (this.lockedElements != null)
				this.lockedElements.clear();
			this.lockedElements = null;
			if (this.unlockedElements != null)
				this.unlockedElements.clear();
			this.unlockedElements = null;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Re-uploads the lock, finish, music and element sprites, and passes the new gl to the help
	 * title's bindTextures and the help sprite's draw.
	 */
	@Override
	public final void onGlSurfaceChanged(GL10 gl) {
		if (this.lockSprite != null)
			SceneLoader.uploadSprite(gl, this.lockSprite);
		if (this.finishSprite != null)
			SceneLoader.uploadSprite(gl, this.finishSprite);
		if (this.musicSprite != null)
			SceneLoader.uploadSprite(gl, this.musicSprite);
		if (this.helpTitleObject != null)
			this.helpTitleObject.bindTextures(gl);
		if (this.helpObject != null)
			this.helpObject.draw(gl);
		if (this.elements != null) {
			SpriteObject[] elementArray = this.elements;
			int count = elementArray.length;
			for (int j = 0; j < count; ++j) {
				SpriteObject element = elementArray[j];
				if (element != null)
					SceneLoader.uploadSprite(gl, element.getSprite());
			}
		}
	}

	/**
	 * Returns the lock sprite to its rest position and makes this object's touch bounds match it.
	 * Width and height are scaled only when scaleEnabled is set, and the top-left is the lock
	 * position minus the anchor. For example, lockX 200 with anchorX 60 gives left 140.
	 */
	@Override
	public final void onRelease() {
		super.onRelease();
		if (this.lockSprite != null) {
			this.lockSprite.setTranslation(this.lockX, this.lockY);
			float width = lockSprite.getWidth();
			float height = lockSprite.getHeight();
			if (AppConfig.scaleEnabled) {
				width *= getScaleFactor();
				height *= getScaleFactor();
			}
			setWidth(width);
			setHeight(height);
			float anchorX = this.lockAnchorX;
			float anchorY = this.lockAnchorY;
			setLeft(this.lockX - anchorX);
			setTop(this.lockY - anchorY);
		}
	}
}
