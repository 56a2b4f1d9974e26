/*
 * Renders a full-screen weather panel on the GL surface. The panel shows current conditions, a
 * six-day forecast list, an animated day or night weather sprite, rain or snow particles, and a
 * blurred, dimmed backdrop. onGlPrepare parses a UI description into weatherBean and loads
 * textures. refreshWeather and loadForecast read stored weather data and rebuild the text labels
 * and forecast rows, while setWeatherIndex and setWeatherState swap the effects when the condition
 * or day/night changes. startAnimation opens the panel and onInit advances a per-tick state
 * machine (opening, shown, closing) whose offset, zoom and state onGlDraw draws from. Touches and
 * the back key act only while the panel is shown, and the pending flags defer data reloads until
 * the next open or detach.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.KeyEvent;

import com.gl.bitmap.BitmapLoader;
import com.gl.bitmap.GlVertexUtils;
import com.gl.cache.FlashSprite;
import com.gl.render.SpriteRenderer;
import com.gl.render.TextLabel;
import com.gl.texture.NinePatchSprite;
import com.gl.texture.TextureSprite;
import com.gl.view.TouchEvent;
import com.google.gson.Gson;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.object.listener.LoadListener;
import com.brilezo.lock.object.json.WeatherUiV3Bean;
import com.brilezo.lock.image.ScreenCapture;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.ErrorListener;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.scene.ResourceType;
import com.brilezo.lock.storage.WeatherStore;
import com.brilezo.lock.task.Runner;
import com.brilezo.lock.task2.TaskScheduler;
import com.brilezo.lock.task2.particle.RainEffect;
import com.brilezo.lock.task2.particle.SnowEffect;
import com.brilezo.lock.task2.particle.WeatherEffect;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.util.Logger;
import com.brilezo.lock.util.TextUtil;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.settings.function.DialogUtils;
import com.telmerex.module.weather.dtd.v2json.WeatherPrediction;

import java.io.DataInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

/**
 * load() is the LoadListener callback, and it only re-checks day or night.
 */
@SuppressLint("WrongCall") public final class WeatherWidget2 extends Element implements LoadListener {
	/**
	 * Parsed UI description from onGlPrepare. Its file-name arrays are indexed by weatherIndex, so
	 * while it is null no sprite, background effect or particles are loaded.
	 */
	private WeatherUiV3Bean weatherBean;

	/**
	 * Current icon index from TaskScheduler.mapWeatherCodeToIcon. -1 means none yet, and while it
	 * is negative setWeatherState loads no sprite.
	 */
	private int weatherIndex = -1;

	/**
	 * Animated day or night sprite for weatherIndex, destroyed and reloaded on each index or
	 * day/night change.
	 */
	private FlashSprite weatherEffect;

	/**
	 * Rain particles for indexes 3 to 5 and snow for 6 and 7; null for any other index.
	 */
	private WeatherEffect weatherParticles;

	/**
	 * 0 until first set, then 1 for day and 2 for night, as every caller derives it from
	 * isDaytime.
	 */
	byte weatherState = 0;

	private TextLabel aqiDetailText;

	private TextLabel windText;

	private TextLabel temperatureText;

	private TextLabel pmText;

	private TextureSprite changeCityIcon;

	/**
	 * Position of the change-city icon, moved beside the city label on every drawContent call, so
	 * touch tests read the last drawn position.
	 */
	private RectF changeCityRect;

	/**
	 * Hit box for the cityTexture icon, moved to that icon's drawn position on each press.
	 */
	private RectF changeCityHitRect;

	private TextLabel dateText;

	/**
	 * Forecast rows, reused by position across loadForecast calls; null after releaseForecast.
	 */
	private ArrayList<SceneItem> forecastItems;

	private TextLabel preMissText;

	private TextLabel liveMissText;

	private TextLabel aqiLevelText;

	private TextLabel cityText;

	private NinePatchSprite backgroundTexture;

	/**
	 * Horizontal distance added to offsetX on each animation tick.
	 */
	private float slideStep;

	/**
	 * Set by startAnimation; turns on the captured-screen blur and the dim overlay in onGlDraw.
	 */
	private boolean blurPending;

	/**
	 * True until the first blur frame, which captures the screen once and submits the blur task.
	 */
	private boolean blurInit = true;

	private int blurFrames = 0;

	private boolean blurLoaded = false;

	/**
	 * Alpha of the black overlay, rising by 0.05 per frame up to 0.5.
	 */
	private float blurAlpha;

	/**
	 * Blurred screen image, uploaded to GL lazily the first time onGlDraw finds it without a
	 * texture.
	 */
	TextureSprite blurTexture;

	private boolean slideLeft;

	/**
	 * Scale stepped toward 1 while opening and toward 0 while closing; it feeds drawWidth and
	 * drawHeight.
	 */
	private float animScale;

	private float scaleStep;

	/**
	 * Zoom passed to drawSprite for the background during states 1 and 2 only.
	 */
	private float zoom;

	private float zoomStep;

	/**
	 * Horizontal translation applied around all panel drawing in states 1 and 2 only.
	 */
	private float offsetX;

	private float drawWidth;

	private float drawHeight;

	/**
	 * True from startAnimation until finishAnimation. While false, onGlDraw draws only the
	 * background effect and onTouchEvent returns false.
	 */
	private boolean active;

	/**
	 * Ticks left in the current animation phase, counting down from 5 to -1.
	 */
	private byte animSteps;

	/**
	 * Animation phase: 1 opening, 2 closing, 3 shown. With 0 onGlDraw draws no panel, and it
	 * handles 4 like 3.
	 */
	byte animState;

	private TextureSprite lineTexture;

	/**
	 * Set by showLiveWeatherMiss and cleared by refreshWeather; shifts cityTexture and its hit box
	 * by liveMissOffsetY.
	 */
	private boolean liveMissing;

	/**
	 * Icon drawn at twcX, twcY; pressing it opens feedback.
	 */
	private TextureSprite cityTexture;

	private EffectSprite weatherBackground;

	/**
	 * Handle of the submitted blur task, removed from the task pool by releaseGauss.
	 */
	Runner gaussTexture;

	private float twcX;

	private float twcY;

	private float twcWidth;

	private float twcHeight;

	/**
	 * Left x that centers a line of lineWidth on the screen.
	 */
	private int lineX;

	/**
	 * Paint for the city label; datePaint serves the date line and smallPaint all other text.
	 */
	private Paint titlePaint = createPaint(-1, 32.0F, false, false);

	private Paint datePaint = createPaint(-1, 24.0F, false, false);

	Paint smallPaint = createPaint(-1, 18.0F, false, false);

	private int leftGap;

	private int rightGap;

	private int weatherGap;

	private int forecastTopMargin;

	private int forecastItemHeight;

	private int forecastItemGap;

	private int liveTextTopMargin;

	private int cityGap;

	private int dateGap;

	private int gap;

	private int leftMargin;

	private int iconWidth;

	private int iconHeight;

	private int lineWidth;

