/*
 * Draws a battery gauge on a GL scene: an outline image, a fill image clipped to the current
 * charge, a lightning image while charging, and the level as text. A broadcast receiver registered
 * in the constructor keeps level, scale and charging current, and readBatteryLevel reads them once
 * on creation and again on attach. onGlPrepare parses the JSON config and calls loadLevel, which
 * turns one indexed config entry into scaled positions, textures and paints for onGlDraw.
 * setDrawOrder reloads another entry, and reset frees textures and unregisters the receiver.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.gl.render.SpriteRenderer;
import com.gl.render.TextLabel;
import com.gl.texture.TextureSprite;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.json.ChargingNumberBean;
import com.brilezo.lock.object.json.NewBatteryBean;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.ErrorListener;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.scene.ResourceType;
import com.brilezo.lock.util.SafeArrayAccess;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class BatteryWidget2 extends Element{
	/**
	 * Written by BatteryReceiver2 and readBatteryLevel. It is kept as a float so that level /
	 * scale is float division.
	 */
	float level;
	float scale;
	boolean charging;
	/**
	 * Fill fraction that is animated while charging. It is set to level / scale when a charge
	 * reading arrives and then advanced in onGlDraw.
	 */
	float ratio;

	private Paint numberPaint;
	private Paint strokePaint;
	private boolean showPercent;
	private float powerWidth;
	private float bgWidth;
	private float paddingWidth;
	private float paddingHeight;
	/** 当前的绘制缩放比例 */
	private float lightningSize;
	private float lightningX;
	private float lightningY;
	private float bottomX;
	private float bottomY;
	private float bottomColorX;
	private float bottomColorY;

	private TextureSprite bottomGreenTexture;
	private TextureSprite bottomRedTexture;
	private TextureSprite greenTexture;
	private TextureSprite yellowTexture;
	private TextureSprite redTexture;
	private TextureSprite lightningTexture;
	private TextLabel numberLabel;
	private ChargingNumberBean chargeNumber;

	/**
	 * 0 scales images by getScaleFactor and the image's own size; 1 scales them to the configured
	 * widths in powerWidth, bgWidth and paddingWidth.
	 */
	private byte mode;
	/**
	 * Counts onGlDraw calls between steps of the charging animation.
	 */
	private int frameCount = 0;
	/** 电池状态更新广播监听器 */
	private BroadcastReceiver batteryReceiver;

	/**
	 * 配置类
	 */
	NewBatteryBean config;

	/**
	 * 创建一个电池元件
	 * @param resourceType
	 */
	public BatteryWidget2(int resourceType) {
		super(resourceType);
		batteryReceiver = null;
		numberLabel = null;
		createLabel();
		// The sticky battery intent is delivered on registration, and readBatteryLevel below also
		// fills the fields, so the first draw already has a reading. reset() unregisters this
		// receiver.
		this.batteryReceiver = new BatteryReceiver2(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.BATTERY_CHANGED");
		AppConfig.context.registerReceiver(this.batteryReceiver, filter);
		readBatteryLevel();
	}



	/** @param index 配置下标，从0开始 */
	private void loadLevel(int index) {
		// Any exception, such as an index beyond a directly indexed position array, is printed and
		// ends the load, so fields set before it keep their new values.
		try {
			if (this.config != null) {
				float offsetY = 0;
				// When not top-down, positions are anchored to the bottom of the screen. For
				// example, with screenHeight 1280, statusBarHeight 50, designHeight 800 and a
				// factor of 1.5, offsetY = 1330 - 1200 = 130.
				if (!isTopDown()) {
					offsetY = AppConfig.screenHeight
							+ AppConfig.statusBarHeight - AppConfig.designHeight
							* getScaleFactor();
				}
				mode = this.config.getMode();
				// All images and positions load only when this entry names a lightning file. The
				// number settings further down load whether or not it does.
				if (!TextUtils.isEmpty(this.config.getFileName_BatteryLightning()[index])) {

					float lightningX = this.config.getBatteryLightningX()[index]
							* getScaleFactor();
					float lightningY = offsetY + this.config.getBatteryLightningY()[index]
							* getScaleFactor();
					this.lightningX = lightningX;
					this.lightningY = lightningY;
					float bottomX = this.config.getBatteryBottomX()[index]
							* getScaleFactor();
					float bottomY = offsetY + this.config.getBatteryBottomY()[index]
							* getScaleFactor();
					this.bottomX = bottomX;
					this.bottomY = bottomY;
					float bottomColorX = this.config.getBatteryBottomColorX()[index]
							* getScaleFactor();
					float bottomColorY = offsetY + this.config.getBatteryBottomColorY()[index]
							* getScaleFactor();
					this.bottomColorX = bottomColorX;
					this.bottomColorY = bottomColorY;
					String colorGreenFile = SafeArrayAccess.getStringAt(
							this.config.getFileName_Color_Green(), index);
					String colorYellowFile = SafeArrayAccess
							.getStringAt(
									this.config.getFileName_Color_Yellow(),
									index);
					String colorRedFile = SafeArrayAccess.getStringAt(
							this.config.getFileName_Color_Red(), index);
					String bottomGreenFile = SafeArrayAccess.getStringAt(
							this.config.getFileName_Bottom_Green(), index);
					String bottomRedFile = SafeArrayAccess.getStringAt(
							this.config.getFileName_Bottom_Red(), index);
					String lightningFile = SafeArrayAccess.getStringAt(
							this.config.getFileName_BatteryLightning(),
							index);
					boolean isHD = false;
					if (this.mode == 1) {
						float powerWidth = SafeArrayAccess.getFloatAt(
								this.config.getBatteryPowerWidth(), index)
								* getScaleFactor();
						float bgWidth = SafeArrayAccess.getFloatAt(
								this.config.getmBatteryBgWidth(), index)
								* getScaleFactor();
						float paddingWidth = SafeArrayAccess.getFloatAt(
								this.config.getBatteryPaddingWidth(), index)
								* getScaleFactor();
						float paddingHeight = SafeArrayAccess.getFloatAt(
								this.config.getBatteryPaddingHeight(), index)
								* getScaleFactor();
						this.powerWidth = powerWidth;
						this.bgWidth = bgWidth;
						this.paddingWidth = paddingWidth;
						this.paddingHeight = paddingHeight;
						// Screens wider than 480 pixels use the HD file name arrays in place of
						// the defaults, but only in mode 1.
						if (AppConfig.screenWidth > 480) {
							isHD = true;
						}
						if (isHD) {
							colorGreenFile = SafeArrayAccess.getStringAt(
									this.config.getHdpiPaddingGreenFileName(),
									index);
							colorYellowFile = SafeArrayAccess
									.getStringAt(
											this.config.getHdpiPaddingYellowFileName(),
											index);
							colorRedFile = SafeArrayAccess.getStringAt(
									this.config.getHdpiPaddingRedFileName(),
									index);
							bottomGreenFile = SafeArrayAccess.getStringAt(
									this.config.getHdpiBGGreenFileName(),
									index);
							bottomRedFile = SafeArrayAccess.getStringAt(
									this.config.getHdpiBGRedFileName(),
									index);
							lightningFile = SafeArrayAccess.getStringAt(
									this.config.getHdpiPowerFileName(), index);

						}
					}
					// 装载图片
					greenTexture = replaceImage(this.greenTexture,
							loadImage(colorGreenFile));
					yellowTexture = replaceImage(this.yellowTexture,
							loadImage(colorYellowFile));
					redTexture = replaceImage(this.redTexture,
							loadImage(colorRedFile));
					bottomGreenTexture = replaceImage(
							this.bottomGreenTexture, loadImage(bottomGreenFile));
					bottomRedTexture = replaceImage(this.bottomRedTexture,
							loadImage(bottomRedFile));
					lightningTexture = replaceImage(this.lightningTexture,
							loadImage(lightningFile));
				}

				// 装载百分比数字
				if (this.chargeNumber != null) {
					this.chargeNumber = null;
				}
				ChargingNumberBean[] numberBeans = this.config
						.getChargingnumber();
				// The values are copied into a fresh bean so that scaling X and Y below leaves the
				// config's own bean unchanged; calling loadLevel again therefore does not scale
				// twice. An out-of-range index leaves the bean with its defaults.
				ChargingNumberBean numberBean = new ChargingNumberBean();
				ChargingNumberBean sourceBean = null;
				if ((numberBeans != null)
						&& (numberBeans.length != 0)
						&& (index >= 0)
						&& (index < numberBeans.length)) {
					sourceBean = numberBeans[index];
					numberBean.setX(sourceBean
							.getX());
					numberBean
							.setBold(sourceBean.isBold());
					numberBean
							.setColorBg(sourceBean
									.getColorBg());
					numberBean
							.setColorFore(sourceBean
									.getColorFore());
					numberBean
							.setItalic(sourceBean.isItalic());
					numberBean
							.setStroke(sourceBean.isStroke());
					numberBean
							.setTextSize(sourceBean
									.getTextSize());
					numberBean
							.setY(sourceBean.getY());
				}
				chargeNumber = numberBean;
				float numberX = numberBean.getX() * getScaleFactor();
				float numberY = offsetY
						+ numberBean.getY()
						* getScaleFactor();
				numberBean.setX(numberX);
				numberBean.setY(numberY);
				numberPaint = createPaint(numberBean
						.getColorFore(), numberBean.getTextSize(),
						numberBean.isBold(),
						numberBean.isItalic());
				// The stroke paint is only rebuilt when stroking is on.
				if (numberBean.isStroke()) {
					strokePaint = createPaint(numberBean
							.getColorBg(), numberBean
							.getTextSize(), numberBean.isBold(),
							numberBean.isItalic());
				}

				setOriginX(0);
				setOriginY(0);
				this.showPercent = this.config.isPerent();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createLabel() {
		numberLabel = new TextLabel();
	}

	/**
	 * 释放GL文字实例
	 */
	private void releaseLabel() {
		if (numberLabel != null) {
			numberLabel.release();
		}
		numberLabel = null;
	}

	/**
	 * 立即读取电池信息。<br>
	 * 步骤：<br>
	 * 1. 使用一个空的广播接收器获取电池充电信息<br>
	 * 2. 刷新电池的目前状态（当前的值、最高值、是否在充电）<br>
	 * 3. 充电时刷新目前电池百分比信息<br>
	 */
	private void readBatteryLevel() {
		if (AppConfig.context == null) {
			return;
		}
		// Registering a null receiver returns the current sticky battery intent without
		// subscribing.
		Intent batteryStatus = AppConfig.context
				.getApplicationContext()
				.registerReceiver(null,
						new IntentFilter("android.intent.action.BATTERY_CHANGED"));
		this.level = batteryStatus.getIntExtra("level", 0);
		this.scale = batteryStatus.getIntExtra("scale", 100);
		int i = batteryStatus.getIntExtra("status", 1);
		boolean charging = i == 2;
		this.charging = charging;
		// As in the receiver, ratio is only reset while charging, and here also only when scale is
		// positive.
		if ((charging) && (this.scale > 0.0F)) {
			this.ratio = (this.level / this.scale);
		}
	}

	@Override
	public final void onGlPrepare(GL10 gl) {
		super.onGlPrepare(gl);
		DataInputStream input = null;
		try {

			this.getResourceType();
			input = SceneLoader.loadScript(
					AppConfig.context, this.getFileName());

			// The script holds a single UTF string containing the JSON config. Entry 0 is loaded
			// first, and setDrawOrder can switch to another entry later.
			String str = input.readUTF();
			if (str != null) {
				this.config = ((NewBatteryBean) new Gson().fromJson(str,
						NewBatteryBean.class));
				bindBean(this.config);
				loadLevel(0);
			}

		} catch (SceneFallbackException e) {
			e.printStackTrace();
			if (getFileListener() != null) {
				ErrorListener listener = getFileListener();
				listener.onError(LoadError.filenotfound, this);
			}
		} catch (ImageNotFoundException e) {
			e.printStackTrace();
			if (getFileListener() != null) {
				ErrorListener listener = getFileListener();
				listener.onError(LoadError.sdcardisnotready, this);
			}
		} catch (IOException loadError) {
			loadError.printStackTrace();
			if (getFileListener() != null) {
				ErrorListener listener = getFileListener();
				listener.onError(LoadError.unkownerror, this);
			}
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException closeError) {
					closeError.printStackTrace();
				}

			}

		}
	}

	@Override
	public final void onGlDraw(GL10 gl, SpriteRenderer renderer) {
		boolean isNoImage = true;
		try {
			// Fraction of full charge. It chooses the outline and fill colours and, when not
			// charging, the width of the fill.
			float levelRatio = this.level / this.scale;
			// 根据电量显示轮廓
			if ((this.bottomGreenTexture != null)
					&& (this.bottomRedTexture != null)) {

				if (mode == 0) {
					lightningSize = getScaleFactor()
							* 1;
				} else if (mode == 1) {
					// 1. 找到正确的背景图片
					TextureSprite bgTexture = null;
					// The outline is green above 10% and red at or below it.
					if (levelRatio > 0.1F) {
						bgTexture = this.bottomGreenTexture;
					} else {
						bgTexture = this.bottomRedTexture;
					}
					// 2.找到背景图片宽度

					float bgTextureWidth = bgTexture.getWidth();
					// 3.目背景宽度/实际宽度=缩放率
					lightningSize = this.bgWidth / bgTextureWidth;
				}

				// 4.绘制轮廓图.
				TextureSprite tex = levelRatio > 0.1F ? bottomGreenTexture
						: bottomRedTexture;
				renderer.drawImage2(gl,tex,
						// x
						this.bottomX + dragOffset,
						// y
						this.bottomY + dragPosition,
						// 缩放比例
						this.lightningSize, this.lightningSize);
			}

			// 下面显示各种电力
			if (charging) {
				// 如果正在充电
				//
				if (greenTexture != null) {// 如果充电物件不为空
					float w;
					float h;
					if (mode == 0) {// 按图片尺寸缩放
						float width = greenTexture.getWidth();
						float scaleFactor = getScaleFactor();
						w = width * scaleFactor
								* this.ratio;
						h = this.greenTexture.getHeight()
								* getScaleFactor();
					} else {// 按配置尺寸
						w = paddingWidth * ratio;
						h = paddingHeight;
					}
					// 跳过不需要绘制的部份
					float x = bottomColorX + dragOffset;
					float y = bottomColorY + dragPosition;
					// Only the left w by h part of the fill image is visible. The finally block
					// turns the scissor off again.
					renderer.setClipRect(gl, x, y, w, h);
				}
				// 设定充电比例，每隔10帧增长0.2
				if (++frameCount > 10) {
					if (this.ratio == 1.0F) {
						ratio = levelRatio;
					} else if (ratio > 1.0F) {
						ratio = 1.0F;
					} else {
						ratio = (float) (ratio + 0.2);
					}
					frameCount = 0;
				}

				// isNoImage stays true here, so the level number is drawn in any mode.
				if ((greenTexture == null) || (lightningTexture == null)) {
					isNoImage = true;
					// 跳过后面的绘制。
				} else {
					// 否则就是正常部份
					// 绘制充电背景图
					lightningSize = this.mode == 0 ? getScaleFactor()
							: this.paddingWidth / this.greenTexture.getWidth();

					renderer.drawImage2(gl, greenTexture,
							// x
							this.bottomColorX + dragOffset,
							// y
							this.bottomColorY + dragPosition,
							// 缩放比例
							this.lightningSize, this.lightningSize);

					this.lightningSize = (this.mode == 0 ? this
							.getScaleFactor()
							: this.powerWidth / this.lightningTexture.getWidth());

					renderer.drawImage2(gl,lightningTexture,
					// x
							this.lightningX + dragOffset,
							// y
							this.lightningY + dragPosition,
							// 缩放比例
							this.lightningSize, this.lightningSize);
					// 取消绘制百分比（mode为1时仍绘制）
					isNoImage = false;
				}
			} else {
				
				if (greenTexture != null) {// 在没有充电的情况下

					float w;
					float h;
					if (mode == 0) {// 按图片尺寸缩放
						float width = greenTexture.getWidth();
						float scaleFactor = getScaleFactor();
						w = width * scaleFactor
								* levelRatio;
						h = this.greenTexture.getHeight()
								* getScaleFactor();
					} else {// 按配置尺寸
						// When not charging, the visible fill is the real charge. For example, a
						// levelRatio of 0.4 with a paddingWidth of 200 shows 80 pixels.
						w = paddingWidth * levelRatio;
						h = paddingHeight;
					}
					// 跳过不需要绘制的部份
					float x = bottomColorX + dragOffset;
					float y = bottomColorY + dragPosition;
					renderer.setClipRect(gl, x, y, w, h);
				}

				// The fill is green above 25%, yellow above 10% and red at or below 10%.
				if (levelRatio > 0.25D) {
					if (greenTexture != null) {// 否则就是正常部份
						lightningSize = this.mode == 0 ? getScaleFactor()
								: this.paddingWidth
										/ this.greenTexture.getWidth();
						renderer.drawImage2(gl, greenTexture,
								// x
								this.bottomColorX + dragOffset,
								// y
								this.bottomColorY + dragPosition,
								// 缩放比例
								this.lightningSize, this.lightningSize);
						isNoImage = true;
					}
				} else if (levelRatio > 0.1D) {
					if (yellowTexture != null) {// 否则就是正常部份
						lightningSize = this.mode == 0 ? getScaleFactor()
								: this.paddingWidth
										/ this.yellowTexture.getWidth();
						renderer.drawImage2(gl, yellowTexture,
								// x
								this.bottomColorX + dragOffset,
								// y
								this.bottomColorY + dragPosition,
								// 缩放比例
								this.lightningSize, this.lightningSize);
						isNoImage = true;
					}
				} else {
					if (redTexture != null) {// 否则就是正常部份
						lightningSize = this.mode == 0 ? getScaleFactor()
								: this.paddingWidth
										/ this.redTexture.getWidth();
						renderer.drawImage2(gl, redTexture,
								// x
								this.bottomColorX + dragOffset,
								// y
								this.bottomColorY + dragPosition,
								// 缩放比例
								this.lightningSize, this.lightningSize);
						isNoImage = true;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even after an exception, so the clip rect never leaks into drawing that
			// follows.
			SpriteRenderer.disableScissor(gl);
			
		}

		try {
			// 绘制百分比
			if ((this.numberPaint != null)
					&& (this.numberPaint.getTextSize() != 0.0F)
					&& ((isNoImage) || (mode == 1))) {
				// This prints the raw level value, not a percentage of scale. For example, a level
				// of 57 with showPercent set shows "57%".
				int i = (int) (this.level);
				if (this.numberLabel != null) {
					String str = this.showPercent ? "%" : "";
					this.numberLabel.setOutlinedText(i + str, this.numberPaint,
							this.strokePaint, this.chargeNumber.isStroke());
					// The label is centred on the scaled number position taken from loadLevel.
					this.numberLabel.draw(gl, renderer, chargeNumber.getX()
							- this.numberLabel.getWidth() / 2 + dragOffset,
							chargeNumber.getY() - this.numberLabel.getHeight()
									/ 2 + dragPosition);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onGlSurfaceChanged(GL10 gl) {
		try {
			super.onGlSurfaceChanged(gl);
			// The label is created again here, after onShow released it, and every loaded texture
			// is uploaded again for the new surface. Failures are ignored.
			createLabel();
			if (bottomGreenTexture != null) {
				SceneLoader.uploadTexture(gl, bottomGreenTexture);
			}
			if (this.bottomRedTexture != null) {
				SceneLoader.uploadTexture(gl, this.bottomRedTexture);
			}
			if (greenTexture != null) {
				SceneLoader.uploadTexture(gl, greenTexture);
			}
			if (yellowTexture != null) {
				SceneLoader.uploadTexture(gl, yellowTexture);
			}
			if (redTexture != null) {
				SceneLoader.uploadTexture(gl, redTexture);
			}
			if (lightningTexture != null) {
				SceneLoader.uploadTexture(gl, lightningTexture);
			}
		} catch (Exception e) {

		}
	}

	/** 释放GL文字实例 */
	@Override
	public final void onShow() {
		super.onShow();
		// numberLabel becomes null, so the number is not drawn until onGlSurfaceChanged creates a
		// new label.
		releaseLabel();
	}

	/** 重新读取电池信息 */
	@Override
	public final void onAttached() {
		readBatteryLevel();
	}

	@Override
	public final void reset() {

		super.reset();
		releaseLabel();
		if (greenTexture != null) {
			greenTexture.release();
			greenTexture = null;
		}
		if (this.yellowTexture != null) {
			yellowTexture.release();
			yellowTexture = null;
		}
		if (this.redTexture != null) {
			redTexture.release();
			redTexture = null;
		}
		if (this.bottomGreenTexture != null) {
			this.bottomGreenTexture.release();
			this.bottomGreenTexture = null;
		}
		if (this.bottomRedTexture != null) {
			this.bottomRedTexture.release();
			bottomRedTexture = null;
		}
		if (this.lightningTexture != null) {
			lightningTexture.release();
			lightningTexture = null;
		}
		chargeNumber = null;
		numberPaint = null;
		strokePaint = null;
		this.config = null;
		// Clearing the field after unregistering means a second reset does not unregister again.
		if (this.batteryReceiver != null) {
			AppConfig.context.unregisterReceiver(batteryReceiver);
		}
		this.batteryReceiver = null;
	}

	/** 当元素被设置顺序时 */
	@Override
	public final void setDrawOrder(int drawOrder) {
		// A new entry is loaded only when the order really changes and is a valid index into the
		// bottom colour X array.
		if (this.getDrawOrder() != drawOrder) {// 如果不是同一个配置
			super.setDrawOrder(drawOrder);
			if ((this.config != null)// 如果有配置
					&& (this.config.getBatteryBottomColorX() != null)
					&& (this.config.getBatteryBottomColorX().length != 0)
					&& (drawOrder >= 0)
					&& (drawOrder < this.config.getBatteryBottomColorX().length)) {// 如果顺序合理
				loadLevel(drawOrder);
			}
		}
	}
}
