package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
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

@SuppressLint("WrongCall") public final class WeatherWidget2 extends Element implements LoadListener {
	private WeatherUiV3Bean weatherBean;

	private int weatherIndex = -1;

	private FlashSprite weatherEffect;

	private WeatherEffect weatherParticles;

	byte weatherState = 0;

	private TextLabel aqiDetailText;

	private TextLabel windText;

	private TextLabel temperatureText;

	private TextLabel pmText;

	private TextureSprite changeCityIcon;

	private RectF changeCityRect;

	private RectF changeCityHitRect;

	private TextLabel dateText;

	private ArrayList<SceneItem> forecastItems;

	private TextLabel preMissText;

	private TextLabel liveMissText;

	private TextLabel aqiLevelText;

	private TextLabel cityText;

	private NinePatchSprite backgroundTexture;

	private float slideStep;

	private boolean blurPending;

	private boolean blurInit = true;

	private int blurFrames = 0;

	private boolean blurLoaded = false;

	private float blurAlpha;

	TextureSprite blurTexture;

	private boolean slideLeft;

	private float animScale;

	private float scaleStep;

	private float zoom;

	private float zoomStep;

	private float offsetX;

	private float drawWidth;

	private float drawHeight;

	private boolean active;

	private byte animSteps;

	byte animState;

	private TextureSprite lineTexture;

	private boolean liveMissing;

	private TextureSprite cityTexture;

	private EffectSprite weatherBackground;

	Runner gaussTexture;

	private float twcX;

	private float twcY;

	private float twcWidth;

	private float twcHeight;

	private int lineX;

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

	boolean refreshPending;

	boolean forecastPending;

	private float liveMissOffsetY;

