/*
 * A scene object that unlocks when the user drags or taps its child elements, configured by a JSON
 * script. onGlPrepare parses the script into one DragHandler per element, plus optional back and
 * fore layers, an opening sound and help graphics. onGlDraw draws these back to front each frame
 * and steps every handler's animation. Touches go to the help bubble, then the help title, then
 * the handlers. UnlockCallback2 counts finished handlers and hands off to UnlockTask2, and the
 * unlocking flag it sets blocks element touches until setPaused clears it. reset frees everything
 * and leaves elements null, which disables drawing and touch.
 */
package com.brilezo.lock.object.unlock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;

import com.gl.cache.FlashSprite;
import com.gl.render.SpriteRenderer;
import com.gl.texture.TextureSprite;
import com.gl.view.TouchEvent;
import com.google.gson.Gson;
import com.brilezo.lock.audio.SoundPlayer;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.object.json.UnLockElementBean;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.ErrorListener;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.scene.SceneMode;
import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.storage.LockSettings;

import java.io.IOException;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class UnlockElementObject extends BaseSlideObject {
	/**
	 * One handler per element. It is null before onGlPrepare, after reset, or when a mode-0 script
	 * has no object types, in which case onGlDraw draws nothing.
	 */
	DragHandler[] elements;
	/**
	 * Sound that UnlockTask2 plays at unlock; it is created only when the script names one.
	 */
	SoundPlayer midOpenPlayer;
	private FlashSprite foreImage;
	private FlashSprite backImage;
	private TextureSprite foreEffect;
	private TextureSprite backEffect;
	private float foreOffsetX;
	private float foreOffsetY;
	private float backOffsetX;
	private float backOffsetY;

	/**
	 * Hold time in milliseconds, compared in onGlDraw with differences of
	 * System.currentTimeMillis(); 0 turns the timed step off.
	 */
	int time;
	/**
	 * True when the script's mode is 0: several elements that each play a move-out-and-return
	 * animation; otherwise there is one draggable element.
	 */
	boolean typedMode;
	byte size;
	boolean topDown3;
	HelpBubble helpBubble;
	HelpTitle2 helpTitle;

	/**
	 * Milliseconds UnlockTask2 waits before toggling when the code mode is 0.
	 */
	int openDelay;

	/**
	 * Elements currently counted as done. UnlockCallback2 raises and resets it, returning elements
	 * lower it, and setPaused zeroes it.
	 */
	int finishedCount = 0;
	/**
	 * Set when an UnlockTask2 is submitted, so only one runs per unlock; while it is set,
	 * onTouchEvent swallows element touches. Only setPaused clears it.
	 */
	boolean unlocking = false;

	/**
	 * A single listener shared by every handler, so all of them feed one finishedCount.
	 */
	ElementCallback callback3 = new UnlockCallback2(this);

	public UnlockElementObject(String fileName, int resourceType) {
		super(fileName, resourceType);
	}

	@Override
	public final String buildText(String[] language,
			boolean isChinese) {
		return null;
	}

	@Override
	protected final void onDrag(float offsetX, float offsetY) {
		super.onDrag(offsetX, offsetY);
	}

	@Override
	public final void onGlPrepare(GL10 gl) {
		super.onGlPrepare(gl);

		try {
			Context context = AppConfig.context;
			// The whole configuration is one UTF string; a null string leaves the object
			// unconfigured and elements null.
			String script = SceneLoader.loadScript(context, getFileName()).readUTF();
			if (script != null) {
				Gson gson = new Gson();
				UnLockElementBean bean = gson.fromJson(script, UnLockElementBean.class);
				this.typedMode = (bean.getMode() == 0);
				this.time = bean.getTime();
				this.openDelay = bean.getOpendelay();
				byte size = bean.getSize();
				this.topDown3 = bean.isTopdown();
				// For a bottom-anchored layout, for example screenHeight 1920, topOffset 0,
				// designHeight 1280 and scale 1.0, offsetY is 640. It is added to the drop
				// rectangle's top and to the layers' Y values.
				float offsetY = 0.0F;
				if (!bean.isTopdown()) {
					// anchor the layout to the bottom of the screen
					offsetY = AppConfig.screenHeight + AppConfig.topOffset - AppConfig.designHeight * getScaleFactor();
				}
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				if (this.typedMode) {
					int[] objTypes = bean.getObjType();
					if (objTypes != null) {
						// The array length comes from the script's size, and objTypes and the
						// element file names are indexed up to it, so both need at least that many
						// entries.
						this.elements = new DragHandler[size];
						for (int i = 0; i < this.elements.length; i++) {
							this.elements[i] = new DragHandler(this);
							int j = objTypes[i];
							Element element = SceneMode.createElement(bean.getEleFileName()[i], j);
							element.setActionHandler(getActionHandler());
							element.setFileListener(getFileListener());
							element.setResultCallback(LockTracker.getInstance());
							element.onGlPrepare(gl);
							element.release();
							this.elements[i].target = element;
							this.elements[i].triggered = false;
							this.elements[i].listener = this.callback3;
							// pressCount (speedtimes) counts animation frames, and stepX/stepY are
							// the per-frame offset in screen pixels that onGlDraw adds on the way
							// out and removes on the way back.
							this.elements[i].pressCount = bean.getSpeedtimes();
							this.elements[i].stepX = bean.getSpeedx() * getScaleFactor();
							this.elements[i].stepY = bean.getSpeedy() * getScaleFactor();
						}
					}
				} else {
					// Other modes use exactly one element, taken from index 0 of each per-element
					// array.
					this.elements = new DragHandler[1];
					for (int i = 0; i < this.elements.length; i++) {
						this.elements[i] = new DragHandler(this);
						Element element = SceneMode.createElement(bean.getEleFileName()[i],
								bean.getObjType()[i]);
						element.setActionHandler(getActionHandler());
						element.setFileListener(getFileListener());
						element.setResultCallback(LockTracker.getInstance());
						element.onGlPrepare(gl);
						element.release();
						this.elements[i].target = element;
						DragHandler handler = this.elements[i];
						// Anchor and drop rectangle are scaled to screen pixels; only the
						// rectangle's top gets offsetY.
						handler.x = bean.getAnchorx()[i] * getScaleFactor();
						handler.y = bean.getAnchory()[i] * getScaleFactor();
						handler.rectLeft = bean.getDragEndx()[i] * getScaleFactor();
						handler.rectTop = bean.getDragEndy()[i] * getScaleFactor() + offsetY;
						handler.rectWidth = bean.getDragwd()[i] * getScaleFactor();
						handler.rectHeight = bean.getDraght()[i] * getScaleFactor();
						handler.triggered = false;
						handler.listener = this.callback3;
						handler.pressCount = 0;
						handler.stepX = 0.0F;
						handler.stepY = 0.0F;
						handler.dragDirection = bean.getDragdir()[i];
					}
				}
				if (!TextUtils.isEmpty(bean.getForefile())) {
					// ".bin" files become animated sprites placed by translation. Other files
					// become static textures drawn at (x minus anchor) times scale; for example,
					// forex 100, foreax 20 and scale 1.5 give foreOffsetX 120.
					if (bean.getForefile().endsWith(".bin")) {
						this.foreImage = loadSprite(bean
								.getForefile());
						float foreX = bean.getForex() * getScaleFactor();
						float foreY = bean.getForey() * getScaleFactor() + offsetY;
						if (this.foreImage != null) {
							this.foreImage.bindTextures(gl);
							this.foreImage.setTranslation(foreX, foreY);
							this.foreImage.gotoFrame(0);
						}
					} else {
						this.foreEffect = loadImage(bean
								.getForefile());
						if (this.foreEffect != null) {
							this.foreOffsetX = bean.getForex() - bean.getForeax();
							this.foreOffsetY = bean.getForey() - bean.getForeay();
							this.foreOffsetX *= getScaleFactor();
							this.foreOffsetY *= getScaleFactor();
							this.foreOffsetY += offsetY;
							this.foreEffect.uploadTexture(gl);
						}
					}
				}
				if (!TextUtils.isEmpty(bean.getBackfile())) {
					if (bean.getBackfile().endsWith(".bin")) {
						this.backImage = loadSprite(bean
								.getBackfile());
						float backX = bean.getBackx() * getScaleFactor();
						float backY = bean.getBacky() * getScaleFactor() + offsetY;
						if (this.backImage != null) {
							this.backImage.bindTextures(gl);
							this.backImage.setTranslation(backX, backY);
							this.backImage.gotoFrame(0);
						}
					} else {
						this.backEffect = loadImage(bean
								.getBackfile());
						if (this.backEffect != null) {
							this.backOffsetX = bean.getBackx() - bean.getBackax();
							this.backOffsetY = bean.getBacky() - bean.getBackay();
							this.backOffsetX *= getScaleFactor();
							this.backOffsetY *= getScaleFactor();
							this.backOffsetY += offsetY;
							this.backEffect.uploadTexture(gl);
						}
					}
				}
				// A sound that fails to load is only logged, so the rest of the scene still loads.
				try {
					if (!TextUtils.isEmpty(bean.getMidOpenFileName())) {
						this.midOpenPlayer = new SoundPlayer();

						String str = SceneLoader.getMediaPath(bean.getMidOpenFileName());
						SoundPlayer regSoundPlayer = this.midOpenPlayer;
						regSoundPlayer.load(str);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Help graphics are created only while this resource type's slot is enabled.
				// UnlockTask2 may disable it at unlock, and setPaused then drops them.
				LockSettings settings = new LockSettings(AppConfig.context);
				int p = getResourceType();
				boolean visible = settings.isSlotEnabled(p);
				settings.release();

				if (!TextUtils.isEmpty(bean.getHelpfile()) && visible) {
					this.helpBubble = new HelpBubble(this);
					this.helpBubble.image = loadSprite(bean
							.getHelpfile());
					this.helpBubble.startX = bean
							.getHelpx() * getScaleFactor();
					HelpBubble bubble = this.helpBubble;
					float helpY = getScaleFactor() * bean.getHelpy();
					// The help Y base is 0 for top-down help, otherwise screenHeight minus the
					// scaled design height, with no topOffset.
					bubble.startY = (bean.isTopDownHelp() ? 0.0F
							: AppConfig.screenHeight - AppConfig.designHeight * getScaleFactor()) + helpY;
					this.helpBubble.anchorX = bean
							.getHelpax() * getScaleFactor();
					this.helpBubble.anchorY = bean
							.getHelpay() * getScaleFactor();
					this.helpBubble.showId = bean
							.getHelpshowid();
					this.helpBubble.hideId = bean
							.getHelphideid();
					if (this.helpBubble.image != null) {
						this.helpBubble.image.bindTextures(gl);
						this.helpBubble.image
								.setTranslation(this.helpBubble.startX,
										this.helpBubble.startY);
					}
					this.helpBubble.visible = false;
				}
				if (!TextUtils.isEmpty(bean
						.getHelptitlefile()) && visible) {
					this.helpTitle = new HelpTitle2(this);
					// The title holds the bubble so tapping the title can show it; the bubble is
					// null when the script has no help file.
					this.helpTitle.bubble = this.helpBubble;
					this.helpTitle.startX = bean
							.getHelptitlex() * getScaleFactor();
					HelpTitle2 helpTitle2 = this.helpTitle;
					float helpTitleY = getScaleFactor() * bean.getHelptitley();
					helpTitle2.startY = (bean.isTopDownHelpTitle() ? 0.0F
							: AppConfig.screenHeight - AppConfig.designHeight * getScaleFactor()) + helpTitleY;
					this.helpTitle.anchorX = bean
							.getHelptitleax() * getScaleFactor();
					this.helpTitle.anchorY = bean
							.getHelptitleay() * getScaleFactor();
					this.helpTitle.showId = bean
							.getHelptitleshowid();
					if (bean
							.getHelptitlefile().endsWith(".bin")) {
						this.helpTitle.image = loadSprite(bean
								.getHelptitlefile());
						if (this.helpTitle.image != null) {
							this.helpTitle.image.bindTextures(gl);
							this.helpTitle.image
									.setTranslation(this.helpTitle.startX,
											this.helpTitle.startY);
						}
					} else {
						this.helpTitle.sprite = loadImage(bean
								.getHelptitlefile());
						if (this.helpTitle.sprite != null) {
							this.helpTitle.sprite.uploadTexture(gl);
						}
					}
				}
				hashMap.clear();
			}
		} catch (SceneFallbackException e) {
			e.printStackTrace();
			if (getFileListener() != null) {
				ErrorListener errorListener = getFileListener();
				errorListener.onError(LoadError.filenotfound, this);
			}
		} catch (ImageNotFoundException e) {
			e.printStackTrace();
			if (getFileListener() != null) {
				ErrorListener errorListener = getFileListener();
				errorListener.onError(LoadError.sdcardisnotready, this);
			}
		} catch (IOException e) {
			if (getFileListener() != null) {
				ErrorListener errorListener = getFileListener();
				errorListener.onError(LoadError.unkownerror, this);
			}
		}
	}

	@Override
	public final void onGlDraw(GL10 gl, SpriteRenderer renderer) {
		// Painter's order: back layer, elements, fore layer, help bubble, help title, so later
		// items cover earlier ones.
		if (this.elements != null) {
			if ((this.backImage != null) && (this.backImage != null)) {
				this.backImage.draw(gl, renderer);
				this.backImage.advance();
			}
			if (this.backEffect != null) {
				renderer.drawImage2(gl, this.backEffect,
						this.backOffsetX, this.backOffsetY, getScaleFactor(), getScaleFactor());
			}
			if (this.elements != null)
				for (int i = 0; i < this.elements.length; i++)
					if (this.elements[i] != null) {
						DragHandler handler = this.elements[i];
						if (handler.target != null) {
							// Each element draws and calls onInit every frame, before its
							// handler's state is stepped.
							handler.target.onGlDraw(gl,
									renderer);
							handler.target.onInit();

							// Mode-0 animation, stepped once per frame while triggered. With time
							// 0 and pressCount 3, the first frame sets ended and moves out one
							// step, the next two frames move back one step each, and the fourth
							// snaps to lastX/lastY, clears triggered and calls onElementReset.
							if (handler.parent.typedMode) {
								if (handler.triggered) {
									// counts the outward steps; the element returns once they are done
									if (!handler.ended
											&& ((handler.pressCount == 0)
													|| (handler.parent.time == 0)
													|| (++handler.moveCount >= handler.pressCount))) {
										if ((handler.pressCount == 0)
												|| (handler.parent.time == 0)
												|| ((handler.pressCount > 0) && (handler.moveCount >= handler.pressCount)))
											if (handler.parent.time != 0) {
												// A lastTime of 0 means the hold has not started; it
												// is stamped here and reset only by setPaused.
												if (handler.lastTime == 0L)
													handler.lastTime = System
															.currentTimeMillis();
												if (System.currentTimeMillis()
														- handler.lastTime >= handler.parent.time) {
													handler.ended = true;
													handler.moveCount = handler.pressCount;
												}
											} else if (handler.pressCount > 0) {
												handler.ended = true;
												handler.moveCount = handler.pressCount;
											}
										if (handler.pressCount > 0) {
											float originX = handler.target
													.getOriginX()
													+ handler.stepX;
											float originY = handler.target
													.getOriginY()
													+ handler.stepY;
											handler.target
													.setOriginX(originX);
											handler.target
													.setOriginY(originY);
											handler.target.onRelease();
										}
									} else if ((handler.ended)) {
										if ((handler.pressCount > 0)
												&& (--handler.moveCount > 0)) {
											float originX = handler.target
													.getOriginX()
													- handler.stepX;
											float originY = handler.target
													.getOriginY()
													- handler.stepY;
											handler.target.setOriginX(originX);
											handler.target.setOriginY(originY);
											handler.target.onRelease();
										} else if ((handler.pressCount == 0)
												|| ((handler.pressCount > 0) && (handler.moveCount <= 0))) {
											handler.target
													.setOriginX(handler.target
															.getLastX());
											handler.target
													.setOriginY(handler.target
															.getLastY());
											handler.target.onRelease();
											// Back home: the listener's onElementReset lowers
											// finishedCount.
											handler.triggered = false;
											handler.moveCount = 0;
											if (handler.listener != null)
												handler.listener
														.onElementReset();
											handler.ended = false;
										}
									}
								}
							} else if (handler.enabledFlag) {
								// One-element mode: while enabledFlag is set and time is non-zero,
								// the handler is marked ended with dragState 5 once time ms have
								// passed. The glide below uses that state once enabledFlag is
								// cleared.
								if (handler.parent.time != 0) {
									if (handler.lastTime == 0L)
										handler.lastTime = System
												.currentTimeMillis();
									long now = System.currentTimeMillis();
									if (now - handler.lastTime >= handler.parent.time) {
										handler.ended = true;
										handler.dragState = 5;
										handler.triggered = (true);
										if (handler.listener != null)
											handler.listener
													.onElementReset();
									}
								}
							} else if (handler.ended) {
								// glide back to the start position over the remaining steps
								if (handler.dragState > 0) {
									// For example, with dragState 5 and 100 px from home, each
									// frame moves the remaining distance divided by the remaining
									// states, which is 20 px five times, a straight-line glide. At
									// 0 it snaps home and clears ended and triggered.
									float backX = (handler.target.getOriginX() - handler.target
											.getLastX()) / handler.dragState;
									float backY = (handler.target.getOriginY() - handler.target
											.getLastY()) / handler.dragState;
									handler.dragState--;
									handler.target
											.setOriginX(handler.target.getOriginX()
													- backX);
									handler.target
											.setOriginY(handler.target.getOriginY()
													- backY);
									handler.target.onRelease();
								} else {
									handler.ended = false;
									handler.triggered = false;
									handler.target
											.setOriginX(handler.target
													.getLastX());
									handler.target
											.setOriginY(handler.target
													.getLastY());
									handler.target.onRelease();
								}
							}
						}
					}
			if ((this.foreImage != null) && (this.foreImage != null)) {
				this.foreImage.draw(gl, renderer);
				this.foreImage.advance();
			}
			if (this.foreEffect != null) {
				renderer.drawImage2(gl, this.foreEffect,
						this.foreOffsetX, this.foreOffsetY, getScaleFactor(), getScaleFactor());
			}
			if (this.helpBubble != null) {
				HelpBubble bubble = this.helpBubble;
				if ((bubble.image != null) && (bubble.visible)) {
					bubble.image.draw(gl, renderer);
					bubble.image.advance();
					// The clicked bubble hides itself once its hide animation reaches the last
					// sub-frame.
					if (bubble.clicked)
						if (bubble.image.isLastSubFrame())
							bubble.visible = false;
				}
			}
			if (this.helpTitle != null)
				this.helpTitle.draw(gl, renderer);
		}
	}

	@Override
	public final void setPaused(boolean paused) {
		try {
			if (this.elements != null) {
				// Clears unlocking so element touches work again, then returns every element to
				// lastX/lastY and zeroes its counters and timer.
				this.unlocking = false;

				for (int i = 0; i < this.elements.length; i++) {
					if (this.elements[i] != null) {
						if (this.elements[i].target != null) {
							this.elements[i].target.setOriginX(this.elements[i].target.getLastX());
							this.elements[i].target.setOriginY(this.elements[i].target.getLastY());
							this.elements[i].target.onRelease();
						}
						this.elements[i].ended = false;
						this.elements[i].enabledFlag = false;
						this.elements[i].triggered = false;
						this.elements[i].moveCount = 0;
						// Mode-0 handlers keep the pressCount from the script; the single-element
						// handler's pressCount is zeroed.
						if (!this.typedMode)
							this.elements[i].pressCount = 0;
						this.elements[i].dragState = 0;
						this.elements[i].lastTime = 0L;
					}
				}
				this.finishedCount = 0;
			}
			// If an unlock disabled this resource's help slot, the help bubble and title are freed
			// here; the title is kept if no bubble exists.
			if (this.helpBubble != null) {
				LockSettings settings = new LockSettings(AppConfig.context);
				int p = getResourceType();
				boolean visible = settings.isSlotEnabled(p);
				settings.release();
				if (!visible) {
					this.helpBubble.visible = false;
					this.helpBubble.clicked = false;
					this.helpBubble.release();
					this.helpBubble = null;
					if (this.helpTitle != null) {
						this.helpTitle.release();
						this.helpTitle = null;
					}
				}

			}
			// The sound is stopped only when pausing, not on resume; any exception in this method
			// is logged and swallowed.
			if ((this.midOpenPlayer != null) && (paused))
				this.midOpenPlayer.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final boolean onTouchEvent(TouchEvent event) {
		boolean bool1 = false;
		boolean bool2 = true;
		try {
			// Help graphics get the event first; while the bubble is visible, a release anywhere
			// is consumed before it reaches the title or elements.
			if ((this.helpBubble != null)
					&& (this.helpBubble.onTouch(event)))
				return bool2;
			if ((this.helpTitle != null)
					&& (this.helpTitle.onTouch(event)))
				return bool2;
			if (this.elements != null) {
				// During an unlock, element touches are swallowed; a down sets running, which
				// UnlockTask2 reads to cut its open delay short.
				if (this.unlocking) {
					if (event.isDown())
						this.running = true;
					return bool2;
				}
				// Every handler sees the event, even after an earlier one consumed it.
				for (int i = 0; i < this.elements.length; i++) {
					if ((this.elements[i] != null)
							&& (this.elements[i].onTouchEvent(event))
							&& (!bool1))
						bool1 = true;
				}
				if (bool1)
					return bool2;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when nothing here consumed the event, or after an exception was logged.
		bool2 = super.onTouchEvent(event);
		return bool2;
	}

	@Override
	public final void onGlSurfaceChanged(GL10 gl) {
		// Uploads every texture and sprite again and forwards to each element, so the graphics are
		// re-sent after the GL surface changes.
		if (this.backEffect != null)
			SceneLoader.uploadTexture(gl, this.backEffect);
		if (this.foreEffect != null)
			SceneLoader.uploadTexture(gl, this.foreEffect);
		if (this.helpBubble != null)
			SceneLoader.uploadSprite(gl, this.helpBubble.image);
		if (this.helpTitle != null)
			SceneLoader.uploadSprite(gl, this.helpTitle.image);
		if (this.foreImage != null)
			SceneLoader.uploadSprite(gl, this.foreImage);
		if (this.backImage != null)
			SceneLoader.uploadSprite(gl, this.backImage);
		if (this.backImage != null)
			SceneLoader.uploadSprite(gl, this.backImage);
		if (this.elements != null) {
			for (int i = 0; i < this.elements.length; i++) {
				if ((this.elements[i] != null)
						&& (this.elements[i].target != null)) {
					this.elements[i].target.onGlSurfaceChanged(gl);
				}
			}
		}
	}

	@Override
	public final void onRelease() {
		// After the base release, left and top are recomputed from the origin, anchor and size.
		super.onRelease();
		PointF point = computeAnchoredPoint(getOriginX(), getOriginY(), getAnchor(), getWidth(), getHeight());
		setLeft(point.x);
		setTop(point.y);
	}

	@Override
	public final void onDetach() {
		// Rewinds the title animation to frame 0, so its intro plays again on the next attach.
		if ((this.helpTitle != null) && (this.helpTitle.image != null)) {
			FlashSprite titleImage = this.helpTitle.image;
			titleImage.gotoFrameById(0);
		}
	}

	@Override
	public final void reset() {
		// Frees all owned graphics and the sound and nulls their fields. With elements null,
		// onGlDraw and element touches do nothing until onGlPrepare runs again.
		super.reset();
		if (this.elements != null) {
			for (int i = 0; i < this.elements.length; i++) {
				DragHandler handler = this.elements[i];
				if (handler.target != null) {
					handler.target.reset();
					handler.target = null;
				}
				handler.listener = null;
			}
			this.elements = null;
		}
		if (this.midOpenPlayer != null) {
			this.midOpenPlayer.release();
			this.midOpenPlayer = null;
		}
		if (this.backImage != null) {
			this.backImage.destroy();
			this.backImage = null;
		}
		if (this.foreImage != null) {
			this.foreImage.destroy();
			this.foreImage = null;
		}
		if (this.foreEffect != null) {
			this.foreEffect.release();
			this.foreEffect = null;
		}
		if (this.backEffect != null) {
			this.backEffect.release();
			this.backEffect = null;
		}
		if (this.helpBubble != null) {
			this.helpBubble.release();
			this.helpBubble = null;
		}
		if (this.helpTitle != null) {
			this.helpTitle.release();
			this.helpTitle = null;
		}
	}

}
