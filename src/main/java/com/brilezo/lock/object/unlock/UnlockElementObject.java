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
	DragHandler[] elements;
	SoundPlayer midOpenPlayer;
	private FlashSprite foreImage;
	private FlashSprite backImage;
	private TextureSprite foreEffect;
	private TextureSprite backEffect;
	private float foreOffsetX;
	private float foreOffsetY;
	private float backOffsetX;
	private float backOffsetY;

	int time;
	boolean typedMode;
	byte size;
	boolean topDown3;
	HelpBubble helpBubble;
	HelpTitle2 helpTitle;

	int openDelay;

	int finishedCount = 0;
	boolean unlocking = false;

	ElementCallback callback3 = new UnlockCallback2(this);

	public UnlockElementObject(String paramString, int paramInt) {
		super(paramString, paramInt);
	}

	@Override
	public final String buildText(String[] paramArrayOfString,
			boolean paramBoolean) {
		return null;
	}

	@Override
	protected final void onDrag(float paramFloat1, float paramFloat2) {
		super.onDrag(paramFloat1, paramFloat2);
	}

	@Override
	public final void onGlPrepare(GL10 paramGL10) {
		super.onGlPrepare(paramGL10);

		try {
			Context localContext1 = AppConfig.context;
			getResourceType();
			String localObject = SceneLoader.loadScript(localContext1, getFileName()).readUTF();
			if (localObject != null) {
				Gson localGson = new Gson();
				UnLockElementBean localUnLockElementBean = localGson.fromJson(localObject, UnLockElementBean.class);
				this.typedMode = (localUnLockElementBean.getMode() == 0);
				this.time = localUnLockElementBean.getTime();
				this.openDelay = localUnLockElementBean.getOpendelay();
				byte size = localUnLockElementBean.getSize();
				this.topDown3 = localUnLockElementBean.isTopdown();
				float offsetY = 0.0F;
				if (!localUnLockElementBean.isTopdown()) {
					// anchor the layout to the bottom of the screen
					offsetY = AppConfig.screenHeight + AppConfig.topOffset - AppConfig.designHeight * getScaleFactor();
				}
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				if (this.typedMode) {
					int[] arrayOfInt = localUnLockElementBean.getObjType();
					if (arrayOfInt != null) {
						this.elements = new DragHandler[size];
						for (int i = 0; i < this.elements.length; i++) {
							this.elements[i] = new DragHandler(this);
							int j = arrayOfInt[i];
							Element element = SceneMode.createElement(localUnLockElementBean.getEleFileName()[i], j);
							element.setActionHandler(getActionHandler());
							element.setFileListener(getFileListener());
							element.setResultCallback(LockTracker.getInstance());
							element.onGlPrepare(paramGL10);
							element.release();
							this.elements[i].target = element;
							this.elements[i].triggered = false;
							this.elements[i].listener = this.callback3;
							this.elements[i].pressCount = localUnLockElementBean.getSpeedtimes();
							this.elements[i].stepX = localUnLockElementBean.getSpeedx() * getScaleFactor();
							this.elements[i].stepY = localUnLockElementBean.getSpeedy() * getScaleFactor();
						}
					}
				} else {
					this.elements = new DragHandler[1];
					for (int i = 0; i < this.elements.length; i++) {
						this.elements[i] = new DragHandler(this);
						Element element = SceneMode.createElement(localUnLockElementBean.getEleFileName()[i],
								localUnLockElementBean.getObjType()[i]);
						element.setActionHandler(getActionHandler());
						element.setFileListener(getFileListener());
						element.setResultCallback(LockTracker.getInstance());
						element.onGlPrepare(paramGL10);
						element.release();
						this.elements[i].target = element;
						DragHandler localObject3 = this.elements[i];
						localObject3.x = localUnLockElementBean.getAnchorx()[i] * getScaleFactor();
						localObject3.y = localUnLockElementBean.getAnchory()[i] * getScaleFactor();
						localObject3.rectLeft = localUnLockElementBean.getDragEndx()[i] * getScaleFactor();
						localObject3.rectTop = localUnLockElementBean.getDragEndy()[i] * getScaleFactor() + offsetY;
						localObject3.rectWidth = localUnLockElementBean.getDragwd()[i] * getScaleFactor();
						localObject3.rectHeight = localUnLockElementBean.getDraght()[i] * getScaleFactor();
						localObject3.triggered = false;
						localObject3.listener = this.callback3;
						localObject3.pressCount = 0;
						localObject3.stepX = 0.0F;
						localObject3.stepY = 0.0F;
						localObject3.dragDirection = localUnLockElementBean.getDragdir()[i];
					}
				}
				if (!TextUtils.isEmpty(localUnLockElementBean.getForefile())) {
					if (localUnLockElementBean.getForefile().endsWith(".bin")) {
						this.foreImage = loadSprite(localUnLockElementBean
								.getForefile());
						float foreX = localUnLockElementBean.getForex() * getScaleFactor();
						float foreY = localUnLockElementBean.getForey() * getScaleFactor() + offsetY;
						if (this.foreImage != null) {
							this.foreImage.bindTextures(paramGL10);
							this.foreImage.setTranslation(foreX, foreY);
							this.foreImage.gotoFrame(0);
						}
					} else {
						this.foreEffect = loadImage(localUnLockElementBean
								.getForefile());
						if (this.foreEffect != null) {
							this.foreOffsetX = localUnLockElementBean.getForex() - localUnLockElementBean.getForeax();
							this.foreOffsetY = localUnLockElementBean.getForey() - localUnLockElementBean.getForeay();
							this.foreOffsetX *= getScaleFactor();
							this.foreOffsetY *= getScaleFactor();
							this.foreOffsetY += offsetY;
							this.foreEffect.uploadTexture(paramGL10);
						}
					}
				}
				if (!TextUtils.isEmpty(localUnLockElementBean.getBackfile())) {
					if (localUnLockElementBean.getBackfile().endsWith(".bin")) {
						this.backImage = loadSprite(localUnLockElementBean
								.getBackfile());
						float backX = localUnLockElementBean.getBackx() * getScaleFactor();
						float backY = localUnLockElementBean.getBacky() * getScaleFactor() + offsetY;
						if (this.backImage != null) {
							this.backImage.bindTextures(paramGL10);
							this.backImage.setTranslation(backX, backY);
							this.backImage.gotoFrame(0);
						}
					} else {
						this.backEffect = loadImage(localUnLockElementBean
								.getBackfile());
						if (this.backEffect != null) {
							this.backOffsetX = localUnLockElementBean.getBackx() - localUnLockElementBean.getBackax();
							this.backOffsetY = localUnLockElementBean.getBacky() - localUnLockElementBean.getBackay();
							this.backOffsetX *= getScaleFactor();
							this.backOffsetY *= getScaleFactor();
							this.backOffsetY += offsetY;
							this.backEffect.uploadTexture(paramGL10);
						}
					}
				}
				try {
					if (!TextUtils.isEmpty(localUnLockElementBean.getMidOpenFileName())) {
						this.midOpenPlayer = new SoundPlayer();
						getResourceType();

						String str = SceneLoader.getMediaPath(localUnLockElementBean.getMidOpenFileName());
						SoundPlayer regSoundPlayer = this.midOpenPlayer;
						regSoundPlayer.load(str);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				LockSettings localLockSettings = new LockSettings(AppConfig.context);
				int p = getResourceType();
				boolean visible = localLockSettings.isSlotEnabled(p);
				localLockSettings.release();

				if (!TextUtils.isEmpty(localUnLockElementBean.getHelpfile()) && visible) {
					this.helpBubble = new HelpBubble(this);
					this.helpBubble.image = loadSprite(localUnLockElementBean
							.getHelpfile());
					this.helpBubble.startX = localUnLockElementBean
							.getHelpx() * getScaleFactor();
					HelpBubble paramGL102 = this.helpBubble;
					float helpY = getScaleFactor() * localUnLockElementBean.getHelpy();
					paramGL102.startY = (localUnLockElementBean.isTopDownHelp() ? 0.0F
							: AppConfig.screenHeight - AppConfig.designHeight * getScaleFactor()) + helpY;
					this.helpBubble.anchorX = localUnLockElementBean
							.getHelpax() * getScaleFactor();
					this.helpBubble.anchorY = localUnLockElementBean
							.getHelpay() * getScaleFactor();
					this.helpBubble.showId = localUnLockElementBean
							.getHelpshowid();
					this.helpBubble.hideId = localUnLockElementBean
							.getHelphideid();
					if (this.helpBubble.image != null) {
						this.helpBubble.image.bindTextures(paramGL10);
						this.helpBubble.image
								.setTranslation(this.helpBubble.startX,
										this.helpBubble.startY);
					}
					this.helpBubble.visible = false;
				}
				if (!TextUtils.isEmpty(localUnLockElementBean
						.getHelptitlefile()) && visible) {
					this.helpTitle = new HelpTitle2(this);
					this.helpTitle.bubble = this.helpBubble;
					this.helpTitle.startX = localUnLockElementBean
							.getHelptitlex() * getScaleFactor();
					HelpTitle2 helpTitle2 = this.helpTitle;
					float helpTitleY = getScaleFactor() * localUnLockElementBean.getHelptitley();
					helpTitle2.startY = (localUnLockElementBean.isTopDownHelpTitle() ? 0.0F
							: AppConfig.screenHeight - AppConfig.designHeight * getScaleFactor()) + helpTitleY;
					this.helpTitle.anchorX = localUnLockElementBean
							.getHelptitleax() * getScaleFactor();
					this.helpTitle.anchorY = localUnLockElementBean
							.getHelptitleay() * getScaleFactor();
					this.helpTitle.showId = localUnLockElementBean
							.getHelptitleshowid();
					if (localUnLockElementBean
							.getHelptitlefile().endsWith(".bin")) {
						this.helpTitle.image = loadSprite(localUnLockElementBean
								.getHelptitlefile());
						if (this.helpTitle.image != null) {
							this.helpTitle.image.bindTextures(paramGL10);
							this.helpTitle.image
									.setTranslation(this.helpTitle.startX,
											this.helpTitle.startY);
						}
					} else {
						this.helpTitle.sprite = loadImage(localUnLockElementBean
								.getHelptitlefile());
						if (this.helpTitle.sprite != null) {
							this.helpTitle.sprite.uploadTexture(paramGL10);
						}
					}
				}
				hashMap.clear();
			}
		} catch (SceneFallbackException localObject1) {
			localObject1.printStackTrace();
			if (getFileListener() != null) {
				ErrorListener errorListener = getFileListener();
				getFileName();
				errorListener.onError(LoadError.filenotfound, this);
			}
		} catch (ImageNotFoundException localException1) {
			localException1.printStackTrace();
			if (getFileListener() != null) {
				ErrorListener errorListener = getFileListener();
				getFileName();
				errorListener.onError(LoadError.sdcardisnotready, this);
			}
		} catch (IOException localException2) {
			if (getFileListener() != null) {
				ErrorListener errorListener = getFileListener();
				getFileName();
				errorListener.onError(LoadError.unkownerror, this);
			}
		}
	}

	@Override
	public final void onGlDraw(GL10 paramGL10, SpriteRenderer paramSpriteRenderer) {
		if (this.elements != null) {
			if ((this.backImage != null) && (this.backImage != null)) {
				this.backImage.draw(paramGL10, paramSpriteRenderer);
				this.backImage.advance();
			}
			if (this.backEffect != null) {
				paramSpriteRenderer.drawImage2(paramGL10, this.backEffect,
						this.backOffsetX, this.backOffsetY, getScaleFactor(), getScaleFactor());
			}
			if (this.elements != null)
				for (int i = 0; i < this.elements.length; i++)
					if (this.elements[i] != null) {
						DragHandler localDragHandler = this.elements[i];
						if (localDragHandler.target != null) {
							localDragHandler.target.onGlDraw(paramGL10,
									paramSpriteRenderer);
							localDragHandler.target.onInit();

							if (localDragHandler.parent.typedMode) {
								if (localDragHandler.triggered) {
									// counts the outward steps; the element returns once they are done
									if (!localDragHandler.ended
											&& ((localDragHandler.pressCount == 0)
													|| (localDragHandler.parent.time == 0)
													|| (++localDragHandler.moveCount >= localDragHandler.pressCount))) {
										if ((localDragHandler.pressCount == 0)
												|| (localDragHandler.parent.time == 0)
												|| ((localDragHandler.pressCount > 0) && (localDragHandler.moveCount >= localDragHandler.pressCount)))
											if (localDragHandler.parent.time != 0) {
												if (localDragHandler.lastTime == 0L)
													localDragHandler.lastTime = System
															.currentTimeMillis();
												if (System.currentTimeMillis()
														- localDragHandler.lastTime >= localDragHandler.parent.time) {
													localDragHandler.ended = true;
													localDragHandler.moveCount = localDragHandler.pressCount;
												}
											} else if (localDragHandler.pressCount > 0) {
												localDragHandler.ended = true;
												localDragHandler.moveCount = localDragHandler.pressCount;
											}
										if (localDragHandler.pressCount > 0) {
											float originX = localDragHandler.target
													.getOriginX()
													+ localDragHandler.stepX;
											float originY = localDragHandler.target
													.getOriginY()
													+ localDragHandler.stepY;
											localDragHandler.target
													.setOriginX(originX);
											localDragHandler.target
													.setOriginY(originY);
											localDragHandler.target.onRelease();
										}
									} else if ((localDragHandler.ended)) {
										if ((localDragHandler.pressCount > 0)
												&& (--localDragHandler.moveCount > 0)) {
											float originX = localDragHandler.target
													.getOriginX()
													- localDragHandler.stepX;
											float originY = localDragHandler.target
													.getOriginY()
													- localDragHandler.stepY;
											localDragHandler.target.setOriginX(originX);
											localDragHandler.target.setOriginY(originY);
											localDragHandler.target.onRelease();
										} else if ((localDragHandler.pressCount == 0)
												|| ((localDragHandler.pressCount > 0) && (localDragHandler.moveCount <= 0))) {
											localDragHandler.target
													.setOriginX(localDragHandler.target
															.getLastX());
											localDragHandler.target
													.setOriginY(localDragHandler.target
															.getLastY());
											localDragHandler.target.onRelease();
											localDragHandler.triggered = false;
											localDragHandler.moveCount = 0;
											if (localDragHandler.listener != null)
												localDragHandler.listener
														.onElementReset();
											localDragHandler.ended = false;
										}
									}
								}
							} else if (localDragHandler.enabledFlag) {
								if (localDragHandler.parent.time != 0) {
									if (localDragHandler.lastTime == 0L)
										localDragHandler.lastTime = System
												.currentTimeMillis();
									long now = System.currentTimeMillis();
									if (now - localDragHandler.lastTime >= localDragHandler.parent.time) {
										localDragHandler.ended = true;
										localDragHandler.dragState = 5;
										localDragHandler.triggered = (true);
										if (localDragHandler.listener != null)
											localDragHandler.listener
													.onElementReset();
									}
								}
							} else if (localDragHandler.ended) {
								// glide back to the start position over the remaining steps
								if (localDragHandler.dragState > 0) {
									float backX = (localDragHandler.target.getOriginX() - localDragHandler.target
											.getLastX()) / localDragHandler.dragState;
									float backY = (localDragHandler.target.getOriginY() - localDragHandler.target
											.getLastY()) / localDragHandler.dragState;
									localDragHandler.dragState--;
									localDragHandler.target
											.setOriginX(localDragHandler.target.getOriginX()
													- backX);
									localDragHandler.target
											.setOriginY(localDragHandler.target.getOriginY()
													- backY);
									localDragHandler.target.onRelease();
								} else {
									localDragHandler.ended = false;
									localDragHandler.triggered = false;
									localDragHandler.target
											.setOriginX(localDragHandler.target
													.getLastX());
									localDragHandler.target
											.setOriginY(localDragHandler.target
													.getLastY());
									localDragHandler.target.onRelease();
								}
							}
						}
					}
			if ((this.foreImage != null) && (this.foreImage != null)) {
				this.foreImage.draw(paramGL10, paramSpriteRenderer);
				this.foreImage.advance();
			}
			if (this.foreEffect != null) {
				paramSpriteRenderer.drawImage2(paramGL10, this.foreEffect,
						this.foreOffsetX, this.foreOffsetY, getScaleFactor(), getScaleFactor());
			}
			if (this.helpBubble != null) {
				HelpBubble localHelpBubble = this.helpBubble;
				if ((localHelpBubble.image != null) && (localHelpBubble.visible)) {
					localHelpBubble.image.draw(paramGL10, paramSpriteRenderer);
					localHelpBubble.image.advance();
					if (localHelpBubble.clicked)
						if (localHelpBubble.image.isLastSubFrame())
							localHelpBubble.visible = false;
				}
			}
			if (this.helpTitle != null)
				this.helpTitle.draw(paramGL10, paramSpriteRenderer);
		}
	}

	@Override
	public final void setPaused(boolean paramBoolean) {
		try {
			if (this.elements != null) {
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
						if (!this.typedMode)
							this.elements[i].pressCount = 0;
						this.elements[i].dragState = 0;
						this.elements[i].lastTime = 0L;
					}
				}
				this.finishedCount = 0;
			}
			if (this.helpBubble != null) {
				LockSettings localLockSettings = new LockSettings(AppConfig.context);
				int p = getResourceType();
				boolean visible = localLockSettings.isSlotEnabled(p);
				localLockSettings.release();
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
			if ((this.midOpenPlayer != null) && (paramBoolean))
				this.midOpenPlayer.stop();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	@Override
	public final boolean onTouchEvent(TouchEvent paramTouchEvent) {
		boolean bool1 = false;
		boolean bool2 = true;
		try {
			if ((this.helpBubble != null)
					&& (this.helpBubble.onTouch(paramTouchEvent)))
				return bool2;
			if ((this.helpTitle != null)
					&& (this.helpTitle.onTouch(paramTouchEvent)))
				return bool2;
			if (this.elements != null) {
				if (this.unlocking) {
					if (paramTouchEvent.isDown())
						this.running = true;
					return bool2;
				}
				for (int i = 0; i < this.elements.length; i++) {
					if ((this.elements[i] != null)
							&& (this.elements[i].onTouchEvent(paramTouchEvent))
							&& (!bool1))
						bool1 = true;
				}
				if (bool1)
					return bool2;
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		bool2 = super.onTouchEvent(paramTouchEvent);
		return bool2;
	}

	@Override
	public final void onGlSurfaceChanged(GL10 gl) {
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
		super.onRelease();
		PointF localPoint = computeAnchoredPoint(getOriginX(), getOriginY(), getAnchor(), getWidth(), getHeight());
		setLeft(localPoint.x);
		setTop(localPoint.y);
	}

	@Override
	public final void onDetach() {
		if ((this.helpTitle != null) && (this.helpTitle.image != null)) {
			FlashSprite localFlashSprite2 = this.helpTitle.image;
			localFlashSprite2.gotoFrameById(0);
		}
	}

	@Override
	public final void reset() {
		super.reset();
		if (this.elements != null) {
			for (int i = 0; i < this.elements.length; i++) {
				DragHandler localDragHandler = this.elements[i];
				if (localDragHandler.target != null) {
					localDragHandler.target.reset();
					localDragHandler.target = null;
				}
				localDragHandler.listener = null;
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
