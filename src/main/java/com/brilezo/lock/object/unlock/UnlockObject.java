/*
 * Unlock widget configured by a JSON script read in onGlPrepare. It builds the unlock items in one
 * of two layouts: several items that each run timed rounds, or a single item with a drag end
 * rectangle. It also loads optional back and fore layers, two sounds, and a help hint with its
 * title. Every item reports progress through the shared UnlockCountListener, which updates count,
 * mLastTime and started here and submits the unlock task. onGlDraw paints the layers back to
 * front. onTouchEvent offers each event to help, then the title, then the items, then the base
 * class. setPaused rewinds all progress, and reset frees every resource.
 */
package com.brilezo.lock.object.unlock;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.text.TextUtils;

import com.gl.cache.FlashSprite;
import com.gl.render.SpriteRenderer;
import com.gl.texture.TextureSprite;
import com.gl.view.TouchEvent;
import com.google.gson.Gson;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.audio.SoundPlayer;
import com.brilezo.lock.object.json.UnLockCommonOldBean;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.storage.LockSettings;
import com.telmerex.flocker.common.PrefsUtil;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
/**
 * 解锁组件
 */
public final class UnlockObject extends BaseSlideObject {

	/**
	 * Created in onGlPrepare and null until then; while it is null onGlDraw draws nothing. The
	 * listener compares count against its length.
	 */
	HelpItem[] mItems;
	private HelpItem mForeSprite;
	private HelpItem mBackSprite;
	private TextureSprite mForeImage;
	private TextureSprite mBackImage;
	private float mBackOffsetX;
	private float mBackOffsetY;
	private float mForeOffsetX;
	private float mForeOffsetY;
	/**
	 * True when the script mode is 0, meaning every item must finish a round. Otherwise there is
	 * exactly one item, with a drag end rectangle.
	 */
	boolean mIsOneMode;
	/**
	 * Time of the first completed round in the current attempt, or 0 when there is none. The
	 * listener measures the limit from here.
	 */
	long mLastTime = 0;
	/**
	 * Time limit compared with currentTimeMillis differences, so it is in milliseconds; 0 or less
	 * means no limit.
	 */
	int time;
	int count = 0;
	/**
	 * Set when an unlock task is submitted, so no further task is submitted until setPaused clears
	 * it.
	 */
	boolean started = false;
	HelpHint mHelp;
	HelpTitle mHelpTitle;
	SoundPlayer mMPlayer;
	SoundPlayer mMOpenPlayer;
	boolean isTopDown;
	int dragDir;
	/**
	 * Given to every item as its helpCallback; reset sets it to null.
	 */
	UnlockCountCallback listener = new UnlockCountListener(this);
	public UnlockObject(int id) {
		super(id);
	}