	/**
	 * Set by onGlSurfaceChanged or markRefreshPending; refreshWeather then runs at the next
	 * startAnimation or onDetach.
	 */
	boolean refreshPending;

	boolean forecastPending;

	/**
	 * -50 base units, so the twc icon and its hit box move up while liveMissing is set.
	 */
	private float liveMissOffsetY;

	/**
	 * Registered in the constructor for the two weather actions and unregistered in reset.
	 */
	BroadcastReceiver weatherReceiver = new WeatherReceiver2(this);

	/**
	 * Every size is a base pixel value times the scale factor, and the panel is centered on
	 * screen. At scale 1 it is 456 by 690, so on a 720-wide screen its left is (720 - 456) / 2 =
	 * 132.
	 */
	public WeatherWidget2(int id) {
		super(id);
		setEdit(false);
		setCanTouch(true);
		setCanMove(false);
		setScaleFactor(AppConfig.scale);
		setDensity(AppConfig.density);
		setLayer(9888025);
		setObjType(9020);
		setHeight(690.0F * getScaleFactor());
		setWidth(456.0F * getScaleFactor());
		setLeft((AppConfig.screenWidth - getWidth()) / 2.0F);
		setTop((AppConfig.screenHeight - getHeight()) / 2.0F);
		this.leftGap = (int) (32.0F * getScaleFactor());
		this.rightGap = (int) (48.0F * getScaleFactor());
		this.weatherGap = (int) (145.0F * getScaleFactor());
		this.forecastTopMargin = (int) (20.0F * getScaleFactor());
		this.forecastItemHeight = (int) (38.0F * getScaleFactor());
		this.forecastItemGap = (int) (16.0F * getScaleFactor());
		this.liveTextTopMargin = (int) (36.0F * getScaleFactor());
		this.cityGap = (int) (38.0F * getScaleFactor());
		this.dateGap = (int) (20.0F * getScaleFactor());
		this.gap = (int) (16.0F * getScaleFactor());
		this.leftMargin = (int) (32.0F * getScaleFactor());
		this.lineWidth = (int) (400.0F * getScaleFactor());
		this.lineX = (AppConfig.screenWidth - this.lineWidth) / 2;
		this.iconWidth = (int) (35.0F * getScaleFactor());
		this.iconHeight = (int) (35.0F * getScaleFactor());
		this.changeCityRect = new RectF(0.0F, 0.0F, 75.0F * getScaleFactor(), 15.0F * getScaleFactor());
		this.twcX = 364.0F * getScaleFactor();
		this.twcY = 196.0F * getScaleFactor();
		this.liveMissOffsetY = (-50.0F * getScaleFactor());
		this.twcWidth = (53.0F * getScaleFactor());
		this.twcHeight = this.twcWidth;
		this.changeCityHitRect = new RectF(0.0F, 0.0F, this.twcWidth, this.twcHeight);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brilezo.lock.object.livewether");
		filter.addAction("com.brilezo.lock.object.prewether");
		AppUtils.registerOwnReceiver(AppConfig.context, this.weatherReceiver, filter);
		// Background effect that mirrors every day or night choice through switchEffect and
		// receives this widget's lifecycle calls.
		this.weatherBackground = new EffectSprite(id, this);
	}