	BroadcastReceiver weatherReceiver = new WeatherReceiver2(this);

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
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("com.brilezo.lock.object.livewether");
		localIntentFilter.addAction("com.brilezo.lock.object.prewether");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			AppConfig.context.registerReceiver(this.weatherReceiver, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			AppConfig.context.registerReceiver(this.weatherReceiver, localIntentFilter);
		}
		this.weatherBackground = new EffectSprite(id, this);
	}

	private void setWeatherIndex(int paramInt) {
		if (weatherIndex != paramInt) {
			weatherIndex = paramInt;
			try {
				if (weatherBean != null) {
					if (weatherEffect != null) {
						weatherEffect.destroy();
						weatherEffect = null;
					}
					if (isDaytime()) {
						weatherEffect = loadSprite(weatherBean.getWeatherMorningFileName()[paramInt]);
						if (weatherBackground != null) {
							weatherBackground.switchEffect(weatherBean.getBootWeatherMorningFileName()[paramInt],
									weatherBean.getBootWeatherEffectPath()[paramInt], paramInt);
						}
					} else {
						weatherEffect = loadSprite(weatherBean.getWeatherNightFileName()[paramInt]);
						if (weatherBackground != null) {
							weatherBackground.switchEffect(weatherBean.getBootWeatherNightFileName()[paramInt],
									weatherBean.getBootWeatherEffectPath()[paramInt], paramInt);
						}
					}
				}
				switch (paramInt) {
				case 3:
				case 4:
					if (weatherParticles != null) {
						weatherParticles.release();
						weatherParticles = null;
					}
					if (weatherBean != null) {
						TextureSprite localTextureSprite2 = loadImage(weatherBean.getWeatherEffect()[paramInt]);
						RainEffect localRainEffect = new RainEffect(localTextureSprite2);
						localTextureSprite2.release();
						float marginX = 180.0F * getScaleFactor();
						float marginY = 80.0F * getScaleFactor();
						localRainEffect.setArea(marginX + getLeft(), marginY + getTop(), (int) (getWidth() - marginX), (int) (getHeight() / 2.0F - marginY),
								60);
						localRainEffect.setParams(7.0F * getScaleFactor(), 2.0F * getScaleFactor(), -20.0F);
						localRainEffect.start();
						weatherParticles = localRainEffect;
					}
					break;
				case 5:
					if (weatherParticles != null) {
						weatherParticles.release();
						weatherParticles = null;
					}
					if (weatherBean != null) {
						TextureSprite localTextureSprite1 = loadImage(this.weatherBean.getWeatherEffect()[paramInt]);
						RainEffect localRainEffect = new RainEffect(localTextureSprite1);
						localTextureSprite1.release();
						float marginX = 180.0F * getScaleFactor();
						float marginY = 80.0F * getScaleFactor();
						localRainEffect.setArea(marginX + getLeft(), marginY + getTop(), (int) (getWidth() - marginX), (int) (getHeight() / 2.0F - marginY),
								80);
						localRainEffect.setParams(6.0F * getScaleFactor(), 3.0F * getScaleFactor(), 0.0F);
						localRainEffect.start();
						weatherParticles = localRainEffect;
					}
					break;
				case 6:
					if (weatherParticles != null) {
						weatherParticles.release();
						weatherParticles = null;
					}
					if (weatherBean != null) {
						TextureSprite localTextureSprite = loadImage(weatherBean.getWeatherEffect()[paramInt]);
						SnowEffect localSnowEffect = new SnowEffect(localTextureSprite);
						localTextureSprite.release();
						float marginX = 180.0F * getScaleFactor();
						float marginY = 80.0F * getScaleFactor();
						localSnowEffect.setArea(marginX + getLeft(), marginY + getTop(), (int) (getWidth() - marginX), (int) (getHeight() / 2.0F - marginY),
								45);
						localSnowEffect.setParams(0.8F * getScaleFactor(), 0.8F * getScaleFactor(), 4.0F);
						localSnowEffect.start();
						weatherParticles = localSnowEffect;
					}
					break;
				case 7:
					if (weatherParticles != null) {
						weatherParticles.release();
						weatherParticles = null;
					}
					if (weatherBean != null) {
						TextureSprite localTextureSprite = loadImage(this.weatherBean.getWeatherEffect()[paramInt]);
						SnowEffect localSnowEffect = new SnowEffect(localTextureSprite);
						localTextureSprite.release();
						float marginX = 180.0F * getScaleFactor();
						float marginY = 80.0F * getScaleFactor();
						localSnowEffect.setArea(marginX + getLeft(), marginY + getTop(), (int) (getWidth() - marginX), (int) (getHeight() / 2.0F - marginY),
								100);
						localSnowEffect.setParams(getScaleFactor(), getScaleFactor(), 6.0F);
						localSnowEffect.start();
						weatherParticles = localSnowEffect;
					}
					break;
				default:
					if (weatherParticles != null) {
						weatherParticles.release();
						weatherParticles = null;
					}
				}
				return;
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}
	}

	private void setWeatherState(byte paramByte) {
		if (weatherState != paramByte) {
			weatherState = paramByte;
			if (weatherBean != null && this.weatherIndex >= 0) {
				if (weatherEffect != null) {
					weatherEffect.destroy();
					weatherEffect = null;
				}
				if (paramByte == 1) {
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
		} catch (Exception localException) {
		}
	}

	@SuppressLint("WrongCall") private void drawContent(GL10 gl10, SpriteRenderer spriteRenderer) {
		float f = getTop() + this.liveTextTopMargin;
		float left = getLeft() + this.leftMargin;
		if (this.cityText != null) {
			this.cityText.draw(gl10, spriteRenderer, left, f);
			this.changeCityRect.offsetTo(cityText.getWidth() + left + 10.0F, f - changeCityRect.height() + cityText.getHeight() - 4.0F * getScaleFactor());
			f += this.cityText.getHeight() + this.cityGap;
		}
		if (this.changeCityIcon != null) {
			spriteRenderer.drawImage(gl10, this.changeCityIcon, this.changeCityRect);
		}
		if (this.cityTexture != null) {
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
			float missY = liveMissText.getHeight() + f;
			liveMissText.draw(gl10, spriteRenderer, left, missY);
			f = missY + (liveMissText.getHeight() << 1);
		}
		if (lineTexture != null) {
			int width_ = AppConfig.screenWidth <= 480 ? 2 : 3;
			spriteRenderer.drawImage(gl10, lineTexture, this.lineX, f, this.lineWidth, width_);
			f += width_;
		}
		if (preMissText != null) {
			f += preMissText.getHeight();
			preMissText.draw(gl10, spriteRenderer, left, f);
			f += preMissText.getHeight();
		}
		if (forecastItems != null) {
			Iterator<SceneItem> localIterator = forecastItems.iterator();
			while (localIterator.hasNext()) {
				SceneItem localSceneItem = localIterator.next();
				if (localSceneItem.visible) {
					localSceneItem.primaryEntity.draw(gl10, spriteRenderer, localSceneItem.owner.getLeft() + localSceneItem.owner.leftGap,
							localSceneItem.scale + f + (localSceneItem.owner.forecastItemHeight - localSceneItem.primaryEntity.getHeight()) / 2);
					if (localSceneItem.sprite != null) {
						spriteRenderer.drawImage(gl10, localSceneItem.sprite, localSceneItem.owner.getLeft() + localSceneItem.owner.leftGap
								+ localSceneItem.owner.weatherGap, localSceneItem.scale + f
								+ (localSceneItem.owner.forecastItemHeight - localSceneItem.owner.iconHeight) / 2, localSceneItem.owner.iconWidth,
								localSceneItem.owner.iconHeight);
					}
					localSceneItem.secondaryEntity.draw(
							gl10,
							spriteRenderer,
							localSceneItem.owner.getRight() - localSceneItem.owner.rightGap
									- localSceneItem.secondaryEntity.getWidth(),
							localSceneItem.scale + f + (localSceneItem.owner.forecastItemHeight - localSceneItem.secondaryEntity.getHeight()) / 2);
				}
			}
		}
	}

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

	private void finishAnimation() {
		active = false;
		releaseGauss();
	}

	private void releaseForecast() {
		if (forecastItems != null) {
			Iterator<SceneItem> localIterator = forecastItems.iterator();
			while (localIterator.hasNext()) {
				SceneItem localSceneItem = localIterator.next();
				if (localSceneItem.primaryEntity != null) {
					localSceneItem.primaryEntity.release();
				}
				if (localSceneItem.secondaryEntity != null) {
					localSceneItem.secondaryEntity.release();
				}
				if (localSceneItem.sprite != null) {
					localSceneItem.sprite.release();
				}
				localSceneItem.sprite = null;
				localSceneItem.secondaryEntity = null;
				localSceneItem.primaryEntity = null;
			}
			this.forecastItems.clear();
			this.forecastItems = null;
		}
		if (this.preMissText != null) {
			this.preMissText.release();
			this.preMissText = null;
		}
	}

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

	final void loadForecast() {
		WeatherStore localWeatherStore = new WeatherStore(AppConfig.context);
		String str = localWeatherStore.getWindInfo();
		localWeatherStore.close();
		if (this.preMissText != null) {
			this.preMissText.release();
		}
		this.preMissText = null;
		if (this.forecastItems != null) {
			releaseForecast();
		}
		WeatherPrediction localObject = null;
		if (!TextUtils.isEmpty(str)) {
			localObject = new Gson().fromJson(str, WeatherPrediction.class);
		}
		if (localObject == null) {
			showPreWeatherMiss();
			return;
		}
		Time localTime1 = new Time();
		localTime1.setToNow();
		int currentDay = localTime1.weekDay;
		long longDate = Long.parseLong(localObject.getDate());
		Time localTime2 = new Time();
		localTime2.set(longDate);
		int k = localTime1.yearDay - localTime2.yearDay;
		// the forecast covers six days; a negative difference means the year has wrapped
		if (!(k >= 0 && k < 6 || (k < 0 && k + 365 < 6))) {
			if (forecastItems != null) {
				Iterator<SceneItem> localIterator = forecastItems.iterator();
				while (localIterator.hasNext()) {
					localIterator.next().visible = false;
				}
			}
			showPreWeatherMiss();
			return;
		}
		String[] array = AppConfig.context.getResources().getStringArray(R.array.brilezo_weather_week);
		if (this.forecastItems == null) {
			this.forecastItems = new ArrayList<SceneItem>();
		}
		int m = 0;
		if (TextUtil.isNumeric(localObject.getWeek())) {
			m = Integer.parseInt(localObject.getWeek());
		}
		String[] arrayOfString = localObject.getTemp();
		boolean bool = PrefsUtil.isCelsius(AppConfig.context);
		String celsiusUnit = AppUtils.getStringSafe(AppConfig.context, R.string.duc);
		String fahrenheitUnit = AppUtils.getStringSafe(AppConfig.context, R.string.duf);
		byte b = 0;
		while (b < 6) {
			int n = b << 1;
			int iconIndex;
			String weatherCode = localObject.getWeatherCode()[(n + 0)];
			if (TextUtil.isNumeric(weatherCode)) {
				iconIndex = TaskScheduler.mapWeatherCodeToIcon(Integer.parseInt(weatherCode));
			} else {
				iconIndex = -1;
			}
			String tempRange = "";
			if (arrayOfString != null && n + 1 < arrayOfString.length && 12 == arrayOfString.length) {
				int firstTemp = TextUtil.parseIntOrZero(arrayOfString[n].trim());
				int secondTemp = TextUtil.parseIntOrZero(arrayOfString[(n + 1)].trim());
				int highTemp = Math.max(firstTemp, secondTemp);
				int lowTemp = Math.min(firstTemp, secondTemp);
				if (bool) {
					tempRange = (lowTemp + celsiusUnit) + " ~ " + (highTemp + celsiusUnit);
				} else {
					tempRange = (TaskScheduler.celsiusToFahrenheit(lowTemp) + fahrenheitUnit) + " ~ " + (TaskScheduler.celsiusToFahrenheit(highTemp) + fahrenheitUnit);
				}
			}
			SceneItem localSceneItem;
			if (b < this.forecastItems.size()) {
				localSceneItem = this.forecastItems.get(b);
			} else {
				localSceneItem = new SceneItem(this);
				this.forecastItems.add(localSceneItem);
			}
			if (currentDay == (m + b) % 7) {
				localSceneItem.setLabels(AppUtils.getStringSafe(AppConfig.context, R.string.brilezo_today), tempRange);
			} else {
				localSceneItem.setLabels(array[((m + b) % 7)], tempRange);
				localSceneItem.primaryEntity.getWidth();
			}
			if (iconIndex != localSceneItem.index) {
				if (localSceneItem.sprite != null) {
					localSceneItem.sprite.release();
				}
				localSceneItem.index = iconIndex;
				WeatherWidget2 owner = localSceneItem.owner;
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
				localSceneItem.sprite = icon;
			}
			localSceneItem.visible = true;
			localSceneItem.scale = (this.forecastItemHeight + this.forecastItemGap) * b + this.forecastTopMargin;
			b = (byte) (b + 1);
		}
	}

	void showPreWeatherMiss() {
		this.preMissText = new TextLabel();
		this.preMissText.setText(AppUtils.getStringSafe(AppConfig.context, R.string.brilezo_preweather_miss), this.smallPaint);
	}

	void showLiveWeatherMiss() {
		this.liveMissing = true;
		this.liveMissText = new TextLabel();
		this.liveMissText.setText(AppUtils.getStringSafe(AppConfig.context, R.string.brilezo_liveweather_miss), this.smallPaint);
	}

	final void refreshWeather() {
		int level = 0;
		int i1 = -1;
		WeatherStore localWeatherStore = new WeatherStore(AppConfig.context);
		long longDate = localWeatherStore.getUpdateTime();
		if (this.cityText == null) {
			this.cityText = new TextLabel();
		}
		this.cityText.setText(PrefsUtil.getCityName(AppConfig.context), this.titlePaint);
		if (this.dateText == null) {
			this.dateText = new TextLabel();
		}
		SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(AppConfig.context.getString(R.string.brilezo_form_monther));
		Date localDate = new Date();
		String str1 = localSimpleDateFormat.format(localDate);
		String str2 = new SimpleDateFormat("EEEE").format(localDate);
		this.dateText.setText(str1 + " - " + str2, this.datePaint);
		if (liveMissText != null) {
			liveMissText.release();
		}
		liveMissText = null;
		String liveText = localWeatherStore.getCondition() + " " + localWeatherStore.getCity();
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
			setWeatherIndex(localWeatherStore.getWeatherId());
			if (temperatureText == null) {
				temperatureText = new TextLabel();
			}
			temperatureText.setText(liveText, this.smallPaint);
			if (windText == null) {
				windText = new TextLabel();
			}
			windText.setText(localWeatherStore.getVisibility() + "  " + localWeatherStore.getUvIndex(), this.smallPaint);
			int i = TextUtil.parseIntOrNegative(localWeatherStore.getPressure());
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
				String str6 = AppUtils.getStringSafe(AppConfig.context, R.string.brilezo_pm);
				if (pmText == null) {
					pmText = new TextLabel();
				}
				pmText.setText(str6 + localWeatherStore.getPressure(), this.smallPaint);
				if (aqiLevelText == null) {
					aqiLevelText = new TextLabel();
				}
				String[] levelNames = AppConfig.context.getResources().getStringArray(R.array.brilezo_weather_aql);
				int[] levelColors = AppConfig.context.getResources().getIntArray(R.array.brilezo_weather_aql_color);
				aqiLevelText.setText(" " + levelNames[level] + " ", levelColors[level],
						level < 3 ? -16777216 : i1, 16.0F * getScaleFactor());
				if (this.aqiDetailText == null) {
					this.aqiDetailText = new TextLabel();
				}
				this.aqiDetailText.setText(localWeatherStore.getHumidity(), this.smallPaint, this.lineWidth);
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
			String json = localWeatherStore.getWindInfo();
			WeatherPrediction localObject1;
			if (TextUtils.isEmpty(json)) {
				localObject1 = null;
			} else {
				localObject1 = new Gson().fromJson(json, WeatherPrediction.class);
			}
			if (localObject1 == null) {
				showLiveWeatherMiss();
				return;
			}
			Time localTime1 = new Time();
			localTime1.setToNow();
			long longDate1 = Long.parseLong(localObject1.getDate());
			Time localTime2 = new Time();
			localTime2.set(longDate1);
			int i = localTime1.yearDay - localTime2.yearDay;
			boolean bool = PrefsUtil.isCelsius(AppConfig.context);
			String celsiusUnit = AppUtils.getStringSafe(AppConfig.context, R.string.duc);
			String fahrenheitUnit = AppUtils.getStringSafe(AppConfig.context, R.string.duf);
			// the forecast covers six days; a negative difference means the year has wrapped
			if (i < 0 || i >= 6) {
				if (i >= 0) {
					showLiveWeatherMiss();
					localWeatherStore.close();
					return;
				}
				i += 365;
				if (i >= 6) {
					showLiveWeatherMiss();
					localWeatherStore.close();
					return;
				}
			}
			int m = (i << 1) + 0;
			String code = localObject1.getWeatherCode()[m];
			setWeatherIndex(TextUtil.isNumeric(code) ? TaskScheduler.mapWeatherCodeToIcon(Integer.parseInt(code)) : i1);
			String[] tempArray = localObject1.getTemp();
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
			tempArray = localObject1.getWind();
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
		localWeatherStore.close();
	}

	private static boolean isDaytime() {
		Time localTime = new Time();
		localTime.setToNow();
		return (localTime.hour >= 6) && (localTime.hour <= 17);
	}

	static boolean markRefreshPending(WeatherWidget2 weatherWidget) {
		weatherWidget.refreshPending = true;
		return true;
	}

	static boolean markForecastPending(WeatherWidget2 weatherWidget) {
		weatherWidget.forecastPending = true;
		return true;
	}

	static Runner clearGaussTexture(WeatherWidget2 weatherWidget) {
		weatherWidget.gaussTexture = null;
		return null;
	}

	@Override
	public final void onAttached() {
		try {
			if (weatherBackground != null) {
				weatherBackground.onAttached();
			}
			finishAnimation();
		} catch (Exception localException) {
		}
	}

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
				finishAnimation();
				return;
			case 3:
				if (this.weatherParticles != null) {
					this.weatherParticles.update();
				}
				break;
			}
		}
	}

	@Override
	public final void onGlPrepare(GL10 gl10) {
		DataInputStream localDataInputStream1 = null;
		try {
			Context context = AppConfig.context;
			getResourceType();
			localDataInputStream1 = SceneLoader.loadScript(context, getFileName());
			String str1 = localDataInputStream1.readUTF();
			if (str1 != null) {
				this.weatherBean = new Gson().fromJson(str1, WeatherUiV3Bean.class);
				bindBean(this.weatherBean);
				if (this.weatherBackground != null) {
					this.weatherBackground.setPaused(this.weatherBean.isGoneWeather());
				}
				String str2 = "ui_mdpi/";
				if (AppConfig.screenWidth > 480) {
					str2 = "ui_hdpi/";
				}
				this.backgroundTexture = BitmapLoader.loadResourceTexture("ui_bg_v3_1.9.png", R.drawable.ui_bg_v3_1);
				this.lineTexture = BitmapLoader.getTexture(str2 + "uiline_v3.png");
				this.changeCityIcon = BitmapLoader.getTexture(str2 + "ui_changecity.png");
				this.cityTexture = BitmapLoader.getTexture(str2 + "ui_twc.png");
				if (gl10 != null) {
					this.backgroundTexture.uploadTexture(gl10);
					this.lineTexture.uploadTexture(gl10);
					this.changeCityIcon.uploadTexture(gl10);
				}
				setWeatherState(isDaytime() ? (byte) 1 : (byte) 2);
				try {
					refreshWeather();
					loadForecast();
				} catch (Exception localException) {
					Logger.logException(localException);
					localException.printStackTrace();
				}
			}
		} catch (SceneFallbackException localFallbackException) {
			Logger.logException(localFallbackException);
			if (getFileListener() != null) {
				ErrorListener localErrorListener1 = getFileListener();
				ResourceType scriptType = ResourceType.scriptefile;
				String str3 = getFileName();
				localErrorListener1.onError(LoadError.filenotfound, this);
			}
		} catch (ImageNotFoundException localImageNotFoundException) {
			Logger.logException(localImageNotFoundException);
			if (getFileListener() != null) {
				ErrorListener localErrorListener1 = getFileListener();
				ResourceType scriptType = ResourceType.scriptefile;
				String str4 = getFileName();
				localErrorListener1.onError(LoadError.sdcardisnotready, this);
			}
		} catch (IOException localIOException) {
			Logger.logException(localIOException);
			if (getFileListener() != null) {
				ErrorListener localErrorListener1 = getFileListener();
				ResourceType scriptType = ResourceType.scriptefile;
				String str5 = getFileName();
				localErrorListener1.onError(LoadError.unkownerror, this);
			}
		} catch (Exception localException) {
			Logger.logException(localException);
		} finally {
			if (localDataInputStream1 != null)
				try {
					localDataInputStream1.close();
				} catch (IOException localIOException) {
					localIOException.printStackTrace();
				}
		}
	}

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
							if (blurInit) {
								blurInit = false;
								blurAlpha = 0.0F;
								short surfaceWidth = GlVertexUtils.clipLeft;
								short surfaceHeight = GlVertexUtils.clipTop;
								int[] arrayOfInt = ScreenCapture.readPixels(surfaceWidth, surfaceHeight, gl10);
								short blurWidth = GlVertexUtils.clipLeft;
								short blurHeight = GlVertexUtils.clipTop;
								if (arrayOfInt != null && AppConfig.taskPool != null) {
									SceneBlurCallback blurCallback = new SceneBlurCallback(this, arrayOfInt, blurWidth, blurHeight);
									gaussTexture = AppConfig.taskPool.submit(null, "weathergauss", blurCallback);
								}
							}
							if (blurTexture != null) {
								if (!blurTexture.hasTexture()) {
									blurTexture.uploadTextureNoMipmap(gl10);
								}
								spriteRenderer.drawImage(gl10, blurTexture, 0.0F, 0.0F, AppConfig.screenWidth, AppConfig.screenHeight
										+ AppConfig.statusBarHeight);
							}
							if (blurAlpha < 0.5F) {
								blurAlpha += 0.05F;
								if (blurAlpha > 0.5F) {
									blurAlpha = 0.5F;
								}
							}
							spriteRenderer.setBlackAlpha(blurAlpha);
							spriteRenderer.drawCurrentColorRect(gl10, 0.0F, AppConfig.screenWidth, -AppConfig.statusBarHeight, AppConfig.screenHeight
									+ AppConfig.statusBarHeight);
						} catch (Exception localException) {
						}
					}
					switch (this.animState) {
					case 1:
					case 2:
						spriteRenderer.translate(offsetX, 0.0F);
						spriteRenderer.drawSprite(gl10, backgroundTexture, getLeft(), getTop(), getWidth(), getHeight(), zoom);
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
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}
	}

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

	@Override
	public final boolean onKeyDown(int paramInt, KeyEvent event) {
		int key = event.getKeyCode();
		return (key == KeyEvent.KEYCODE_BACK && active) || super.onKeyDown(paramInt, event);
	}

	@Override
	public final void load() {
		if (weatherBean != null) {
			setWeatherState(isDaytime() ? (byte) 1 : (byte) 2);
		}
	}

	@Override
	public final boolean onTouchEvent(TouchEvent paramTouchEvent) {
		boolean fullscreenConsume;
		if (active && this.animState == 3) {
			bounds.left = getLeft();
			bounds.right = getRight();
			bounds.top = getTop();
			bounds.bottom = getBottom();
			float touchX = paramTouchEvent.getPoint().x;
			float touchY = paramTouchEvent.getPoint().y;
			if (paramTouchEvent.isPressed()) {
				if (!bounds.contains(touchX, touchY)) {
					resetAnimation();
					return true;
				}
				RectF localRectF = new RectF(changeCityRect.left - 10.0F, changeCityRect.top - 30.0F * AppConfig.scale + AppConfig.statusBarHeight, changeCityRect.right + 10.0F, changeCityRect.bottom + 20.0F
						* AppConfig.scale + AppConfig.statusBarHeight);
				if (localRectF.contains(touchX, touchY)) {
					if (AppConfig.intentSender != null) {
						AppConfig.intentSender.openCityPicker();
					}
					return true;
				}
				RectF localRectF2 = changeCityHitRect;
				float hitLeft = getLeft() + twcX;
				float hitTop = getTop() + twcY;
				float missOffset = 0.0F;
				if (liveMissing) {
					missOffset = liveMissOffsetY;
				}
				localRectF2.offsetTo(hitLeft, hitTop + missOffset);
				if (changeCityHitRect.contains(touchX, touchY)) {
					if (AppConfig.intentSender != null) {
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
		} catch (Exception localException) {
		}
	}

	@Override
	public final boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent) {
		int key = paramKeyEvent.getKeyCode();
		if(key == KeyEvent.KEYCODE_BACK){
				if(active && animState == 3){
						resetAnimation();
						return true;
				}
		}
		return super.onKeyUp(paramInt, paramKeyEvent);
	}

	@Override
	public final void onRelease() {
	}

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

	@Override
	public final void onShow() {
		super.onShow();
		releaseViews();
		releaseForecast();
	}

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
			} catch (Exception localException) {
				localException.printStackTrace();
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
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
