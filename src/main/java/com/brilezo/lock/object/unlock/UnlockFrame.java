/*
 * Builds an unlock scene element from a JSON script decoded by Gson. The element has a row of
 * FrameSprite pieces with optional back and front layers, an optional help sprite and help title,
 * and sounds. onGlPrepare creates all of these and binds their textures, so drawing and touch do
 * nothing until it has run. Touches go to the help sprite and title first, then to every frame.
 * Frames report completion through onUpdate, and refresh takes one completion back; when the count
 * reaches the number of frames, one UnlockTask is submitted, and unlockedFlag blocks further
 * touches until finishUnlock clears it. reset releases sounds, help items and frames.
 */
package com.brilezo.lock.object.unlock;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.gl.render.SpriteRenderer;
import com.gl.view.TouchEvent;
import com.google.gson.Gson;
import com.brilezo.lock.audio.SoundPlayer;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.scene.ErrorListener;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.object.listener.FrameLinkListener;
import com.brilezo.lock.object.listener.RefreshListener;
import com.brilezo.lock.object.json.ActionLinkBean;
import com.brilezo.lock.object.json.UnLockFrameLinkBean;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.storage.LockSettings;
import com.telmerex.flocker.common.PrefsUtil;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class UnlockFrame extends BaseSlideObject implements
		RefreshListener {

	/**
	 * Created only when the script names a help file and the resource's slot is enabled in
	 * LockSettings.
	 */
	TouchableSprite helpItem;
	/**
	 * Set when any frame has no end and no special frame, so it is marked immediate.
	 */
	boolean staticFrame;
	private int frameCount;
	/**
	 * Action links from the script, handed to the listener by stopFrames and to every frame when
	 * paused.
	 */
	ActionLinkBean[] finishActionLinks;
	/**
	 * Guards onUpdate so only one UnlockTask is submitted until finishUnlock clears it; while set,
	 * touches are swallowed.
	 */
	boolean unlockedFlag;
	long openDelay;
	FrameSprite[] frames;
	SoundPlayer midSound;
	HelpTitleObject helpTitleItem;
	FrameLinkListener listener;

	/**
	 * Number of frame completions reported through onUpdate and not taken back by refresh.
	 */
	private int completedCount;

	public UnlockFrame(String resourceFile, int priority) {
		super(resourceFile, priority);
	}

	/**
	 * Puts every given frame into state 2 and reports each frame's link to the listener.
	 */
	static void startFrames(UnlockFrame unlockFrame, FrameSprite[] frameSprites) {
		if (frameSprites != null) {
			for (FrameSprite frame : frameSprites) {
				frame.setState(2);
				if (frame.getFrameLink() != null) {
					unlockFrame.listener.onFrameSelected(frame.getFrameLink());
				}
			}
		}
	}

	/**
	 * Plays midSound when sound is enabled in PrefsUtil. Any exception is printed and swallowed,
	 * so the caller continues.
	 */
	static void releaseMidSound(UnlockFrame unlockFrame) {
		try {
			if (PrefsUtil.isSoundEnabled()) {
				unlockFrame.midSound.play();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	static void stopFrames(UnlockFrame unlockFrame) {
		if (unlockFrame.listener != null && unlockFrame.finishActionLinks != null) {
			unlockFrame.listener.onActionsAdded(unlockFrame.finishActionLinks);
		}
	}

	static TouchableSprite clearHelpItem(UnlockFrame unlockFrame) {
		unlockFrame.helpItem = null;
		return null;
	}

	static HelpTitleObject clearHelpTitleItem(UnlockFrame unlockFrame) {
		unlockFrame.helpTitleItem = null;
		return null;
	}

	/**
	 * Clearing the flag lets the next full set of onUpdate calls submit another UnlockTask and
	 * re-enables frame touches.
	 */
	static boolean finishUnlock(UnlockFrame unlockFrame) {
		unlockFrame.unlockedFlag = false;
		return false;
	}

	@Override
	public final void onInit() {
		if (frames == null)
			return;
		FrameSprite frames1[] = frames;
		int i = frames1.length;
		for (int j = 0; j < i; j++) {
			FrameSprite frame = frames1[j];
			if (frame != null) {
				// Immediate frames (no end or special frame) advance their frame; the others run
				// update.
				if (frame.isImmediate())
					frame.advanceFrame();
				else
					frame.update();
			}
		}
	}

	public final void setListener(
			FrameLinkListener framelinklistener) {
		listener = framelinklistener;
	}

	@Override
	public final void onGlPrepare(GL10 gl10) {
		super.onGlPrepare(gl10);
		try {
			String json = SceneLoader.loadScript(AppConfig.context,
					getFileName()).readUTF();
			if (json != null) {
				UnLockFrameLinkBean uf = new Gson().fromJson(json, UnLockFrameLinkBean.class);
				// offset added to items that are not anchored to the top
				float f = (AppConfig.screenHeight + AppConfig.topOffset)
						- AppConfig.designHeight
						* getScaleFactor();
				// Slot setting read once here; help sprite and help title are both skipped when it
				// is off.
				LockSettings settings = new LockSettings(AppConfig.context);
				boolean flag = settings.isSlotEnabled(getResourceType());
				settings.release();
				if (!TextUtils.isEmpty(uf.getHelpfile())
						&& flag) {
					helpItem = new TouchableSprite(getScaleFactor(),
							getDensity());
					helpItem.sprite = loadSprite(uf.getHelpfile());
					helpItem.startX = uf.getHelpx()
							* getScaleFactor();
					helpItem.startY = uf.getHelpy()
							* getScaleFactor()
							+ (uf.isTopDownHelp() ? 0F : f);
					helpItem.offsetX = uf.getHelpax()
							* getScaleFactor();
					helpItem.offsetY = uf.getHelpay()
							* getScaleFactor();
					helpItem.index = uf.getHelpshowid();
					helpItem.frame = uf.getHelphideid();
					if (helpItem.sprite != null) {
						helpItem.sprite.bindTextures(gl10);
						helpItem.sprite.setTranslation(helpItem.startX, helpItem.startY);
					}
					// The help sprite starts with touch disabled.
					helpItem.enabled = false;
				}
				if (!TextUtils.isEmpty(uf.getHelptitlefile())
						&& flag) {
					float scale = getScaleFactor();
					getDensity();
					helpTitleItem = new HelpTitleObject(scale);
					helpTitleItem.parent = helpItem;
					helpTitleItem.posX = uf.getHelptitlex()
							* getScaleFactor();
					helpTitleItem.posY = uf.getHelptitley()
							* getScaleFactor()
							+ (uf.isTopDownHelpTitle() ? 0
									: f);
					helpTitleItem.anchorX = uf.getHelptitleax()
							* getScaleFactor();
					helpTitleItem.anchorY = uf.getHelptitleay()
							* getScaleFactor();
					helpTitleItem.showId = uf.getHelptitleshowid();
					// A .bin name loads a sprite; any other name loads an image texture.
					if (uf.getHelptitlefile().endsWith(
							".bin")) {
						helpTitleItem.sprite = loadSprite(uf.getHelptitlefile());
						if (helpTitleItem.sprite != null) {
							helpTitleItem.sprite.bindTextures(gl10);
							helpTitleItem.sprite.setTranslation(helpTitleItem.posX,
									helpTitleItem.posY);
						}
					} else {
						helpTitleItem.animation = loadImage(uf.getHelptitlefile());
						helpTitleItem.animation.loadTexture(gl10);
					}
				}
				if (!TextUtils.isEmpty(uf.getMidopenfile())) {
					SoundPlayer mediaplayer = new SoundPlayer();
					mediaplayer.load(SceneLoader.getMediaPath(uf.getMidopenfile()));
					midSound = mediaplayer;
				}
				openDelay = uf.getOpendelay();
				// Every per-frame array read below with index j must hold at least getSize()
				// entries. Runtime exceptions such as index or null errors are not caught by the
				// handlers at the end.
				frameCount = uf.getSize();
				frames = new FrameSprite[frameCount];
				finishActionLinks = uf.getFinishActionLink();
				for (int j = 0; j < frameCount; j++) {
					frames[j] = new FrameSprite(getScaleFactor(),
							getDensity(), this, listener);
					frames[j].setLinkId(uf.getMode()[j]);
					// Sprite data for the main piece is read only for .bin files; otherwise the
					// frame keeps no main sprite.
					if (!TextUtils.isEmpty(uf.getSpFileName()[j])
							&& uf.getSpFileName()[j]
									.endsWith(".bin")) {
						frames[j].setReversed(uf
								.getIsTopDownLock()[j]);
						frames[j]
								.setSpeed(uf.getLockx()[j]
										* getScaleFactor());
						frames[j].setAngle(uf.getLocky()[j]
								* getScaleFactor()
								+ (uf.getIsTopDownLock()[j] ? 0
										: f));
						frames[j].setScaleX(uf.getLockax()[j]
								* getScaleFactor());
						frames[j].setScaleY(uf.getLockay()[j]
								* getScaleFactor());
						frames[j].mainSprite = loadSprite(uf
								.getSpFileName()[j]);
						if (frames[j].mainSprite != null) {
							frames[j].mainSprite.bindTextures(gl10);
							frames[j].mainSprite.setTranslation(
									frames[j].getSpeed(),
									frames[j].getAngle());
						}
						frames[j].setIdleFrame(uf.getDefAction()[j]);
						if (uf.getFrameAction() == null)
							frames[j].setMoveFrame(0);
						else
							frames[j].setMoveFrame(uf
									.getFrameAction()[j]);
						if (uf.getBackAction() == null)
							frames[j].setEndFrame(0);
						else
							frames[j].setEndFrame(uf
									.getBackAction()[j]);
						if (uf.getSpfinishAction() == null)
							frames[j].setSpecialFrame(0);
						else
							frames[j]
									.setSpecialFrame(uf.getSpfinishAction()[j]);
						if (uf.getSpfinishActionLink() != null)
							frames[j].setActionLinks((ActionLinkBean[]) uf
									.getSpfinishActionLink().get(j));
						frames[j].setDragFrame(uf.getStartBackAction()[j]);
						// A frame with neither an end frame nor a special frame is made immediate,
						// which onInit uses to choose advanceFrame.
						if (frames[j].getEndFrame() == 0
								&& frames[j].getSpecialFrame() == 0) {
							frames[j].setImmediate();
							staticFrame = true;
						}
					}
					// The back layer, like the front layer below, is a sprite for .bin files and
					// an image texture for any other non-empty name.
					if (!TextUtils.isEmpty(uf.getBackfile()[j])) {
						if (uf.getBackfile()[j].endsWith(
								".bin")) {
							frames[j]
									.setFrameRight(uf.getBackx()[j]
											* getScaleFactor());
							frames[j]
									.setFrameBottom(uf.getBacky()[j]
											* getScaleFactor()
											+ (uf.getIsTopDownLock()[j] ? 0
													: f));
							frames[j].setOffsetX(uf
									.getBackax()[j]
									* getScaleFactor());
							frames[j].setOffsetY(uf
									.getBackay()[j]
									* getScaleFactor());
							frames[j].bottomSprite = loadSprite(uf
									.getBackfile()[j]);
							if (frames[j].bottomSprite != null) {
								frames[j].bottomSprite.bindTextures(gl10);
								frames[j].bottomSprite.setTranslation(frames[j]
										.getFrameRight(),
										frames[j]
												.getFrameBottom());
							}
						} else {
							frames[j].backLayer = loadImage(uf
									.getBackfile()[j]);
							if (frames[j].backLayer != null) {
								frames[j].backLayer.loadTexture(gl10);
								frames[j]
										.setFrameRight(uf
												.getBackx()[j]
												- uf.getBackax()[j]);
								frames[j]
										.setFrameBottom(uf
												.getBacky()[j]
												- uf.getBackay()[j]);
								frames[j].setFrameRight(uf
										.getBackx()[j]
										* getScaleFactor());
								frames[j]
										.setFrameBottom(uf
												.getBacky()[j]
												* getScaleFactor()
												+ (uf.getIsTopDownLock()[j] ? 0
														: f));
							}
						}
					}
					if (!TextUtils.isEmpty(uf.getForefile()[j])) {
						if (uf.getForefile()[j].endsWith(
								".bin")) {
							frames[j]
									.setFrameLeft(uf.getForex()[j]
											* getScaleFactor());
							frames[j]
									.setFrameTop(uf.getForey()[j]
											* getScaleFactor()
											+ (uf.getIsTopDownLock()[j] ? 0
													: f));
							frames[j].setPivotX(uf
									.getForeax()[j]
									* getScaleFactor());
							frames[j].setOriginXPivot(uf
									.getForeay()[j]
									* getScaleFactor());
							frames[j].topSprite = loadSprite(uf
									.getForefile()[j]);
							if (frames[j].topSprite != null) {
								frames[j].topSprite.bindTextures(gl10);
								frames[j].topSprite.setTranslation(frames[j]
										.getFrameLeft(),
										frames[j]
												.getFrameTop());
							}
						} else {
							frames[j].frontLayer = loadImage(uf
									.getForefile()[j]);
							if (frames[j].frontLayer != null) {
								frames[j].frontLayer.loadTexture(gl10);
								frames[j].setFrameLeft(uf
										.getForex()[j]
										- uf.getForeax()[j]);
								frames[j].setFrameTop(uf.getForey()[j]
										- uf.getForeay()[j]);
								frames[j]
										.setFrameLeft(uf.getForex()[j]
												* getScaleFactor());
								frames[j]
										.setFrameTop(uf.getForey()[j]
												* getScaleFactor()
												+ (uf.getIsTopDownLock()[j] ? 0
														: f));
							}
						}
					}
					// Bound and clip widths and heights are stored as sizes, not right and bottom
					// edges; the rects below add them to left and top.
					frames[j].setBoundLeft(uf.getStartx()[j]
							* getScaleFactor());
					frames[j].setBoundTop(uf.getStarty()[j]
							* getScaleFactor()
							+ (uf.getIsTopDownLock()[j] ? 0f : f));
					frames[j].setBoundRight(uf.getStartWidth()[j]
							* getScaleFactor());
					frames[j].setBoundBottom(uf
							.getStartHeight()[j]
							* getScaleFactor());
					frames[j].setClipLeft(uf.getEndx()[j]
							* getScaleFactor());
					frames[j].setClipTop(uf.getEndy()[j]
							* getScaleFactor()
							+ (uf.getIsTopDownLock()[j] ? 0f : f));
					frames[j].setClipRight(uf.getEndWidth()[j]
							* getScaleFactor());
					frames[j].setClipBottom(uf.getEndHeight()[j]
							* getScaleFactor());
					float startX = uf.getPathstartx()[j]
							* getScaleFactor();
					float startY = uf.getPathstarty()[j]
							* getScaleFactor()
							+ (uf.getIsTopDownLock()[j] ? 0f : f);
					float endX = uf.getPathendx()[j]
							* getScaleFactor();
					float endY = uf.getPathendy()[j]
							* getScaleFactor()
							+ (uf.getIsTopDownLock()[j] ? 0f : f);
					frames[j].setDragStartX(startX);
					frames[j].setDragStartY(startY);
					frames[j].setDragEndX(endX);
					frames[j].setDragEndY(endY);
					frames[j].setFrameLink(uf.getFramelink()[j]);
					if (!TextUtils.isEmpty(uf.getMidFileName()[j])) {
						SoundPlayer player = new SoundPlayer();
						player.load(SceneLoader.getMediaPath(uf.getMidFileName()[j]));
						frames[j].setSound(player);
					}
					// path length divided evenly over the frames of the link
					double pathLength = Math.sqrt((endX - startX) * (endX - startX)
							+ (endY - startY) * (endY - startY));
					if (frames[j].getFrameLink() != null)
						frames[j].setFrameStep((float) pathLength
								/ frames[j].getFrameLink().getSpFrame().length);
					int hitLeft = (int) frames[j].getBoundLeft();
					int hitTop = (int) frames[j].getBoundTop();
					int hitRight = (int) (frames[j].getBoundLeft() + frames[j]
							.getBoundRight());
					int hitBottom = (int) (frames[j].getBoundTop() + frames[j]
							.getBoundBottom());
					// Coordinates are truncated to int, so fractional scaled positions lose up to
					// one pixel.
					Rect hitRect = new Rect(hitLeft, hitTop, hitRight, hitBottom);
					int dragLeft = (int) frames[j].getClipLeft();
					int dragTop = (int) frames[j].getClipTop();
					int dragRight = (int) (frames[j].getClipLeft() + frames[j]
							.getClipRight());
					int dragBottom = (int) (frames[j].getClipTop() + frames[j]
							.getClipBottom());
					Rect dragRect = new Rect(dragLeft, dragTop, dragRight, dragBottom);
					frames[j].setHitArea(hitRect);
					frames[j].setDragArea(dragRect);
				}
			}
		} catch (SceneFallbackException scenefallbackexception) {
			scenefallbackexception.printStackTrace();
			if (getFileListener() != null) {
				ErrorListener fileListener = getFileListener();
				fileListener.onError(LoadError.filenotfound, this);
			}
		} catch (ImageNotFoundException imagenotfoundexception) {
			imagenotfoundexception.printStackTrace();
			if (getFileListener() != null) {
				ErrorListener fileListener = getFileListener();
				fileListener.onError(LoadError.sdcardisnotready, this);
			}
		} catch (IOException ioexception1) {
			ioexception1.printStackTrace();
			if (getFileListener() != null) {
				ErrorListener fileListener = getFileListener();
				fileListener.onError(LoadError.unkownerror, this);
			}
		}
	}

	@Override
	public final void onGlDraw(GL10 gl10, SpriteRenderer spriterenderer) {
		if (frames != null) {
			FrameSprite frames1[] = frames;
			int i = frames1.length;
			for (int j = 0; j < i; j++) {
				FrameSprite frame = frames1[j];
				// Each frame is drawn as back sprite, then frame, then front sprite; the two
				// sprites also advance one frame per draw.
				if (frame != null && frame.bottomSprite != null) {
					frame.bottomSprite.draw(gl10, spriterenderer);
					frame.bottomSprite.advance();
				}
				if (frame != null)
					frame.draw(gl10, spriterenderer);
				if (frame != null && frame.topSprite != null) {
					frame.topSprite.draw(gl10, spriterenderer);
					frame.topSprite.advance();
				}
			}
			// Help items are drawn after all frames, and only when frames exist.
			if (helpItem != null)
				helpItem.update(gl10, spriterenderer);
			if (helpTitleItem != null)
				helpTitleItem.draw(gl10, spriterenderer);

		}
	}

	@Override
	public final void setPaused(boolean flag) {
		FrameSprite aframesprite[];
		int i;
		int j;
		try {
			if (frames != null) {
				aframesprite = frames;
				i = aframesprite.length;
				for (j = 0; j < i; j++) {
					FrameSprite framesprite = aframesprite[j];
					if (framesprite != null) {
						// Stops every frame, returns it to state 0 and dispatches the finish
						// links; sounds stop only when flag is true.
						framesprite.setState(0);
						framesprite.stopAnimating();
						framesprite.dispatchActionLinks(finishActionLinks);
						if (framesprite.getSound() != null && flag)
							framesprite.getSound().stop();
					}
				}

				// Pausing drops all counted completions, so an unlock needs every frame to report
				// again.
				completedCount = 0;
			}
			if (helpItem != null) {
				// The slot setting is re-read so the help items are released if the slot was
				// turned off meanwhile.
				LockSettings settings = new LockSettings(AppConfig.context);
				boolean flag1 = settings.isSlotEnabled(getResourceType());
				settings.release();
				if (!flag1) {
					helpItem.enabled = false;
					helpItem.pressed = false;
					helpItem.release();
					helpItem = null;
					if (helpTitleItem != null) {
						helpTitleItem.release();
						helpTitleItem = null;
					}
				}
			}
			if (midSound != null && flag)
				midSound.stop();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public final boolean onTouchEvent(TouchEvent touchevent) {
		boolean flag = false;
		try {
			// Help items take priority; a touch they handle never reaches the frames.
			if (helpItem != null && helpItem.onTouchEvent(touchevent)
					|| helpTitleItem != null
					&& helpTitleItem.handleTouch(touchevent))
				return true;
			if (frames != null) {
				// Once unlocked, all touches are consumed; a down also sets running.
				if (unlockedFlag) {
					if (touchevent.isDown())
						running = true;
					return true;
				}
				FrameSprite aframesprite[] = frames;
				int i = aframesprite.length;
				// Every frame receives the event even after one handles it; flag only records that
				// at least one did.
				for (int j = 0; j < i; j++) {
					FrameSprite framesprite = aframesprite[j];
					if (framesprite != null && framesprite.handleTouch(touchevent)
							&& !flag)
						flag = true;
				}

				if (flag)
					return true;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return super.onTouchEvent(touchevent);
	}

	@Override
	public final void onGlSurfaceChanged(GL10 gl10) {
		// Textures are bound again for the help title and each frame; the help sprite receives the
		// GL context through draw.
		if (helpTitleItem != null)
			helpTitleItem.bindTextures(gl10);
		if (helpItem != null)
			helpItem.draw(gl10);
		if (frames != null) {
			FrameSprite aframesprite[] = frames;
			int i = aframesprite.length;
			for (int j = 0; j < i; j++) {
				FrameSprite framesprite = aframesprite[j];
				if (framesprite != null)
					framesprite.loadTextures(gl10);
			}

		}
	}

	@Override
	public final void refresh() {
		// Takes back one completion without going below zero.
		if (completedCount > 0)
			completedCount--;
	}

	@Override
	public final void onDetach() {
		if (helpTitleItem != null && helpTitleItem.sprite != null)
			helpTitleItem.sprite.gotoFrameById(0);
	}

	@Override
	public final void onAttached() {
		// visible3 is cleared before the base attach runs, and onUpdate sets it again after all
		// frames complete.
		super.visible3 = false;
		super.onAttached();
	}

	@Override
	public final void onUpdate() {
		// With three frames, the third call makes completedCount equal 3. The count is then
		// zeroed, visible3 is set and startTime recorded, and an UnlockTask is submitted only if a
		// slide listener exists and no unlock is already pending.
		completedCount++;
		if (frames == null || completedCount != frames.length)
			return;
		completedCount = 0;
		super.visible3 = true;
		super.startTime = System.currentTimeMillis();
		if (super.slideListener != null && !unlockedFlag) {
			unlockedFlag = true;
			UnlockTask unlocktask = new UnlockTask(this);
			AppConfig.taskPool.submit(null,
					"unlockframeEle", unlocktask);
		}
	}

	@Override
	public final void reset() {
		super.reset();
		if (midSound != null) {
			midSound.release();
			midSound = null;
		}
		if (helpItem != null) {
			helpItem.release();
			helpItem = null;
		}
		if (helpTitleItem != null) {
			helpTitleItem.release();
			helpTitleItem = null;
		}
		// Frames are recycled up to frameCount, the size used to create the array in onGlPrepare.
		if (frames != null && frames.length != 0) {
			for (int i = 0; i < frameCount; i++)
				if (frames[i] != null)
					frames[i].recycle();

		}
		// The listener is dropped, so setListener must be called again before frames are rebuilt.
		listener = null;
	}
}