	void playOpenSound() {
		try {
			// Plays only when sound is enabled in the preferences. Any exception from playback is
			// printed and swallowed.
			if (PrefsUtil.isSoundEnabled()) {
				mMOpenPlayer.play();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDrag(float offsetX, float offsetY) {
		super.onDrag(offsetX, offsetY);
	}

	@Override
	public void onGlPrepare(GL10 gl) {
		super.onGlPrepare(gl);
		DataInputStream reader = null;
		try {
			reader = SceneLoader.loadScript(AppConfig.context, getFileName());
			String scriptString = reader.readUTF();
			if (scriptString != null) {
				Gson gson = new Gson();
				UnLockCommonOldBean bean = gson.fromJson(scriptString,
						UnLockCommonOldBean.class);
				mIsOneMode = bean.getMode() == 0;
				time = bean.getTime();
				dragDir = bean.getDragdir();
				isTopDown = bean.isTopdown();
				// When the layout is not top-down, design coordinates are anchored to the bottom
				// of the screen. For example, a screen height of 1920 with topOffset 0, scale 1.5
				// and a design height of 1200 shifts everything down by 120.
				float offsetY = isTopDown ? 0 : AppConfig.screenHeight + AppConfig.topOffset - getScaleFactor()
						* AppConfig.designHeight;
				if (mIsOneMode) {
					float[][] sPosition = bean.getPosition();
					if (sPosition != null) {
						mItems = new HelpItem[sPosition.length];
						for (int i = 0; i < mItems.length; i++) {
							mItems[i] = new HelpItem(this);
							// Only the first item loads the sprite file, and the others copy it.
							// If that load fails, every item is left without a sprite but still
							// gets positions and callbacks.
							if (i == 0) {
								mItems[i].sprite = loadSprite(bean.getSpFileName());
							} else if (mItems[0].sprite != null) {
								mItems[i].sprite = new FlashSprite();
								mItems[i].sprite.copyFrom(mItems[0].sprite);
							}
							// Each position row is read as start x, start y, offset x, offset y,
							// so it needs at least four entries. Every value is scaled, and the
							// start y also takes the bottom-anchor shift.
							mItems[i].startX = sPosition[i][0] * getScaleFactor();
							mItems[i].startY = sPosition[i][1] * getScaleFactor() + offsetY;
							mItems[i].offsetX = sPosition[i][2] * getScaleFactor();
							mItems[i].offsetY = sPosition[i][3] * getScaleFactor();
							if (mItems[i].sprite != null)
								mItems[i].sprite.setTranslation(mItems[i].startX,
										mItems[i].startY);
							mItems[i].finished = false;
							mItems[i].helpCallback = listener;
							// Round settings are shared by all items: loop count and per-step
							// movement, with the step scaled like positions.
							mItems[i].loopCount = bean.getSpeedtimes();
							mItems[i].stepX = bean.getSpeedx() * getScaleFactor();
							mItems[i].stepY = bean.getSpeedy() * getScaleFactor();
							mItems[i].defaultFrame = bean.getReadyAction();
							mItems[i].frameId = bean.getMovestartAction();
							mItems[i].currentFrame = bean.getMovebackAction();
							mItems[i].frameSequence = bean.getRandReadyAction();
							mItems[i].resetFrame();
							if (mItems[i].sprite != null)
								mItems[i].sprite.bindTextures(gl);
						}
					}
				} else {
					// Drag mode always has exactly one item. Its zero steps and zero loop count
					// leave movement to dragging.
					mItems = new HelpItem[1];
					for (int i = 0; i < mItems.length; i++) {
						mItems[i] = new HelpItem(this);
						if (i == 0) {
							mItems[i].sprite = loadSprite(bean.getSpFileName());
						} else if (mItems[0].sprite != null) {
							mItems[i].sprite = new FlashSprite();
							mItems[i].sprite.copyFrom(mItems[0].sprite);
						}
						mItems[i].startX = bean.getDragStartx() * getScaleFactor();
						mItems[i].startY = bean.getDragStarty() * getScaleFactor() + offsetY;
						mItems[i].offsetX = bean.getAnchorx() * getScaleFactor();
						mItems[i].offsetY = bean.getAnchory() * getScaleFactor();
						// The drag end position and size are stored as the item's rectangle,
						// scaled, with the top shifted like the start point.
						mItems[i].rectLeft = bean.getDragEndx() * getScaleFactor();
						mItems[i].rectTop = bean.getDragEndy() * getScaleFactor() + offsetY;
						mItems[i].defaultFrame = bean.getReadyAction();
						mItems[i].frameId = bean.getMovestartAction();
						mItems[i].currentFrame = bean.getMovebackAction();
						if (mItems[i].sprite != null)
							mItems[i].sprite.setTranslation(mItems[i].startX,
									mItems[i].startY);
						mItems[i].rectWidth = bean.getDragwd() * getScaleFactor();
						mItems[i].rectHeight = bean.getDraght() * getScaleFactor();
						mItems[i].finished = false;
						mItems[i].helpCallback = listener;
						mItems[i].loopCount = 0;
						mItems[i].stepX = .0f;
						mItems[i].stepY = .0f;
						mItems[i].frameSequence = bean.getRandReadyAction();
						mItems[i].resetFrame();
						if (mItems[i].sprite != null)
							mItems[i].sprite.bindTextures(gl);
					}
				}
				if (!TextUtils.isEmpty(bean.getForefile())) {
					// A ".bin" file is loaded as an animated sprite that starts at frame 0 and has
					// enabled set to false. Any other file becomes a static image.
					if (bean.getForefile().endsWith(".bin")) {
						mForeSprite = new HelpItem(this);
						mForeSprite.sprite = loadSprite(bean.getForefile());
						mForeSprite.enabled = false;
						mForeSprite.startX = bean.getForex() * getScaleFactor();
						mForeSprite.startY = bean.getForey() * getScaleFactor() + offsetY;
						mForeSprite.offsetX = bean.getForeax() * getScaleFactor();
						mForeSprite.offsetY = bean.getForeay() * getScaleFactor();
						if (mForeSprite.sprite != null) {
							mForeSprite.sprite.bindTextures(gl);
							mForeSprite.sprite.setTranslation(mForeSprite.startX,
									mForeSprite.startY);
							mForeSprite.sprite.gotoFrame(0);
						}
					} else {
						mForeImage = loadImage(bean.getForefile());
						if (mForeImage != null) {
							// The image offset is (position minus anchor) times scale, plus the
							// bottom shift. For example, forex 100, foreax 20 and scale 2 give
							// 160.
							mForeOffsetX = bean.getForex() - bean.getForeax();
							mForeOffsetY = bean.getForey() - bean.getForeay();
							mForeOffsetX *= getScaleFactor();
							mForeOffsetY *= getScaleFactor();
							mForeOffsetY += offsetY;
							mForeImage.loadTexture(gl);
						}
					}

				}
				if (!TextUtils.isEmpty(bean.getBackfile())) {
					if (bean.getBackfile().endsWith(".bin")) {
						mBackSprite = new HelpItem(this);
						mBackSprite.sprite = loadSprite(bean.getBackfile());
						mBackSprite.enabled = false;
						mBackSprite.startX = bean.getBackx() * getScaleFactor();
						mBackSprite.startY = bean.getBacky() * getScaleFactor() + offsetY;
						mBackSprite.offsetX = bean.getBackax() * getScaleFactor();
						mBackSprite.offsetY = bean.getBackay() * getScaleFactor();
						if (mBackSprite.sprite != null) {
							mBackSprite.sprite.bindTextures(gl);
							mBackSprite.sprite.setTranslation(mBackSprite.startX,
									mBackSprite.startY);
							mBackSprite.sprite.gotoFrame(0);
						}
					} else {
						mBackImage = loadImage(bean.getBackfile());
						if (mBackImage != null) {
							mBackOffsetX = bean.getBackx() - bean.getBackax();
							mBackOffsetY = bean.getBacky() - bean.getBackay();
							mBackOffsetX *= getScaleFactor();
							mBackOffsetY *= getScaleFactor();
							mBackOffsetY += offsetY;
							mBackImage.loadTexture(gl);
						}
					}
				}
				// 音频文件
				try {
					// Each sound loads in its own try block, so a failed mid file still lets the
					// open sound and the help load.
					if (!TextUtils.isEmpty(bean.getMidFileName())) {
						mMPlayer = new SoundPlayer();
						String path = SceneLoader.getMediaPath(bean.getMidFileName());
						mMPlayer.load(path);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (!TextUtils.isEmpty(bean.getMidOpenFileName())) {
						mMOpenPlayer = new SoundPlayer();
						String path = SceneLoader.getMediaPath(bean.getMidOpenFileName());
						mMOpenPlayer.load(path);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Help and title are built only when this setting check returns true for the
				// resource type; setPaused repeats the check.
				LockSettings settings = new LockSettings(AppConfig.context);
				boolean isHelpDisable = settings.isSlotEnabled(getResourceType());
				settings.release();
				if (!TextUtils.isEmpty(bean.getHelpfile()) && isHelpDisable) {
					mHelp = new HelpHint(this);
					mHelp.sprite = loadSprite(bean.getHelpfile());
					mHelp.x = bean.getHelpx() * getScaleFactor();
					// The help's bottom shift uses its own top-down flag and leaves out topOffset,
					// unlike the items.
					mHelp.y = bean.getHelpy() * getScaleFactor() + (bean.isTopDownHelp() ? 0 : AppConfig.screenHeight - getScaleFactor() * AppConfig.designHeight);
					mHelp.anchorX = bean.getHelpax() * getScaleFactor();
					mHelp.anchorY = bean.getHelpay() * getScaleFactor();
					mHelp.showId = bean.getHelpshowid();
					mHelp.hideId = bean.getHelphideid();
					if (mHelp.sprite != null) {
						mHelp.sprite.bindTextures(gl);
						mHelp.sprite.setTranslation(mHelp.x, mHelp.y);
					}
					// The hint starts hidden; only a tap on HelpTitle makes it visible.
					mHelp.visible = false;
				}
				if (!TextUtils.isEmpty(bean.getHelptitlefile()) && isHelpDisable) {
					mHelpTitle = new HelpTitle(this);
					// This may be null when there is no help file, and then title taps reveal
					// nothing.
					mHelpTitle.help = mHelp;
					mHelpTitle.x = bean.getHelptitlex() * getScaleFactor();
					mHelpTitle.y = bean.getHelptitley() * getScaleFactor() + (bean.isTopDownHelpTitle() ? 0 : AppConfig.screenHeight - getScaleFactor() * AppConfig.designHeight);
					mHelpTitle.anchorX = bean.getHelptitleax() * getScaleFactor();
					mHelpTitle.anchorY = bean.getHelptitleay() * getScaleFactor();
					mHelpTitle.showId = bean.getHelptitleshowid();
					if (bean.getHelptitlefile().endsWith(".bin")) {
						mHelpTitle.sprite = loadSprite(bean.getHelptitlefile());
						if (mHelpTitle.sprite != null) {
							mHelpTitle.sprite.bindTextures(gl);
							mHelpTitle.sprite.setTranslation(mHelpTitle.x, mHelpTitle.y);
						}
					} else {
						mHelpTitle.image = loadImage(bean.getHelptitlefile());
						if (mHelpTitle.image != null) {
							mHelpTitle.image.loadTexture(gl);
						}
					}
				}
			}
		} catch (SceneFallbackException sceneFallbackException) {
			sceneFallbackException.printStackTrace();
			if(getFileListener() != null) {
				getFileListener().onError(LoadError.filenotfound, this);
			}
		} catch (ImageNotFoundException e) {
			e.printStackTrace();
			if(getFileListener() != null) {
				getFileListener().onError(LoadError.sdcardisnotready, this);
			}
		} catch (IOException e) {
			if(getFileListener() != null) {
				getFileListener().onError(LoadError.unkownerror, this);
			}
		} finally {
			// The script stream is closed on every path, including after errors.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onGlDraw(GL10 gl, SpriteRenderer renderer) {
		// The draw order sets the layering: back layer, items, fore layer, help, then title on
		// top.
		if (mItems != null) {
			if (mBackSprite != null && mBackSprite.sprite != null) {
				mBackSprite.sprite.draw(gl, renderer);
				mBackSprite.sprite.advance();
			}
			if (mBackImage != null) {
				renderer.drawImage2(gl, mBackImage, mBackOffsetX, mBackOffsetY, getScaleFactor(),
						getScaleFactor());
			}
			for (int i = 0; i < mItems.length; i++) {
				if (mItems[i] != null) {
					mItems[i].advance(gl, renderer);
				}
			}
			if (mForeSprite != null && mForeSprite.sprite != null) {
				mForeSprite.sprite.draw(gl, renderer);
				mForeSprite.sprite.advance();
			}
			if (mForeImage != null) {
				renderer.drawImage2(gl, mForeImage, mForeOffsetX, mForeOffsetY,
						getScaleFactor(), getScaleFactor());
			}
			if (mHelp != null) {
				if (mHelp.sprite != null && mHelp.visible) {
					mHelp.sprite.draw(gl, renderer);
					mHelp.sprite.advance();
					// 隐藏动画播放完后不再显示帮助
					if (mHelp.touched && mHelp.sprite.isLastSubFrame()) {
						mHelp.visible = false;
					}
				}
			}
			if (mHelpTitle != null) {
				mHelpTitle.draw(gl, renderer);
			}
		}
	}

	@Override
	public void setPaused(boolean paused) {
		try {
			// Clearing started allows the next unlock to submit a task again.
			started = false;
			if (mItems != null) {
				for (int i = 0; i < mItems.length; i++) {
					if (mItems[i] != null) {
						// Each item returns to its start point with its frame, playing flag and
						// step counters rewound. count and mLastTime are zeroed so the next
						// attempt is timed afresh.
						if (mItems[i].sprite != null)
							if (mItems[i].sprite != null)
								mItems[i].sprite.setTranslation(mItems[i].startX,
										mItems[i].startY);
						mItems[i].resetFrame();
						mItems[i].finished = false;
						mItems[i].playing = false;
						mItems[i].stepCounter = 0;
						mItems[i].stepsLeft = 0;
					}
				}
				count = 0;
				mLastTime = 0;
			}

			if (mHelp != null) {
				LockSettings settings = new LockSettings(AppConfig.context);
				boolean isHelpDisable = settings.isSlotEnabled(getResourceType());
				settings.release();
				// When the setting is now off, the help and the title are released and removed for
				// good.
				if (!isHelpDisable) {
					mHelp.visible = false;
					mHelp.touched = false;
					mHelp.release();
					mHelp = null;
					if (mHelpTitle != null) {
						mHelpTitle.release();
						mHelpTitle = null;
					}
				}
			}

			if (mMPlayer != null) {
				mMPlayer.stop();
			}

			// The mid sound stops on every call, but the open sound stops only when paused is
			// true.
			if (mMOpenPlayer != null && paused) {
				mMOpenPlayer.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onTouchEvent(TouchEvent event) {
		try {
			// Help and title get the event first; if either consumes it, no item sees it.
			if (mHelp != null && mHelp.onTouch(event) || mHelpTitle != null && mHelpTitle.onTouch(event)) {
				return true;
			}
			if (mItems != null) {
				boolean result = false;
				// The loop does not stop at the first hit, so every item gets the event and can
				// update its own drag state.
				for (int i = 0; i < mItems.length; i++) {
					if (mItems[i] != null) {
						boolean isTouched = mItems[i].onTouchEvent(event);
						if (isTouched && !result) {
							result = true;
						}
					}
				}
				if (result) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also reached when an exception was swallowed, so the base class still handles the event.
		return super.onTouchEvent(event);
	}

	@Override
	public void onGlSurfaceChanged(GL10 gl) {
		// Textures are uploaded again after a surface change, for images as well as sprites.
		if (mBackImage != null) {
			SceneLoader.uploadTexture(gl, mBackImage);
		}
		if (mForeImage != null) {
			SceneLoader.uploadTexture(gl, mForeImage);
		}
		if (mHelp != null) {
			SceneLoader.uploadSprite(gl, mHelp.sprite);
		}
		if (mHelpTitle != null) {
			SceneLoader.uploadSprite(gl, mHelpTitle.sprite);
		}
		if (mForeSprite != null) {
			SceneLoader.uploadSprite(gl, mForeSprite.sprite);
		}
		if (mBackSprite != null) {
			SceneLoader.uploadSprite(gl, mBackSprite.sprite);
		}
		if (mBackSprite != null) {
			SceneLoader.uploadSprite(gl, mBackSprite.sprite);
		}
		if (mItems != null) {
			for (int i = 0; i < mItems.length; i++) {
				if (mItems[i] != null) {
					SceneLoader.uploadSprite(gl, mItems[i].sprite);
				}
			}
		}
		
	}
	
	@Override
	public void onRelease() {
		super.onRelease();
		// After the base release handling, the position is snapped to the point computed from the
		// anchor and size.
		PointF point = computeAnchoredPoint(getLeft(),
				getTop(), getAnchor(), getWidth(), getHeight());
		setLeft(point.x);
		setTop(point.y);
	}
	
	@Override
	public void onDetach() {
		// Rewinds the title sprite to frame id 0, so the draw loop plays it from there again.
		if (mHelpTitle != null && mHelpTitle.sprite != null) {
			mHelpTitle.sprite.gotoFrameById(0);
		}
	}
	
	@Override
	public void reset() {
		super.reset();
		// Releases items, sounds, layers and help, and nulls every reference.
		if (mItems != null) {
			for (int i = 0; i < mItems.length; i++) {
				if (mItems[i] != null) {
					mItems[i].release();
				}
			}
			mItems = null;
		}
		listener = null;
		if (mMPlayer != null) {
			mMPlayer.release();
			mMPlayer = null;
		}
		if (mMOpenPlayer != null) {
			mMOpenPlayer.release();
			mMOpenPlayer = null;
		}
		if (mBackSprite != null) {
			mBackSprite.release();
			mBackSprite = null;
		}
		if(mForeSprite != null) {
			mForeSprite.release();
			mForeSprite = null;
		}
		if(mForeImage != null) {
			mForeImage.release();
			mForeImage = null;
		}
		if(mBackImage != null) {
			mBackImage.release();
			mBackImage = null;
		}
		if(mHelp != null) {
			mHelp.release();
			mHelp = null;
		}
		if(mHelpTitle != null) {
			mHelpTitle.release();
			mHelpTitle = null;
		}
	}
}
