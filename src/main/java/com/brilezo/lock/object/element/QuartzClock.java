/*
 * Draws an analog clock element. onGlPrepare reads a JSON script into ClockQuartzBean and
 * multiplies its coordinates by the element's scale factor. It then loads the background,
 * foreground, hand and shadow images, choosing the high-density hand files when the screen is
 * wider than 480 pixels. onGlDraw recomputes the hand angles from the current time on every frame,
 * then paints the background, each hand's shadow followed by the hand, and finally the foreground.
 * onRelease derives the element's size and top-left from the background, onGlSurfaceChanged
 * uploads the loaded images to a GL context, and reset frees them and unregisters the time-change
 * receiver registered in the constructor.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.FloatMath;

import com.gl.cache.FlashSprite;
import com.gl.render.SpriteRenderer;
import com.gl.texture.TextureSprite;
import com.google.gson.Gson;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.json.ClockQuartzBean;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.LoadError;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class QuartzClock extends Element {
	/**
	 * Positions from the script, already multiplied by the scale factor. centerX/Y is where every
	 * hand's pivot lands relative to the origin, and shadowCenterX/Y does the same for the
	 * shadows. foregroundX/Y is the foreground offset, and backgroundOffsetX/Y is the animated
	 * background's offset used in onRelease.
	 */
	private float centerX, centerY, shadowCenterX, shadowCenterY, foregroundX,
			foregroundY, backgroundOffsetX, backgroundOffsetY;

	/**
	 * Hour-hand pivot inside its own image, in scaled pixels. It is the rotation center, and it is
	 * also subtracted from the draw position so that the pivot sits on the clock center.
	 */
	private float hourRotateX, hourRotateY;

	/**
	 * Minute-hand pivot inside its image, used exactly like the hour pivot.
	 */
	private float minuteRotateX, minuteRotateY;
	
	/**
	 * Second-hand pivot inside its image, used exactly like the hour pivot.
	 */
	private float secondRotateX, secondRotateY;

	/**
	 * Any of these stays null when its file name is empty, and each null one is skipped in
	 * drawing, uploading and reset.
	 */
	private TextureSprite hourImage, minuteImage, secondImage;

	private TextureSprite hourShadowImage, minuteShadowImage, secondShadowImage;

	private TextureSprite backgroundImage, foregroundImage;

	/**
	 * Loaded instead of the matching TextureSprite when the file name contains ".bin". Drawing
	 * prefers the animation whenever it is set.
	 */
	private FlashSprite backgroundAnimation, foregroundAnimation;

	/**
	 * Names as read from the script. On wide screens the Hdpi variants replace the plain names for
	 * hands and shadows.
	 */
	private String backgroundFileName, foregroundFileName, hourShadowFileName,
			hourShadowHdpiFileName, minuteShadowFileName,
			minuteShadowHdpiFileName, hourFileName, hourHdpiFileName,
			minuteFileName, minuteHdpiFileName, secondFileName,
			secondShadowFileName, secondShadowHdpiFileName, secondHdpiFileName;

	/**
	 * Configured hand lengths in scaled pixels; each is divided by its texture width to get the
	 * hand's scale.
	 */
	private float hourWidth, minuteWidth, secondWidth;

	/**
	 * Horizontal factor only, since hands are drawn with a vertical scale of 1. Example: hourWidth
	 * 60 with a 120-pixel texture gives 0.5.
	 */
	private float hourScale, minuteScale, secondScale; // 缩放

	/**
	 * In degrees with a 180-degree offset, rewritten by updateTime on every frame.
	 */
	private float hourAngle, minuteAngle, secondAngle; // 角度

	/**
	 * Chooses which branch of onRelease sizes the element: the animation when true, the static
	 * image otherwise.
	 */
	private boolean backgroundIsBin;

	/**
	 * Package-visible so TimeChangeReceiver can replace it; updateTime sets its time before each
	 * angle computation.
	 */
	Date date = null; // 时间

	/**
	 * One matrix shared by all six hand layers. It is reset before each rotation because preRotate
	 * composes with whatever is already in it.
	 */
	private Matrix matrix = null; // 变换矩阵

	/**
	 * Registered in the constructor and unregistered in reset.
	 */
	private BroadcastReceiver timeChangeReceiver = new TimeChangeReceiver(this);

	public QuartzClock(int id) {
		super(id);
		// Both fields are initialised to null above, so these checks always create a fresh Date
		// and Matrix here.
		if (this.date == null)
			this.date = new Date(System.currentTimeMillis());
		if (this.matrix == null)
			this.matrix = new Matrix();
		// Angles are valid from construction, before onInit or any draw.
		updateTime();
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		// The receiver stays registered on the application-wide context until reset unregisters
		// it.
		AppConfig.context.registerReceiver(this.timeChangeReceiver, filter);

	}

	/**
	 * 设置指针角度
	 */
	private void updateTime() {
		// Reuses the one Date object, reading the system clock afresh on each call.
		this.date.setTime(System.currentTimeMillis());
		// Minute hand moves 6 degrees per minute, the hour hand 30 per hour plus 0.5 per minute,
		// and the second hand 6 per second, each plus 180. At 15:30:15: minute 180+180=360, hour
		// 180+450+15=645 (285 after a full turn), second 180+90=270. The minute hand ignores
		// seconds, so it jumps once a minute.
		this.minuteAngle = (180 + this.date.getMinutes() * 6);
		this.hourAngle = (180 + this.date.getHours() * 30 + this.date
				.getMinutes() * 0.5F);
		this.secondAngle = (180 + this.date.getSeconds() * 6);

	}

	@Override
	public final void onInit() {
		super.onInit();
		// Refreshes the angles after the base class has initialised.
		updateTime();
	}

	@Override
	public final void onGlPrepare(GL10 glContext) {
		DataInputStream inputStream = null;
		try {
			// The element's script holds the clock configuration as one UTF string read below.
			inputStream = SceneLoader.loadScript(AppConfig.context, getFileName());
			String jsonStr = inputStream.readUTF();

			if (jsonStr != null) {
				Gson gson = new Gson();
				ClockQuartzBean clockQuartzBean = gson.fromJson(jsonStr,
						ClockQuartzBean.class);
				// The base element takes what it needs from the bean before the clock-specific
				// values are copied.
				bindBean(clockQuartzBean);
				
				backgroundFileName = clockQuartzBean.getBgFileName();
				foregroundFileName = clockQuartzBean.getForeFileName();
				// Every length and position is scaled here, so all later code works in scaled
				// pixels.
				this.hourWidth = clockQuartzBean.getHourWidth()
						* getScaleFactor();
				this.minuteWidth = clockQuartzBean.getMinuteWidth()
						* getScaleFactor();
				this.secondWidth = clockQuartzBean.getSecondWidth()* getScaleFactor();
				this.centerX = clockQuartzBean.getCenterX()
						* getScaleFactor();
				this.centerY = clockQuartzBean.getCenterY()
						* getScaleFactor();
				this.shadowCenterX = clockQuartzBean.getShadowCenterX()
						* getScaleFactor();
				this.shadowCenterY = clockQuartzBean.getShadowCenterY()
						* getScaleFactor();
				this.foregroundX = clockQuartzBean.getForeX()
						* getScaleFactor();
				this.foregroundY = clockQuartzBean.getForeY()
						* getScaleFactor();
				this.backgroundOffsetX = clockQuartzBean
						.getBgSpOffSetX() * getScaleFactor();
				this.backgroundOffsetY = clockQuartzBean
						.getBgSpOffSetY() * getScaleFactor();
				
				this.hourRotateX = clockQuartzBean.getHourRotateX()
						* getScaleFactor();
				this.hourRotateY = clockQuartzBean.getHourRotateY()
						* getScaleFactor();
				
				this.minuteRotateX = clockQuartzBean.getMinuteRotateX()
						* getScaleFactor();
				this.minuteRotateY = clockQuartzBean.getMinuteRotateY()
						* getScaleFactor();
				
				this.secondRotateX = clockQuartzBean.getSecondRotateX()* getScaleFactor();
				this.secondRotateY = clockQuartzBean.getSecondRotateY()* getScaleFactor();

				this.hourShadowFileName = clockQuartzBean
						.getHourShadowFileName();
				this.hourShadowHdpiFileName = clockQuartzBean
						.getHourShadowHdpiFileName();
				this.minuteShadowFileName = clockQuartzBean
						.getMinuteShadowFileName();
				this.minuteShadowHdpiFileName = clockQuartzBean
						.getMinuteShadowHdpiFileName();
				
				this.secondShadowFileName = clockQuartzBean
						.getSecondShadowFileName();
				this.secondShadowHdpiFileName = clockQuartzBean
						.getSecondShadowHdpiFileName();

				this.hourFileName = clockQuartzBean.getHourFileName();
				this.hourHdpiFileName = clockQuartzBean.getHourHdpiFileName();
				this.minuteFileName = clockQuartzBean.getMinuteFileName();
				this.minuteHdpiFileName = clockQuartzBean
						.getMinuteHdpiFileName();
				this.secondFileName = clockQuartzBean.getSecondFileName();
				this.secondHdpiFileName = clockQuartzBean
						.getSecondHdpiFileName();

				// A name containing ".bin" loads as a frame animation placed at the origin; any
				// other name loads as a single texture. backgroundIsBin records which for
				// onRelease.
				if (!TextUtils.isEmpty(this.backgroundFileName)) {
					if (!this.backgroundFileName.contains(".bin")) {
						this.backgroundImage = replaceImage(
								this.backgroundImage,
								loadImage(this.backgroundFileName));
						this.backgroundIsBin = false;
					} else {
						this.backgroundAnimation = loadSprite(this.backgroundFileName);
						this.backgroundAnimation.setTranslation(this.getOriginX(),
								this.getOriginY());
						this.backgroundIsBin = true;
					}
				}

				// Same rule for the foreground, but the animation is offset by foregroundX/Y from
				// the origin.
				if (!TextUtils.isEmpty(foregroundFileName)) {
					if (!this.foregroundFileName.contains(".bin")) {
						this.foregroundImage = replaceImage(
								this.foregroundImage,
								loadImage(this.foregroundFileName));
					} else {
						this.foregroundAnimation = loadSprite(this.foregroundFileName);
						this.foregroundAnimation.setTranslation(
								this.getOriginX() + this.foregroundX,
								this.getOriginY() + this.foregroundY);
					}
				}

				// Screens wider than 480 pixels take the Hdpi names for all six hand and shadow
				// images. An empty Hdpi name means that image is not loaded even if the plain name
				// is set.
				boolean isHDPI = AppConfig.screenWidth > 480;
				String hourPicFileName = this.hourFileName;
				String minutePicFileName = this.minuteFileName;
				String secondFileName = this.secondFileName;
				String hourShadowPicFileName = this.hourShadowFileName;
				String minuteShadowPicFileName = this.minuteShadowFileName;
				String secondShadowFileName = this.secondShadowFileName;
				if (isHDPI) {
					hourPicFileName = this.hourHdpiFileName;
					minutePicFileName = this.minuteHdpiFileName;
					secondFileName = this.secondHdpiFileName;
					hourShadowPicFileName = this.hourShadowHdpiFileName;
					minuteShadowPicFileName = this.minuteShadowHdpiFileName;
					secondShadowFileName = this.secondShadowHdpiFileName;
				}

				if (!TextUtils.isEmpty(hourPicFileName))
					this.hourImage = replaceImage(this.hourImage,
							loadImage(hourPicFileName));
				if (!TextUtils.isEmpty(minutePicFileName))
					this.minuteImage = replaceImage(this.minuteImage,
							loadImage(minutePicFileName));
				if (!TextUtils.isEmpty(secondFileName))
					this.secondImage = replaceImage(this.secondImage, loadImage(secondFileName));
				if (!TextUtils.isEmpty(hourShadowPicFileName))
					this.hourShadowImage = replaceImage(this.hourShadowImage,
							loadImage(hourShadowPicFileName));
				if (!TextUtils.isEmpty(minuteShadowPicFileName))
					this.minuteShadowImage = replaceImage(this.minuteShadowImage,
							loadImage(minuteShadowPicFileName));
				if (!TextUtils.isEmpty(secondShadowFileName))
					this.secondShadowImage = replaceImage(this.secondShadowImage,
							loadImage(secondShadowFileName));
				// A scale keeps its previous value (0 at first) when its image is missing.
				if (this.hourImage != null)
					this.hourScale = (this.hourWidth / this.hourImage.getWidth());
				if (this.minuteImage != null)
					this.minuteScale = (this.minuteWidth / this.minuteImage
							.getWidth());
				if(this.secondImage != null)
					this.secondScale = (this.secondWidth / this.secondImage
						.getWidth());


				// Sizing needs the background loaded above, so it runs last.
				this.onRelease();
			}
		} catch (SceneFallbackException exception) {
			// Reported to the listener, when one is set, as filenotfound.
			exception.printStackTrace();
			if (this.getFileListener() != null)
				this.getFileListener().onError(LoadError.filenotfound, this);
		} catch (ImageNotFoundException exception) {

			// A missing image is reported as sdcardisnotready.
			exception.printStackTrace();
			if (this.getFileListener() != null)
				this.getFileListener().onError(LoadError.sdcardisnotready, this);
		} catch (IOException e) {
			// Any other read failure is reported as unkownerror, without a stack trace.
			if (this.getFileListener() != null)
				this.getFileListener().onError(LoadError.unkownerror, this);
		} finally {
			// The script stream is closed on every path, including failures.
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

	}

	/***
	 * 遍历绘制图片
	 */
	@Override
	public final void onGlDraw(GL10 glContext, SpriteRenderer spriteRenderer) {

		// Angles are recomputed each frame, so the hands follow the clock without a separate
		// timer.
		updateTime();
		float originX = this.getOriginX();
		float originY = this.getOriginY();

		// Layers are painted back to front: background, then shadow before hand for hours, minutes
		// and seconds, then foreground on top. A static background is drawn at the left/top
		// computed by onRelease.
		if (this.backgroundAnimation != null) {
			this.backgroundAnimation.draw(glContext, spriteRenderer);
			// Draws the current frame, then moves on so the next call shows the following one.
			this.backgroundAnimation.advance();
		} else if (this.backgroundImage != null)
			spriteRenderer.drawImage2(glContext, this.backgroundImage,
					this.getLeft(), this.getTop(), this.getScaleFactor(),
					this.getScaleFactor());

		if (this.hourShadowImage != null) {
			this.matrix.reset();

			// preRotate turns the image about its pivot, and the image is drawn at center plus
			// origin minus pivot so the pivot lands on origin plus center. Example: shadowCenterX
			// 100, originX 20, hourRotateX 5 gives 115, which puts the pivot at 120. Shadows share
			// the hand's angle, pivot and scale.
			float shadowX = this.shadowCenterX + originX - this.hourRotateX;
			float shadowY = this.shadowCenterY + originY - this.hourRotateY;

			this.matrix.preRotate(this.hourAngle, this.hourRotateX,
					this.hourRotateY);
			spriteRenderer.drawImage(glContext, this.hourShadowImage,
					this.matrix, shadowX, shadowY, this.hourScale, 1.0F);
		}
		if (this.hourImage != null) {
			this.matrix.reset();
			// Same placement as the shadow, but anchored at centerX/Y.
			float handX = this.centerX + originX - this.hourRotateX;
			float handY = this.centerY + originY - this.hourRotateY;
			this.matrix.preRotate(this.hourAngle, this.hourRotateX,
					this.hourRotateY);
			spriteRenderer.drawImage(glContext, this.hourImage, this.matrix,
					handX, handY, this.hourScale, 1.0F);
		}

		// Minute layers repeat the hour pattern with their own pivot, angle and scale.
		if (this.minuteShadowImage != null) {
			this.matrix.reset();

			float shadowX = this.shadowCenterX + originX - this.minuteRotateX;
			float shadowY = this.shadowCenterY + originY - this.minuteRotateY;

			this.matrix.preRotate(this.minuteAngle, this.minuteRotateX,
					this.minuteRotateY);
			spriteRenderer.drawImage(glContext, this.minuteShadowImage,
					this.matrix, shadowX, shadowY, this.minuteScale, 1.0F);
		}
		if (this.minuteImage != null) {
			this.matrix.reset();
			float handX = this.centerX + originX - this.minuteRotateX;
			float handY = this.centerY + originY - this.minuteRotateY;
			this.matrix.preRotate(this.minuteAngle, this.minuteRotateX,
					this.minuteRotateY);
			spriteRenderer.drawImage(glContext, this.minuteImage, this.matrix,
					handX, handY, this.minuteScale, 1.0F);
		}

		// Second layers repeat the same pattern.
		if (this.secondShadowImage != null) {
			this.matrix.reset();

			float shadowX = this.shadowCenterX + originX - this.secondRotateX;
			float shadowY = this.shadowCenterY + originY - this.secondRotateY;

			this.matrix.preRotate(this.secondAngle, this.secondRotateX,
					this.secondRotateY);
			spriteRenderer.drawImage(glContext, this.secondShadowImage,
					this.matrix, shadowX, shadowY, this.secondScale, 1.0F);
		}
		if (this.secondImage != null) {
			this.matrix.reset();
			float handX = this.centerX + originX - this.secondRotateX;
			float handY = this.centerY + originY - this.secondRotateY;
			this.matrix.preRotate(this.secondAngle, this.secondRotateX,
					this.secondRotateY);
			spriteRenderer.drawImage(glContext, this.secondImage, this.matrix,
					handX, handY, this.secondScale, 1.0F);
		}
		if (this.foregroundAnimation != null) {
			// The translation is set every frame so the foreground follows any change of origin
			// since onGlPrepare.
			this.foregroundAnimation.setTranslation(
					originX + this.foregroundX, originY
							+ this.foregroundY);
			this.foregroundAnimation.draw(glContext, spriteRenderer);
			this.foregroundAnimation.advance();
		} else if (this.foregroundImage != null)
			spriteRenderer.drawImage2(glContext, this.foregroundImage,
					originX + this.foregroundX, originY
							+ this.foregroundY, this.getScaleFactor(),
					this.getScaleFactor());
	}


	@Override
	public final void onGlSurfaceChanged(GL10 glContext) {
		super.onGlSurfaceChanged(glContext);
		// Each loaded animation and texture is uploaded to the given context; null ones were never
		// loaded and are skipped.
		if (this.backgroundAnimation != null)
			SceneLoader.uploadSprite(glContext, backgroundAnimation);
		if (this.foregroundAnimation != null)
			SceneLoader.uploadSprite(glContext, foregroundAnimation);
		if (this.hourImage != null)
			SceneLoader.uploadTexture(glContext, hourImage);
		if (this.minuteImage != null)
			SceneLoader.uploadTexture(glContext, minuteImage);
		if (this.secondImage != null)
			SceneLoader.uploadTexture(glContext, secondImage);
		
		if (this.hourShadowImage != null)
			SceneLoader.uploadTexture(glContext, hourShadowImage);
		if (this.backgroundImage != null)
			SceneLoader.uploadTexture(glContext, backgroundImage);
		if (this.foregroundImage != null)
			SceneLoader.uploadTexture(glContext, foregroundImage);
		if (this.minuteShadowImage != null)
			SceneLoader.uploadTexture(glContext, minuteShadowImage);
		if(this.secondShadowImage != null)
			SceneLoader.uploadTexture(glContext, secondShadowImage);
	}

	@Override
	public final void onRelease() {
		try {
			super.onRelease();

			// Static background: the size is the texture size times the scale factor, rounded up,
			// so 301 pixels at factor 1.5 gives 451.5, stored as 452. The top-left then comes from
			// the origin and anchor. With no background at all, the bounds are left as they were.
			if (!this.backgroundIsBin) {
				if (this.backgroundImage != null) {
					float scaledWidth = this.backgroundImage.getWidth()
							* getScaleFactor();
					float scaledHeight = this.backgroundImage.getHeight()
							* getScaleFactor();
					float width = FloatMath.ceil(scaledWidth);
					float height = FloatMath.ceil(scaledHeight);

					PointF anchor = this.computeAnchoredPoint(getOriginX(),
							getOriginY(), getAnchor(), width, height);
					this.setWidth(width);
					this.setHeight(height);
					this.setLeft(anchor.x);
					this.setTop(anchor.y);
				}
			} else {
				// Animated background: the frame size is scaled only when AppConfig.scaleEnabled
				// is set. The offset, already scaled once in onGlPrepare, is multiplied by the
				// factor again here: a raw offset of 10 at factor 2 gives left = originX - 40.
				if (backgroundAnimation != null) {
					this.backgroundAnimation.setTranslation(getOriginX(),
							getOriginY());
					float width = this.backgroundAnimation.getWidth();
					float height = this.backgroundAnimation.getHeight();
					if (AppConfig.scaleEnabled) {
						width = width * getScaleFactor();
						height = height * getScaleFactor();
					}
					this.setWidth(width);
					this.setHeight(height);
					float leftDelta = backgroundOffsetX;
					float topDelta = backgroundOffsetY;
					this.setLeft(this.getOriginX() - leftDelta
							* getScaleFactor());
					this.setTop(this.getOriginY() - topDelta * getScaleFactor());
				}
			}

		} catch (Exception exception) {
			// Exceptions are only logged, so a failed sizing keeps whatever width, height and
			// position were set before it.
			exception.printStackTrace();
		}
	}

	/**
	 * 重置
	 */
	@Override
	public final void reset() {
		super.reset();

		// Each texture is released and its field nulled so later null checks skip it; animations
		// are destroyed the same way below.
		if (this.hourImage != null) {
			this.hourImage.release();
		}
		this.hourImage = null;
		if (this.minuteImage != null) {
			this.minuteImage.release();
		}
		this.minuteImage = null;

		if(this.secondImage != null)
			this.secondImage.release();
		this.secondImage = null;
		
		if (this.hourShadowImage != null) {
			this.hourShadowImage.release();
		}
		this.hourShadowImage = null;
		if (this.minuteShadowImage != null) {
			this.minuteShadowImage.release();
		}
		this.minuteShadowImage = null;
		
		if(this.secondShadowImage != null)
			this.secondShadowImage.release();
		this.secondShadowImage = null;
		if (this.backgroundImage != null) {
			this.backgroundImage.release();
		}
		this.backgroundImage = null;
		if (foregroundImage != null) {
			this.foregroundImage.release();
		}
		this.foregroundImage = null;
		if (backgroundAnimation != null) {
			this.backgroundAnimation.destroy();
		}
		this.backgroundAnimation = null;
		if (foregroundAnimation != null) {
			this.foregroundAnimation.destroy();
		}
		this.foregroundAnimation = null;
		if (matrix != null) {
			this.matrix.reset();
		}
		this.matrix = null;
		// Nulling the receiver after unregistering makes a repeated reset skip the unregister
		// call.
		if (timeChangeReceiver != null) {
			AppConfig.context.unregisterReceiver(timeChangeReceiver);
		}
		this.timeChangeReceiver = null;
	}
}