	/**
	 * Swaps the weather sprite, background effect and particles for a new icon index; a repeated
	 * index returns at once. weatherIndex is stored before the try, so if loading throws, the same
	 * index is not retried until another one is set. The sprite choice reads isDaytime directly
	 * rather than weatherState.
	 */
	private void setWeatherIndex(int index) {
		if (weatherIndex != index) {
			weatherIndex = index;
			try {
				if (weatherBean != null) {
					if (weatherEffect != null) {
						weatherEffect.destroy();
						weatherEffect = null;
					}
					if (isDaytime()) {
						weatherEffect = loadSprite(weatherBean.getWeatherMorningFileName()[index]);
						if (weatherBackground != null) {
							weatherBackground.switchEffect(weatherBean.getBootWeatherMorningFileName()[index],
									weatherBean.getBootWeatherEffectPath()[index], index);
						}
					} else {
						weatherEffect = loadSprite(weatherBean.getWeatherNightFileName()[index]);
						if (weatherBackground != null) {
							weatherBackground.switchEffect(weatherBean.getBootWeatherNightFileName()[index],
									weatherBean.getBootWeatherEffectPath()[index], index);
						}
					}
				}
				// Each case releases the old particles before building new ones. Indexes 3 to 5
				// get rain and 6 and 7 get snow, each with its own count and speed values; any
				// other index only drops the old particles.
				switch (index) {
				case 3:
				case 4:
					if (weatherParticles != null) {
						weatherParticles.release();
						weatherParticles = null;
					}
					if (weatherBean != null) {
						TextureSprite effectTexture = loadImage(weatherBean.getWeatherEffect()[index]);
						RainEffect rain = new RainEffect(effectTexture);
						effectTexture.release();
						// Particles fill the upper half of the panel, inset 180 by 80 base units.
						// At scale 1 the area starts at left + 180 and top + 80 and is 456 - 180 =
						// 276 wide and 690 / 2 - 80 = 265 high.
						float marginX = 180.0F * getScaleFactor();
						float marginY = 80.0F * getScaleFactor();
						rain.setArea(marginX + getLeft(), marginY + getTop(), (int) (getWidth() - marginX), (int) (getHeight() / 2.0F - marginY),
								60);
						rain.setParams(7.0F * getScaleFactor(), 2.0F * getScaleFactor(), -20.0F);
						rain.start();
						weatherParticles = rain;
					}
					break;
				case 5:
					if (weatherParticles != null) {
						weatherParticles.release();
						weatherParticles = null;
					}
					if (weatherBean != null) {
						TextureSprite effectTexture = loadImage(this.weatherBean.getWeatherEffect()[index]);
						RainEffect rain = new RainEffect(effectTexture);
						effectTexture.release();
						float marginX = 180.0F * getScaleFactor();
						float marginY = 80.0F * getScaleFactor();
						rain.setArea(marginX + getLeft(), marginY + getTop(), (int) (getWidth() - marginX), (int) (getHeight() / 2.0F - marginY),
								80);
						rain.setParams(6.0F * getScaleFactor(), 3.0F * getScaleFactor(), 0.0F);
						rain.start();
						weatherParticles = rain;
					}
					break;
				case 6:
					if (weatherParticles != null) {
						weatherParticles.release();
						weatherParticles = null;
					}
					if (weatherBean != null) {
						TextureSprite effectTexture = loadImage(weatherBean.getWeatherEffect()[index]);
						SnowEffect snow = new SnowEffect(effectTexture);
						effectTexture.release();
						float marginX = 180.0F * getScaleFactor();
						float marginY = 80.0F * getScaleFactor();
						snow.setArea(marginX + getLeft(), marginY + getTop(), (int) (getWidth() - marginX), (int) (getHeight() / 2.0F - marginY),
								45);
						snow.setParams(0.8F * getScaleFactor(), 0.8F * getScaleFactor(), 4.0F);
						snow.start();
						weatherParticles = snow;
					}
					break;
				case 7:
					if (weatherParticles != null) {
						weatherParticles.release();
						weatherParticles = null;
					}
					if (weatherBean != null) {
						TextureSprite effectTexture = loadImage(this.weatherBean.getWeatherEffect()[index]);
						SnowEffect snow = new SnowEffect(effectTexture);
						effectTexture.release();
						float marginX = 180.0F * getScaleFactor();
						float marginY = 80.0F * getScaleFactor();
						snow.setArea(marginX + getLeft(), marginY + getTop(), (int) (getWidth() - marginX), (int) (getHeight() / 2.0F - marginY),
								100);
						snow.setParams(getScaleFactor(), getScaleFactor(), 6.0F);
						snow.start();
						weatherParticles = snow;
					}
					break;
				default:
					if (weatherParticles != null) {
						weatherParticles.release();
						weatherParticles = null;
					}
				}
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reloads the sprite and background effect for day (1) or night (2), then rebuilds the labels
	 * and forecast. This happens only when the state changes and an index is known; otherwise only
	 * the new state is recorded.
	 */
	private void setWeatherState(byte state) {
		if (weatherState != state) {
			weatherState = state;
			if (weatherBean != null && this.weatherIndex >= 0) {
				if (weatherEffect != null) {
					weatherEffect.destroy();
					weatherEffect = null;
				}
				if (state == 1) {
					weatherEffect = loadSprite(weatherBean.getWeatherMorningFileName()[weatherIndex]);
					if (weatherBackground != null) {
						weatherBackground.switchEffect(weatherBean.getBootWeatherMorningFileName()[weatherIndex],
								weatherBean.getBootWeatherEffectPath()[weatherIndex], weatherIndex);
					}
				} else {
					weatherEffect = loadSprite(weatherBean.getWeatherNightFileName()[weatherIndex]);
					if (weatherBackground != null) {
						weatherBackground.switchEffect(weatherBean.getBootWeatherNightFileName()[weatherIndex],
								weatherBean.getBootWeatherEffectPath()[weatherIndex], weatherIndex);
					}
				}
				refreshWeather();
				loadForecast();
			}
		}
	}

	/**
	 * Draws the particles first and then the sprite at the panel's origin, advancing the sprite
	 * one frame per draw. Any exception skips the rest of this frame's effects.
	 */
	@SuppressLint("WrongCall") private void drawEffects(GL10 gl10, SpriteRenderer spriteRenderer) {
		try {
			if (weatherParticles != null) {
				weatherParticles.draw(gl10, spriteRenderer);
			}
			if (weatherEffect != null) {
				weatherEffect.setTranslation(getLeft(), getTop());
				weatherEffect.draw(gl10, spriteRenderer);
				weatherEffect.advance();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Lays out labels top to bottom, with f as the running y cursor starting liveTextTopMargin
	 * below the top. Each present label is drawn at f, and f then moves past it plus a gap; absent
	 * labels take no space.
	 */
	@SuppressLint("WrongCall") private void drawContent(GL10 gl10, SpriteRenderer spriteRenderer) {
		float f = getTop() + this.liveTextTopMargin;
		float left = getLeft() + this.leftMargin;
		if (this.cityText != null) {
			this.cityText.draw(gl10, spriteRenderer, left, f);
			// Places the change-city icon 10 px right of the city label, with its bottom 4 base
			// units above the label's bottom.
			this.changeCityRect.offsetTo(cityText.getWidth() + left + 10.0F, f - changeCityRect.height() + cityText.getHeight() - 4.0F * getScaleFactor());
			f += this.cityText.getHeight() + this.cityGap;
		}
		if (this.changeCityIcon != null) {
			spriteRenderer.drawImage(gl10, this.changeCityIcon, this.changeCityRect);
		}
		if (this.cityTexture != null) {
			// The twc icon has a fixed spot inside the panel, raised by liveMissOffsetY while
			// liveMissing is set; onTouchEvent mirrors this position.
			spriteRenderer.drawImage(gl10, this.cityTexture, getLeft() + this.twcX, this.twcY + getTop() + (liveMissing ? this.liveMissOffsetY : 0.0F), this.twcWidth,
					this.twcHeight);
		}
		if (this.dateText != null) {
			this.dateText.draw(gl10, spriteRenderer, left, f);
			f += this.dateText.getHeight() + this.dateGap;
		}
		if (temperatureText != null) {
			temperatureText.draw(gl10, spriteRenderer, left, f);
			f += temperatureText.getHeight() + this.gap;
		}
		if (windText != null) {
			windText.draw(gl10, spriteRenderer, left, f);
			f += windText.getHeight() + this.gap;
		}
		if (pmText != null) {
			pmText.draw(gl10, spriteRenderer, left, f);
			if (aqiLevelText != null) {
				// The level badge sits 10 base units right of the PM label and is centered
				// vertically on it: a 30-high badge beside a 20-high label starts 5 px above it.
				float aqiX = pmText.getWidth() + left + getScaleFactor() * 10.0F;
				aqiLevelText.draw(gl10, spriteRenderer, aqiX, f - (aqiLevelText.getHeight() - pmText.getHeight()) / 2);
			}
			f += pmText.getHeight() + this.gap;
		}
		if (this.aqiDetailText != null) {
			this.aqiDetailText.draw(gl10, spriteRenderer, left, f);
			f += this.aqiDetailText.getHeight() + this.gap;
		}
		if (liveMissText != null) {
			// The live-miss message is drawn one text height lower, and the cursor then skips two
			// more heights below it.
			float missY = liveMissText.getHeight() + f;
			liveMissText.draw(gl10, spriteRenderer, left, missY);
			f = missY + (liveMissText.getHeight() << 1);
		}
		if (lineTexture != null) {
			// The divider is 2 px thick on screens up to 480 wide and 3 px otherwise.
			int width_ = AppConfig.screenWidth <= 480 ? 2 : 3;
			spriteRenderer.drawImage(gl10, lineTexture, this.lineX, f, this.lineWidth, width_);
			f += width_;
		}
		if (preMissText != null) {
			// One label height of space is added before the pre-miss message and its own height
			// after it.
			f += preMissText.getHeight();
			preMissText.draw(gl10, spriteRenderer, left, f);
			f += preMissText.getHeight();
		}
		if (forecastItems != null) {
			Iterator<SceneItem> iterator = forecastItems.iterator();
			while (iterator.hasNext()) {
				SceneItem item = iterator.next();
				// Each row is drawn at f plus its own offset item.scale, and each part is centered
				// in forecastItemHeight. The day label sits leftGap in, the icon weatherGap
				// further right, and the temperature range is right-aligned rightGap from the
				// right edge.
				if (item.visible) {
					item.primaryEntity.draw(gl10, spriteRenderer, item.owner.getLeft() + item.owner.leftGap,
							item.scale + f + (item.owner.forecastItemHeight - item.primaryEntity.getHeight()) / 2);
					if (item.sprite != null) {
						spriteRenderer.drawImage(gl10, item.sprite, item.owner.getLeft() + item.owner.leftGap
								+ item.owner.weatherGap, item.scale + f
								+ (item.owner.forecastItemHeight - item.owner.iconHeight) / 2, item.owner.iconWidth,
								item.owner.iconHeight);
					}
					item.secondaryEntity.draw(
							gl10,
							spriteRenderer,
							item.owner.getRight() - item.owner.rightGap
									- item.secondaryEntity.getWidth(),
							item.scale + f + (item.owner.forecastItemHeight - item.secondaryEntity.getHeight()) / 2);
				}
			}
		}
	}

	/**
	 * Starts the closing phase: five ticks from full scale and 1.2 zoom, sliding from offset 0 by
	 * one fifth of the width per tick in the direction the last startAnimation chose. At scale 1
	 * that is 456 / 5 = 91.2 px per tick.
	 */
	private void resetAnimation() {
		this.animState = (byte) 2;
		this.animSteps = (byte) 5;
		this.animScale = 1.0F;
		this.zoom = 1.2F;
		this.drawWidth = getWidth();
		this.drawHeight = getHeight();
		if (slideLeft) {
			this.offsetX = 0.0F;
			this.slideStep = (-getWidth() / this.animSteps);
			return;
		}
		this.offsetX = 0.0F;
		this.slideStep = (getWidth() / this.animSteps);
	}

	/**
	 * Ends the animation and frees the blur texture and task; drawing then stops at the background
	 * effect.
	 */
	private void finishAnimation() {
		active = false;
		releaseGauss();
	}

	/**
	 * Releases every row's labels and icon and then drops the list, so the next loadForecast
	 * builds new rows; it also drops the pre-miss message.
	 */
	private void releaseForecast() {
		if (forecastItems != null) {
			Iterator<SceneItem> iterator = forecastItems.iterator();
			while (iterator.hasNext()) {
				SceneItem item = iterator.next();
				if (item.primaryEntity != null) {
					item.primaryEntity.release();
				}
				if (item.secondaryEntity != null) {
					item.secondaryEntity.release();
				}
				if (item.sprite != null) {
					item.sprite.release();
				}
				item.sprite = null;
				item.secondaryEntity = null;
				item.primaryEntity = null;
			}
			this.forecastItems.clear();
			this.forecastItems = null;
		}
		if (this.preMissText != null) {
			this.preMissText.release();
			this.preMissText = null;
		}
	}

	/**
	 * Releases and nulls every live-weather label. drawContent skips null labels, so no text shows
	 * until refreshWeather runs again.
	 */
	private void releaseViews() {
		if (this.cityText != null) {
			this.cityText.release();
		}
		this.cityText = null;
		if (this.pmText != null) {
			this.pmText.release();
		}
		this.pmText = null;
		if (this.aqiDetailText != null) {
			this.aqiDetailText.release();
		}
		this.aqiDetailText = null;
		if (this.aqiLevelText != null) {
			this.aqiLevelText.release();
			this.aqiLevelText = null;
		}
		if (this.liveMissText != null) {
			this.liveMissText.release();
			this.liveMissText = null;
		}
		if (this.windText != null) {
			this.windText.release();
		}
		this.windText = null;
		if (this.temperatureText != null) {
			this.temperatureText.release();
		}
		this.temperatureText = null;
		if (this.dateText != null) {
			this.dateText.release();
		}
		this.dateText = null;
	}

	/**
	 * Rebuilds the six forecast rows from the prediction JSON in WeatherStore, closing the store
	 * right after reading. Old rows and the pre-miss message are released first, so empty, missing
	 * or stale data leaves only the pre-miss message.
	 */
	final void loadForecast() {
		WeatherStore weatherStore = new WeatherStore(AppConfig.context);
		String predictionJson = weatherStore.getPrediction();
		weatherStore.close();
		if (this.preMissText != null) {
			this.preMissText.release();
		}
		this.preMissText = null;
		if (this.forecastItems != null) {
			releaseForecast();
		}
		WeatherPrediction prediction = null;
		if (!TextUtils.isEmpty(predictionJson)) {
			prediction = new Gson().fromJson(predictionJson, WeatherPrediction.class);
		}
		if (prediction == null) {
			showPreWeatherMiss();
			return;
		}
		Time now = new Time();
		now.setToNow();
		int currentDay = now.weekDay;
		long longDate = Long.parseLong(prediction.getDate());
		Time forecastTime = new Time();
		forecastTime.set(longDate);
		// k is how many days today is past the forecast date. A wrap counts when k + 365 is under
		// 6: a forecast from day 363 read on day 1 gives k = -362, and -362 + 365 = 3, so it is
		// used.
		int k = now.yearDay - forecastTime.yearDay;
		// the forecast covers six days; a negative difference means the year has wrapped
		if (!(k >= 0 && k < 6 || (k < 0 && k + 365 < 6))) {
			if (forecastItems != null) {
				Iterator<SceneItem> iterator = forecastItems.iterator();
				while (iterator.hasNext()) {
					iterator.next().visible = false;
				}
			}
			showPreWeatherMiss();
			return;
		}
		// Weekday names, indexed by the same 0 to 6 value that is compared with Time.weekDay
		// below.
		String[] array = AppConfig.context.getResources().getStringArray(R.array.brilezo_weather_week);
		if (this.forecastItems == null) {
			this.forecastItems = new ArrayList<SceneItem>();
		}
		int m = 0;
		// m is the weekday of the first forecast day; a non-numeric value falls back to 0.
		if (TextUtil.isNumeric(prediction.getWeek())) {
			m = Integer.parseInt(prediction.getWeek());
		}
		String[] temps = prediction.getTemp();
		boolean bool = PrefsUtil.isCelsius(AppConfig.context);
		String celsiusUnit = AppUtils.getStringSafe(AppConfig.context, R.string.duc);
		String fahrenheitUnit = AppUtils.getStringSafe(AppConfig.context, R.string.duf);
		byte b = 0;
		while (b < 6) {
			// Codes and temperatures come in pairs per day, so day b reads the weather code at 2b
			// and temperatures at 2b and 2b + 1.
			int n = b << 1;
			int iconIndex;
			String weatherCode = prediction.getWeatherCode()[(n + 0)];
			if (TextUtil.isNumeric(weatherCode)) {
				iconIndex = TaskScheduler.mapWeatherCodeToIcon(Integer.parseInt(weatherCode));
			} else {
				iconIndex = -1;
			}
			String tempRange = "";
			// Temperatures are used only when exactly 12 values are present; otherwise the range
			// stays empty. The pair is sorted into low and high, so "28" and "19" give 19 ~ 28
			// with the unit string after each number, converted first when Fahrenheit is chosen.
			if (temps != null && n + 1 < temps.length && 12 == temps.length) {
				int firstTemp = TextUtil.parseIntOrZero(temps[n].trim());
				int secondTemp = TextUtil.parseIntOrZero(temps[(n + 1)].trim());
				int highTemp = Math.max(firstTemp, secondTemp);
				int lowTemp = Math.min(firstTemp, secondTemp);
				if (bool) {
					tempRange = (lowTemp + celsiusUnit) + " ~ " + (highTemp + celsiusUnit);
				} else {
					tempRange = (TaskScheduler.celsiusToFahrenheit(lowTemp) + fahrenheitUnit) + " ~ " + (TaskScheduler.celsiusToFahrenheit(highTemp) + fahrenheitUnit);
				}
			}
			SceneItem item;
			// Existing rows are reused by position, and new rows are appended.
			if (b < this.forecastItems.size()) {
				item = this.forecastItems.get(b);
			} else {
				item = new SceneItem(this);
				this.forecastItems.add(item);
			}
			// With m = 5 and b = 3 the weekday is (5 + 3) % 7 = 1. If Time.weekDay is also 1, the
			// row reads as today.
			if (currentDay == (m + b) % 7) {
				item.setLabels(AppUtils.getStringSafe(AppConfig.context, R.string.brilezo_today), tempRange);
			} else {
				item.setLabels(array[((m + b) % 7)], tempRange);
				item.primaryEntity.getWidth();
			}
			// The icon is reloaded only when the index changes. Screen width up to 480 picks the
			// regular icon list, otherwise the hdpi list, and an index of -1 or past the list's
			// end leaves the row without an icon.
			if (iconIndex != item.index) {
				if (item.sprite != null) {
					item.sprite.release();
				}
				item.index = iconIndex;
				WeatherWidget2 owner = item.owner;
				TextureSprite icon = null;
				if (owner.weatherBean != null) {
					String[] weatherIcon;
					if (AppConfig.screenWidth <= 480) {
						weatherIcon = owner.weatherBean.getWeatherIcon();
					} else {
						weatherIcon = owner.weatherBean.getWeatherIconHdpiPath();
					}
					if (weatherIcon != null && iconIndex >= 0 && iconIndex < weatherIcon.length) {
						icon = owner.loadImage(weatherIcon[iconIndex]);
					}
				}
				item.sprite = icon;
			}
			item.visible = true;
			// Row offset from the cursor: at scale 1, row 2 sits (38 + 16) * 2 + 20 = 128 px down.
			item.scale = (this.forecastItemHeight + this.forecastItemGap) * b + this.forecastTopMargin;
			b = (byte) (b + 1);
		}
	}

	/**
	 * Shown when no usable forecast exists; drawContent places it under the divider.
	 */
	void showPreWeatherMiss() {
		this.preMissText = new TextLabel();
		this.preMissText.setText(AppUtils.getStringSafe(AppConfig.context, R.string.brilezo_preweather_miss), this.smallPaint);
	}

	/**
	 * Sets liveMissing as well, which moves the twc icon and its hit box up.
	 */
	void showLiveWeatherMiss() {
		this.liveMissing = true;
		this.liveMissText = new TextLabel();
		this.liveMissText.setText(AppUtils.getStringSafe(AppConfig.context, R.string.brilezo_liveweather_miss), this.smallPaint);
	}

	/**
	 * Rebuilds the live-weather labels from WeatherStore. Live data is used when its text is
	 * non-empty and its update time is at most 86400000 ms (24 hours) old. Otherwise the stored
	 * forecast's entry for today fills the temperature and wind labels. Both paths set the weather
	 * index, which drives setWeatherIndex's effects.
	 */
	final void refreshWeather() {
		int level = 0;
		int i1 = -1;
		WeatherStore weatherStore = new WeatherStore(AppConfig.context);
		long longDate = weatherStore.getUpdateTime();
		if (this.cityText == null) {
			this.cityText = new TextLabel();
		}
		this.cityText.setText(PrefsUtil.getCityName(AppConfig.context), this.titlePaint);
		if (this.dateText == null) {
			this.dateText = new TextLabel();
		}
		// The date line is the month and day in the resource pattern, then the full weekday name.
		SimpleDateFormat dateFormat = new SimpleDateFormat(AppConfig.context.getString(R.string.brilezo_form_monther));
		Date date = new Date();
		String monthDay = dateFormat.format(date);
		String weekday = new SimpleDateFormat("EEEE").format(date);
		this.dateText.setText(monthDay + " - " + weekday, this.datePaint);
		if (liveMissText != null) {
			liveMissText.release();
		}
		liveMissText = null;
		String liveText = weatherStore.getCondition() + " " + weatherStore.getTemperature();
		// Existing labels are blanked rather than released, so they are reused; any label the
		// chosen path does not fill stays empty.
		if (temperatureText != null) {
			temperatureText.setText(null, null);
		}
		if (windText != null) {
			windText.setText(null, null);
		}
		if (pmText != null) {
			pmText.setText(null, null);
		}
		if (aqiDetailText != null) {
			aqiDetailText.setText(null, null);
		}
		if (aqiLevelText != null) {
			aqiLevelText.setText(null, null);
		}
		liveMissing = false;
		if (!TextUtils.isEmpty(liveText) && System.currentTimeMillis() - longDate <= 86400000L) {
			setWeatherIndex(weatherStore.getWeatherId());
			if (temperatureText == null) {
				temperatureText = new TextLabel();
			}
			temperatureText.setText(liveText, this.smallPaint);
			if (windText == null) {
				windText = new TextLabel();
			}
			windText.setText(weatherStore.getWindDirection() + "  " + weatherStore.getWindSpeed(), this.smallPaint);
			// PM maps to a level by thresholds: above 300 is 5, above 200 is 4, above 150 is 3,
			// above 100 is 2, above 50 is 1, else 0, so 120 gives 2. A value of 0 or below blanks
			// the PM, level and detail labels.
			int i = TextUtil.parseIntOrNegative(weatherStore.getPm());
			if (i > 0) {
				if (i > 300) {
					level = 5;
				} else if (i > 200) {
					level = 4;
				} else if (i > 150) {
					level = 3;
				} else if (i > 100) {
					level = 2;
				} else if (i > 50) {
					level = 1;
				}
				String pmLabel = AppUtils.getStringSafe(AppConfig.context, R.string.brilezo_pm);
				if (pmText == null) {
					pmText = new TextLabel();
				}
				pmText.setText(pmLabel + weatherStore.getPm(), this.smallPaint);
				if (aqiLevelText == null) {
					aqiLevelText = new TextLabel();
				}
				String[] levelNames = AppConfig.context.getResources().getStringArray(R.array.brilezo_weather_aql);
				int[] levelColors = AppConfig.context.getResources().getIntArray(R.array.brilezo_weather_aql_color);
				// The badge text is the level's name padded with spaces, with its color from the
				// resource arrays. The next argument is Color.BLACK for levels 0 to 2 and i1,
				// which is -1 (the int value of Color.WHITE), for 3 and above. Both arrays need at
				// least six entries.
				aqiLevelText.setText(" " + levelNames[level] + " ", levelColors[level],
						level < 3 ? Color.BLACK : i1, 16.0F * getScaleFactor());
				if (this.aqiDetailText == null) {
					this.aqiDetailText = new TextLabel();
				}
				this.aqiDetailText.setText(weatherStore.getAqiTip(), this.smallPaint, this.lineWidth);
			} else {
				if (this.pmText != null) {
					this.pmText.setText(null, null);
				}
				if (this.aqiLevelText != null) {
					this.aqiLevelText.setText(null, null);
				}
				if (this.aqiDetailText != null) {
					this.aqiDetailText.setText(null, null);
				}
			}
		} else {
			// Fallback path: today's entry from the stored forecast.
			String json = weatherStore.getPrediction();
			WeatherPrediction prediction;
			if (TextUtils.isEmpty(json)) {
				prediction = null;
			} else {
				prediction = new Gson().fromJson(json, WeatherPrediction.class);
			}
			if (prediction == null) {
				showLiveWeatherMiss();
				return;
			}
			Time now = new Time();
			now.setToNow();
			long longDate1 = Long.parseLong(prediction.getDate());
			Time forecastTime = new Time();
			forecastTime.set(longDate1);
			int i = now.yearDay - forecastTime.yearDay;
			boolean bool = PrefsUtil.isCelsius(AppConfig.context);
			String celsiusUnit = AppUtils.getStringSafe(AppConfig.context, R.string.duc);
			String fahrenheitUnit = AppUtils.getStringSafe(AppConfig.context, R.string.duf);
			// the forecast covers six days; a negative difference means the year has wrapped
			if (i < 0 || i >= 6) {
				if (i >= 0) {
					showLiveWeatherMiss();
					weatherStore.close();
					return;
				}
				i += 365;
				if (i >= 6) {
					showLiveWeatherMiss();
					weatherStore.close();
					return;
				}
			}
			// m is the pair index for day i: three days after the forecast date, i = 3 and m = 6.
			int m = (i << 1) + 0;
			String code = prediction.getWeatherCode()[m];
			setWeatherIndex(TextUtil.isNumeric(code) ? TaskScheduler.mapWeatherCodeToIcon(Integer.parseInt(code)) : i1);
			String[] tempArray = prediction.getTemp();
			String tempRange = "";
			if (tempArray != null && m < tempArray.length && 12 == tempArray.length) {
				int firstTemp = TextUtil.parseIntOrZero(tempArray[m].trim());
				int secondTemp = TextUtil.parseIntOrZero(tempArray[(m + 1)].trim());
				int highTemp = Math.max(firstTemp, secondTemp);
				int lowTemp = Math.min(firstTemp, secondTemp);
				if (bool) {
					tempRange = (lowTemp + celsiusUnit) + " ~ " + (highTemp + celsiusUnit);
				} else {
					tempRange = (TaskScheduler.celsiusToFahrenheit(lowTemp) + fahrenheitUnit) + " ~ " + (TaskScheduler.celsiusToFahrenheit(highTemp) + fahrenheitUnit);
				}
			}
			if (temperatureText == null) {
				temperatureText = new TextLabel();
			}
			temperatureText.setText(tempRange, this.smallPaint);
			// Wind entries may come one per day (6) or two per day (12); any other length leaves
			// the wind label as blanked above.
			tempArray = prediction.getWind();
			if (tempArray != null) {
				if (windText == null) {
					windText = new TextLabel();
				}
				if (m < tempArray.length && 12 == tempArray.length) {
					windText.setText(tempArray[m], this.smallPaint);
				} else if (i < tempArray.length && 6 == tempArray.length) {
					windText.setText(tempArray[i], this.smallPaint);
				}
			}
		}
		weatherStore.close();
	}

	/**
	 * Day is 06:00 through 17:59 local time.
	 */
	private static boolean isDaytime() {
		Time now = new Time();
		now.setToNow();
		return (now.hour >= 6) && (now.hour <= 17);
	}

	/**
	 * Defers a live-weather reload to the next startAnimation or onDetach; always returns true.
	 */
	static boolean markRefreshPending(WeatherWidget2 weatherWidget) {
		weatherWidget.refreshPending = true;
		return true;
	}

	/**
	 * Defers a forecast reload to the next startAnimation or onDetach; always returns true.
	 */
	static boolean markForecastPending(WeatherWidget2 weatherWidget) {
		weatherWidget.forecastPending = true;
		return true;
	}

	/**
	 * Drops the reference to the blur task without removing it from the pool; always returns null.
	 */
	static Runner clearGaussTexture(WeatherWidget2 weatherWidget) {
		weatherWidget.gaussTexture = null;
		return null;
	}

	/**
	 * Forwards to the background effect and stops any running animation and blur; exceptions are
	 * ignored.
	 */
	@Override
	public final void onAttached() {
		try {
			if (weatherBackground != null) {
				weatherBackground.onAttached();
			}
			finishAnimation();
		} catch (Exception e) {
		}
	}

	/**
	 * Frees the blurred texture and withdraws the blur task from the pool when both exist.
	 */
	void releaseGauss() {
		if (blurTexture != null) {
			blurTexture.release();
			blurTexture = null;
		}
		if (gaussTexture != null) {
			if (AppConfig.taskPool != null) {
				AppConfig.taskPool.removeRunner(gaussTexture);
			}
			gaussTexture = null;
		}
	}

	/**
	 * Per-tick update. Opening (1) and closing (2) each count animSteps down from 5. While steps
	 * remain, scale and zoom move by a step recomputed as the remaining distance over the
	 * remaining steps, and offsetX slides. At zero the tick does nothing more, and the following
	 * tick ends the phase, so each phase lasts six ticks with four slide moves.
	 */
	@Override
	public final void onInit() {
		if (weatherBackground != null) {
			weatherBackground.onInit();
		}
		if (this.active) {
			switch (this.animState) {
			case 1:
				this.animSteps = (byte) (this.animSteps - 1);
				if (this.animSteps >= 0) {
					this.drawWidth = (this.animScale * getWidth());
					this.drawHeight = (this.animScale * getHeight());
					if (this.animSteps <= 0)
						break;
					this.animScale += this.scaleStep;
					this.scaleStep = ((1.0F - this.animScale) / this.animSteps);
					this.zoom += this.zoomStep;
					this.zoomStep = ((1.0F - this.zoom) / this.animSteps);
					this.offsetX += this.slideStep;
					return;
				}
				// Opening ends at exact full size and zoom and switches to the shown state.
				this.animScale = 1.0F;
				this.zoom = 1.0F;
				this.drawWidth = getWidth();
				this.drawHeight = getHeight();
				this.animState = 3;
				return;
			case 2:
				this.animSteps = (byte) (this.animSteps - 1);
				if (this.animSteps >= 0) {
					this.drawWidth = (this.animScale * getWidth());
					this.drawHeight = (this.animScale * getHeight());
					if (this.animSteps <= 0)
						break;
					this.animScale -= this.scaleStep;
					this.scaleStep = (this.animScale / this.animSteps);
					this.zoom -= this.zoomStep;
					this.zoomStep = (this.zoom / this.animSteps);
					this.offsetX += this.slideStep;
					return;
				}
				// Closing ends by deactivating the panel and releasing the blur.
				finishAnimation();
				return;
			case 3:
				// Particles move only while the panel is shown.
				if (this.weatherParticles != null) {
					this.weatherParticles.update();
				}
				break;
			}
		}
	}

	/**
	 * Reads this element's UI description JSON, then loads the background, divider and icon
	 * textures from ui_mdpi or ui_hdpi by screen width. Errors go to the file listener:
	 * SceneFallbackException as filenotfound, ImageNotFoundException as sdcardisnotready and other
	 * IOException as unkownerror; anything else is only logged. The stream is closed in every
	 * case.
	 */
	@Override
	public final void onGlPrepare(GL10 gl10) {
		DataInputStream input = null;
		try {
			Context context = AppConfig.context;
			input = SceneLoader.loadScript(context, getFileName());
			String json = input.readUTF();
			if (json != null) {
				this.weatherBean = new Gson().fromJson(json, WeatherUiV3Bean.class);
				bindBean(this.weatherBean);
				if (this.weatherBackground != null) {
					this.weatherBackground.setPaused(this.weatherBean.isGoneWeather());
				}
				String uiFolder = "ui_mdpi/";
				if (AppConfig.screenWidth > 480) {
					uiFolder = "ui_hdpi/";
				}
				this.backgroundTexture = BitmapLoader.loadResourceTexture("ui_bg_v3_1.9.png", R.drawable.ui_bg_v3_1);
				this.lineTexture = BitmapLoader.getTexture(uiFolder + "uiline_v3.png");
				this.changeCityIcon = BitmapLoader.getTexture(uiFolder + "ui_changecity.png");
				this.cityTexture = BitmapLoader.getTexture(uiFolder + "ui_twc.png");
				// Uploading needs a GL context, so with a null gl10 the textures are only loaded.
				if (gl10 != null) {
					this.backgroundTexture.uploadTexture(gl10);
					this.lineTexture.uploadTexture(gl10);
					this.changeCityIcon.uploadTexture(gl10);
				}
				// On first preparation weatherIndex is still -1, so this only records day or
				// night; refreshWeather below sets the index, which loads the sprite and effects.
				setWeatherState(isDaytime() ? (byte) 1 : (byte) 2);
				// Data errors here are logged without a load error reaching the listener.
				try {
					refreshWeather();
					loadForecast();
				} catch (Exception e) {
					Logger.logException(e);
					e.printStackTrace();
				}
			}
		} catch (SceneFallbackException e) {
			Logger.logException(e);
			if (getFileListener() != null) {
				ErrorListener listener = getFileListener();
				listener.onError(LoadError.filenotfound, this);
			}
		} catch (ImageNotFoundException e) {
			Logger.logException(e);
			if (getFileListener() != null) {
				ErrorListener listener = getFileListener();
				listener.onError(LoadError.sdcardisnotready, this);
			}
		} catch (IOException e) {
			Logger.logException(e);
			if (getFileListener() != null) {
				ErrorListener listener = getFileListener();
				listener.onError(LoadError.unkownerror, this);
			}
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			if (input != null)
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * The background effect draws every frame; the panel draws only while active and animState is
	 * not 0.
	 */
	@Override
	public final void onGlDraw(GL10 gl10, SpriteRenderer spriteRenderer) {
		if (weatherBackground != null) {
			weatherBackground.onGlDraw(gl10, spriteRenderer);
		}
		if (active) {
			byte b = this.animState;
			try {
				if (b != 0) {
					if (this.blurPending) {
						try {
							// On the first frame after startAnimation, reads the current frame's
							// pixels, sized GlVertexUtils.clipLeft by clipTop, and submits a blur
							// task named weathergauss. The frame continues without the blurred
							// image.
							if (blurInit) {
								blurInit = false;
								blurAlpha = 0.0F;
								short surfaceWidth = GlVertexUtils.clipLeft;
								short surfaceHeight = GlVertexUtils.clipTop;
								int[] pixels = ScreenCapture.readPixels(surfaceWidth, surfaceHeight, gl10);
								short blurWidth = GlVertexUtils.clipLeft;
								short blurHeight = GlVertexUtils.clipTop;
								if (pixels != null && AppConfig.taskPool != null) {
									SceneBlurCallback blurCallback = new SceneBlurCallback(this, pixels, blurWidth, blurHeight);
									gaussTexture = AppConfig.taskPool.submit(null, "weathergauss", blurCallback);
								}
							}
							// Once blurTexture is set, it is uploaded without mipmaps on first use
							// and stretched over the screen plus the status bar.
							if (blurTexture != null) {
								if (!blurTexture.hasTexture()) {
									blurTexture.uploadTextureNoMipmap(gl10);
								}
								spriteRenderer.drawImage(gl10, blurTexture, 0.0F, 0.0F, AppConfig.screenWidth, AppConfig.screenHeight
										+ AppConfig.statusBarHeight);
							}
							// The dim overlay fades in by 0.05 per frame, reaching its 0.5 cap
							// after 10 frames, and it is drawn even before the blur arrives.
							if (blurAlpha < 0.5F) {
								blurAlpha += 0.05F;
								if (blurAlpha > 0.5F) {
									blurAlpha = 0.5F;
								}
							}
							spriteRenderer.setBlackAlpha(blurAlpha);
							spriteRenderer.drawCurrentColorRect(gl10, 0.0F, AppConfig.screenWidth, -AppConfig.statusBarHeight, AppConfig.screenHeight
									+ AppConfig.statusBarHeight);
						} catch (Exception e) {
						}
					}
					switch (this.animState) {
					case 1:
					case 2:
						// Opening and closing translate everything by offsetX and draw the
						// background with zoom. The translation is undone afterwards so later
						// draws are not shifted.
						spriteRenderer.translate(offsetX, 0.0F);
						spriteRenderer.drawSprite(gl10, backgroundTexture, getLeft(), getTop(), getWidth(), getHeight(), zoom);
						// Effects are clipped 7 px inside the panel edge, and the scissor is
						// turned off before the text so labels are not clipped.
						spriteRenderer.setClipRect(gl10, getLeft() + 7.0F, getTop() + 7.0F, getWidth() - 14.0F, getHeight() - 14.0F);
						drawEffects(gl10, spriteRenderer);
						SpriteRenderer.disableScissor(gl10);
						drawContent(gl10, spriteRenderer);
						spriteRenderer.translate(-offsetX, 0.0F);
						break;
					case 3:
					case 4:
						spriteRenderer.drawSprite(gl10, backgroundTexture, getLeft(), getTop(), getWidth(), getHeight());
						spriteRenderer.setClipRect(gl10, getLeft() + 7.0F, getTop() + 7.0F, getWidth() - 14.0F, getHeight() - 14.0F);
						drawEffects(gl10, spriteRenderer);
						SpriteRenderer.disableScissor(gl10);
						drawContent(gl10, spriteRenderer);
						break;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the panel from half its width off-center: at scale 1 with left true, the offset starts
	 * at left + 228 and moves by -45.6 per tick. It also clears the old blur state, runs any
	 * deferred reloads and re-checks day or night.
	 */
	public final void startAnimation(boolean left) {
		blurPending = true;
		blurInit = true;
		blurAlpha = 0.0F;
		blurFrames = 0;
		blurLoaded = false;
		if (blurTexture != null) {
			blurTexture.release();
			blurTexture = null;
		}
		slideLeft = left;
		active = true;
		animState = 1;
		animSteps = 5;
		animScale = 0.0F;
		zoom = 0.0F;
		if (slideLeft) {
			offsetX = (getLeft() + getWidth() / 2.0F);
			slideStep = (-getWidth() / 2.0F / animSteps);
		} else {
			offsetX = (getLeft() - getWidth() / 2.0F);
			slideStep = (getWidth() / 2.0F / animSteps);
		}
		if (refreshPending) {
			refreshPending = false;
			refreshWeather();
		}
		if (forecastPending) {
			forecastPending = false;
			loadForecast();
		}
		if (weatherBean != null) {
			setWeatherState(!isDaytime() ? (byte) 2 : (byte) 1);
		}
	}

	/**
	 * Back is consumed while the panel is active so super never sees it; onKeyUp starts the
	 * closing.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		int key = event.getKeyCode();
		return (key == KeyEvent.KEYCODE_BACK && active) || super.onKeyDown(keyCode, event);
	}

	@Override
	public final void load() {
		if (weatherBean != null) {
			setWeatherState(isDaytime() ? (byte) 1 : (byte) 2);
		}
	}

	/**
	 * Acts only while shown (state 3), and then consumes every event; otherwise it returns false.
	 */
	@Override
	public final boolean onTouchEvent(TouchEvent event) {
		boolean fullscreenConsume;
		if (active && this.animState == 3) {
			// bounds is refreshed from the current position before the hit test.
			bounds.left = getLeft();
			bounds.right = getRight();
			bounds.top = getTop();
			bounds.bottom = getBottom();
			float touchX = event.getPoint().x;
			float touchY = event.getPoint().y;
			if (event.isPressed()) {
				// A press outside the panel starts closing.
				if (!bounds.contains(touchX, touchY)) {
					resetAnimation();
					return true;
				}
				// The change-city hit box is the drawn icon widened 10 px on each side, 30 base
				// units above and 20 below, and shifted down by statusBarHeight, unlike the bounds
				// test.
				RectF cityPickerRect = new RectF(changeCityRect.left - 10.0F, changeCityRect.top - 30.0F * AppConfig.scale + AppConfig.statusBarHeight, changeCityRect.right + 10.0F, changeCityRect.bottom + 20.0F
						* AppConfig.scale + AppConfig.statusBarHeight);
				if (cityPickerRect.contains(touchX, touchY)) {
					if (AppConfig.intentSender != null) {
						AppConfig.intentSender.openCityPicker();
					}
					return true;
				}
				// The feedback icon's hit box follows the same spot and liveMissing shift as its
				// drawing in drawContent.
				RectF hitRect = changeCityHitRect;
				float hitLeft = getLeft() + twcX;
				float hitTop = getTop() + twcY;
				float missOffset = 0.0F;
				if (liveMissing) {
					missOffset = liveMissOffsetY;
				}
				hitRect.offsetTo(hitLeft, hitTop + missOffset);
				if (changeCityHitRect.contains(touchX, touchY)) {
					if (AppConfig.intentSender != null) {
						// Feedback opens only when a network is available; otherwise a toast is
						// shown.
						if (NetworkUtils.isNetworkAvailable(AppConfig.context)) {
							AppConfig.intentSender.openFeedback();
						} else {
							DialogUtils.showToast(AppConfig.context, R.string.tip_feedback_notopen);
						}
					}
					return true;
				}
			}
			fullscreenConsume = true;
		} else {
			fullscreenConsume = false;
		}
		return fullscreenConsume;
	}

	/**
	 * Marks both reloads pending and re-uploads the sprite and the textures held here to the new
	 * surface; exceptions are ignored.
	 */
	@Override
	public final void onGlSurfaceChanged(GL10 gl10) {
		try {
			refreshPending = true;
			forecastPending = true;
			if (weatherBackground != null) {
				weatherBackground.onGlSurfaceChanged(gl10);
			}
			if (weatherEffect != null) {
				SceneLoader.uploadSprite(gl10, weatherEffect);
			}
			if (lineTexture != null) {
				SceneLoader.uploadTexture(gl10, lineTexture);
			}
			if (backgroundTexture != null) {
				SceneLoader.uploadTexture(gl10, backgroundTexture);
			}
			if (changeCityIcon != null) {
				SceneLoader.uploadTexture(gl10, changeCityIcon);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Back while shown starts closing and is consumed; otherwise super decides.
	 */
	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		int key = event.getKeyCode();
		if(key == KeyEvent.KEYCODE_BACK){
				if(active && animState == 3){
						resetAnimation();
						return true;
				}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public final void onRelease() {
	}

	/**
	 * Runs deferred reloads before forwarding the detach to the background effect.
	 */
	@Override
	public final void onDetach() {
		if (refreshPending) {
			refreshPending = false;
			refreshWeather();
		}
		if (forecastPending) {
			forecastPending = false;
			loadForecast();
		}
		if (weatherBackground != null) {
			weatherBackground.onDetach();
		}
	}

	@Override
	public final void release() {
		super.release();
	}

	/**
	 * Drops all labels and forecast rows, which stay empty until refreshWeather and loadForecast
	 * run again.
	 */
	@Override
	public final void onShow() {
		super.onShow();
		releaseViews();
		releaseForecast();
	}

	/**
	 * Releases every texture, label, effect and blur resource and unregisters the receiver. An
	 * exception from unregistering is caught on its own; any other exception skips the remaining
	 * steps.
	 */
	@Override
	public final void reset() {
		try {
			releaseForecast();
			if (lineTexture != null) {
				lineTexture.release();
			}
			lineTexture = null;
			if (changeCityIcon != null) {
				changeCityIcon.release();
				changeCityIcon = null;
			}
			if (cityTexture != null) {
				cityTexture.release();
				cityTexture = null;
			}
			if (backgroundTexture != null) {
				backgroundTexture.release();
			}
			backgroundTexture = null;
			releaseViews();
			this.titlePaint = null;
			this.datePaint = null;
			this.smallPaint = null;
			super.reset();
			try {
				AppConfig.context.unregisterReceiver(this.weatherReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.weatherBean = null;
			if (this.weatherBackground != null) {
				this.weatherBackground.reset();
			}
			this.weatherBackground = null;
			if (weatherParticles != null) {
				weatherParticles.release();
				weatherParticles = null;
			}
			if (weatherEffect != null) {
				weatherEffect.destroy();
				weatherEffect = null;
			}
			releaseGauss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
