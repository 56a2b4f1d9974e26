/*
 * Shows a pop-up weather panel on a GL scene. It draws a zooming nine-patch background over a
 * dimmed, blurred screenshot, a weather animation with rain or snow particles, the city, date,
 * live conditions and air quality, and six forecast rows. loadLiveWeather and loadForecast read
 * WeatherStore, parse the JSON with Gson and rebuild the TextLabels and rows. loadEffect and
 * setTimeMode swap the animation and background when the weather index or the day/night mode
 * changes. activate starts the show animation, onInit steps the state machine each frame (SHOW to
 * FLOATWIN, HIDE to stopped), and onGlDraw paints by state. Dirty flags set in onGlSurfaceChanged
 * make the next activate or onDetach reload the data, and reset frees every texture and
 * unregisters the receiver.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.text.format.DateUtils;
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
import com.brilezo.lock.image.ScreenCapture;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.object.listener.LoadListener;
import com.brilezo.lock.object.json.WeatherUiV3Bean;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.ErrorListener;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.storage.WeatherStore;
import com.brilezo.lock.task.Runner;
import com.brilezo.lock.task2.TaskScheduler;
import com.brilezo.lock.task2.particle.RainEffect;
import com.brilezo.lock.task2.particle.SnowEffect;
import com.brilezo.lock.task2.particle.WeatherEffect;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.util.Logger;
import com.brilezo.lock.util.TextUtil;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.settings.function.DialogUtils;
import com.telmerex.module.weather.dtd.v2json.WeatherPrediction;

import java.io.DataInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.microedition.khronos.opengles.GL10;

/**
 * Textures, labels and effects held in the fields below are freed by reset, releaseTexts,
 * releaseForecast and releaseBlur; release only defers to the parent.
 */
@SuppressLint("WrongCall")
public final class WeatherWidget extends Element implements LoadListener {

	/**
	 * 背景纹理资源
	 */
	private NinePatchSprite backgroundTexture;

	/**
	 * 存储分割线资源
	 */
	private TextureSprite lineTexture;

	/**
	 * UI配置文件
	 */
	private WeatherUiV3Bean uiBean;

	/**
	 * 后台背景动画
	 */
	private EffectSprite weatherBackground;

	/**
	 * 天气粒子特效
	 */
	private WeatherEffect weatherParticles;

	/**
	 * 天气动画
	 */
	FlashSprite weatherEffectAnim;

	/**
	 * 是否要更新实时天气
	 */
	boolean liveDirty;

	/**
	 * 动画状态
	 * 浮动窗
	 */
	private static final byte STATUS_FLOATWIN = 3;

	/**
	 * 是否要更新预测天气
	 */
	boolean forecastDirty;

	/**
	 * 更换城市的点击区域
	 */
	private TextLabel changeCityText;

	/**
	 * 显示更换城市的图标
	 */
	private TextureSprite changeCityIcon;

	/**
	 * 高斯模糊背景图
	 */
	TextureSprite blurTexture;

	/**
	 * 是否支持高斯模糊效果
	 */
	private boolean blurEnabled;

	/**
	 * 是否需要截取屏幕生成高斯模糊背景
	 */
	private boolean blurPending = true;

	/**
	 * 当前渲染时高斯模糊的透明度
	 */
	private float blurAlpha;

	/**
	 * 高斯模糊的后台任务
	 */
	Runner blurTask;

	/**
	 * 动画已启动
	 */
	private boolean active;

	/**
	 * 动画状态
	 * 打开
	 */
	private static final byte STATUS_SHOW = 1;

	/**
	 * 动画状态
	 * 对话框
	 */
	private static final byte STATUS_DIALOG = 4;

	/**
	 * 当前状态的剩余帧数
	 */
	private byte frames;

	/**
	 * 当前渲染时高斯模糊的逻辑进度
	 */
	private int blurFrames = 0;

	/**
	 * 动画状态
	 * 关闭
	 */
	private static final byte STATUS_HIDE = 2;
	/**
	 * 当前动画状态
	 */
	byte state;

	/**
	 * X轴偏移量
	 */
	private float offsetX;

	/**
	 * Y轴偏移量
	 */
	private float offsetY;

	/**
	 * 图片的宽度
	 */
	private float drawWidth;

	/**
	 * 图片的高度
	 */
	private float drawHeight;

	/**
	 * 当前缩放比例
	 */
	private float scale;

	/**
	 * 缩放比例的递增量
	 */
	private float scaleStep;

	/**
	 * 图片显示的透明度
	 */
	private float alpha;

	/**
	 * 透明度的递增量
	 */
	private float yStep;

	/**
	 * 是否已加载高斯模糊背景
	 */
	private boolean blurLoaded = false;

	/**
	 * Number of frames in the show and hide animations. onInit counts frames down from this value
	 * and switches state once it drops below zero, so the zoom takes five drawn steps plus a final
	 * snap frame.
	 */
	final static byte FULL_FRAMES = 5;

	/**
	 * 预测天气项
	 */
	private ArrayList<WeatherSceneItem> forecastItems;

	/**
	 * 预知天气加载失败显示信息
	 */
	private TextLabel forecastMissText;

	//实时天气参数
	/**
	 * 城市
	 */
	private TextLabel cityText;

	/**
	 * 日期
	 */
	private TextLabel dateText;

	/**
	 * 温度
	 */
	private TextLabel temperatureText;

	/**
	 * 风力
	 */
	private TextLabel windText;

	/**
	 * PM值
	 */
	private TextLabel pmText;

	/**
	 * 空气质量等级
	 */
	private TextLabel aqlLevelText;

	/**
	 * PM下方的说明文字
	 */
	private TextLabel pmValueText;

	/**
	 * 实时天气加载失败显示信息
	 */
	private TextLabel liveMissText;

	/**
	 * 天气广播
	 */
	BroadcastReceiver weatherReceiver;
	/**
	 * 城市没有找到实时天气
	 */
	private boolean liveMissing;
	/**
	 * 城市画笔
	 */
	private Paint cityPaint;

	/**
	 * 日期画笔
	 */
	private Paint datePaint;

	/**
	 * 文字画笔
	 */
	Paint textPaint;

	/**
	 * 预测天气项左侧内边距
	 */
	private int leftPadding;

	/**
	 * 使用WeatherUiV3Bean的时间模式 白天
	 */
	private static final byte TIME_MODE_DAY = 1;

	/**
	 * 使用WeatherUiV3Bean的时间模式 晚上
	 */
	private static final byte TIME_MODE_NIGHT = 2;

	/**
	 * Side of the square feedback icon in design units; the constructor scales it and uses it for
	 * both width and height.
	 */
	private static final float FEEDBACK_WIDTH = 53f;

	/**
	 * 使用WeatherUiV3Bean的时间模式
	 */
	private byte timeMode = 0;

	/**
	 * 日期下方的间距
	 */
	private int liveTextTopMargin;

	/**
	 * 天气icon的水平偏移
	 */
	private int iconOffsetX;

	/**
	 * 预测天气项右侧内边距
	 */
	private int rightPadding;

	/**
	 * 预测天气项的高度
	 */
	private int forecastItemHeight;

	/**
	 * 上下预测天气项的间隔
	 */
	private int forecastItemGap;

	/**
	 * 分割线的宽度
	 */
	private int lineWidth;

	/**
	 * 分割线的左边距
	 */
	private int lineX;

	/**
	 * 预测天气icon的宽度
	 */
	private int forecastIconWidth;

	/**
	 * 预测天气icon的高度
	 */
	private int forecastIconHeight;

	/**
	 * 天气ICON索引
	 */
	private int weatherIndex = -1;

	/**
	 * 更换城市图标的区域
	 */
	private RectF changeCityRect;
	/**
	 * 预测天气列表顶部距离分割线的距离
	 */
	private int forecastTopMargin;

	/**
	 * 实时天气列表各条件之间的间距
	 */
	private int textGap;

	/**
	 * 实时天气列表顶部距离背景顶部的距离
	 */
	private int liveTopMargin;

	/**
	 * 日期与城市之间的间距
	 */
	private int dateGap;

	/**
	 * 城市左边距
	 */
	private int cityLeftMargin;

	/**
	 * Feedback icon position relative to the panel's top-left corner, shared by the drawing in
	 * onGlDraw and the hit test in onTouchEvent.
	 */
	private float feedbackOffsetX;
	private float feedbackOffsetY;
	private TextureSprite feedbackIcon;

	/**
	 * Fixes the panel at 456 by 690 design units, scaled and centred on screen, and converts every
	 * layout margin to pixels once. A later change of AppConfig.scale is therefore not picked up
	 * by this instance.
	 */
	public WeatherWidget(int id) {
		super(id);
		// The receiver holds this widget and is registered below for the live and forecast weather
		// actions.
		weatherReceiver = new PrewetherReceiver(this);
		cityPaint = createPaint(Color.WHITE, 32f, false, false);
		datePaint = createPaint(Color.WHITE, 24f, false, false);
		textPaint = createPaint(Color.WHITE, 18f, false, false);

		setEdit(false);
		setCanTouch(true);
		setCanMove(false);
		setScaleFactor(AppConfig.scale);
		setDensity(AppConfig.density);
		setLayer(9888025);
		setObjType(9014);

		// Example: with a scale factor of 1.5 the panel is 684 wide and 1035 tall, and left
		// becomes (screenWidth - 684) / 2.
		setHeight(690f * getScaleFactor());
		setWidth(456f * getScaleFactor());

		setLeft((AppConfig.screenWidth - getWidth()) / 2f);
		setTop((AppConfig.screenHeight - getHeight()) / 2f);
		//左侧内边距
		leftPadding = (int) (32f * getScaleFactor());
		//右侧内边距
		rightPadding = (int) (48f * getScaleFactor());
		//天气icon的水平偏移
		iconOffsetX = (int) (145f * getScaleFactor());
		//预测天气列表顶部距离分割线的距离
		forecastTopMargin = (int) (20f * getScaleFactor());
		//预测天气项的高度
		forecastItemHeight = (int) (38f * getScaleFactor());
		//上下预测天气项的间隔
		forecastItemGap = (int) (16f * getScaleFactor());
		//实时天气列表顶部距离背景顶部的距离
		liveTopMargin = (int) (36f * getScaleFactor());
		//日期与城市之间的间距
		dateGap = (int) (38f * getScaleFactor());
		//日期下方的间距
		liveTextTopMargin = (int) (20f * getScaleFactor());
		//实时天气列表各条件之间的间距
		textGap = (int) (16f * getScaleFactor());
		//城市左边距
		cityLeftMargin = (int) (32f * getScaleFactor());


		lineWidth = (int) (400f * getScaleFactor());
		// The divider is centred on the screen rather than offset from getLeft(); it lines up with
		// the panel only because the panel is also centred.
		lineX = (AppConfig.screenWidth - lineWidth) / 2;


		forecastIconWidth = (int) (35f * getScaleFactor());
		forecastIconHeight = (int) (35f * getScaleFactor());

		// Only the size is set here; onGlDraw moves the rect next to the city text on every frame
		// and onTouchEvent hit-tests against its latest position.
		changeCityRect = new RectF(0f, 0f, (75f * getScaleFactor()), (15f * getScaleFactor()));


		feedbackOffsetX = 364f * getScaleFactor();
		feedbackOffsetY = 196f * getScaleFactor();

		// When live weather is missing, the feedback icon is moved up by 50 design units in both
		// drawing and hit testing.
		liveMissingOffsetY = -50 * getScaleFactor();

		feedbackWidth = FEEDBACK_WIDTH * getScaleFactor();
		feedbackHeight = feedbackWidth;

		// The origin is overwritten by offsetTo before each touch test, so only its size matters
		// here.
		feedbackRect = new RectF(0, 0, feedbackWidth, feedbackHeight);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brilezo.lock.object.livewether");
		filter.addAction("com.brilezo.lock.object.prewether");
		// Registered through AppUtils; reset undoes it with Context.unregisterReceiver.
		AppUtils.registerOwnReceiver(AppConfig.context, weatherReceiver, filter);

		// The background effect lives beside the panel and receives the forwarded onInit,
		// onGlDraw, onAttached, onDetach, onGlSurfaceChanged and reset calls even while the panel
		// is inactive.
		weatherBackground = new EffectSprite(id, this);
	}

	/**
	 * 加载天气特效
	 *
	 * @param index
	 */
	private void loadEffect(int index) {
		//天气特效index
		if (weatherIndex != index) {
			// The index is stored before anything is loaded, so a load that throws is not retried
			// for the same index. With index -1 the array lookup throws after the old animation is
			// destroyed; the catch then leaves no animation and the particle effect unchanged.
			weatherIndex = index;
			try {
				if (uiBean != null) {
					if (weatherEffectAnim != null) {
						weatherEffectAnim.destroy();
						weatherEffectAnim = null;
					}
					// Day or night is decided here from the clock through isDaytime; setTimeMode
					// makes the same choice from timeMode.
					if (isDaytime()) {
						weatherEffectAnim = loadSprite(uiBean.getWeatherMorningFileName()[index]);
						if (weatherBackground != null) {
							weatherBackground.switchEffect(uiBean.getBootWeatherMorningFileName()[index], uiBean.getBootWeatherEffectPath()[index], index);
						}
					} else {
						weatherEffectAnim = loadSprite(uiBean.getWeatherNightFileName()[index]);
						if (weatherBackground != null) {
							weatherBackground.switchEffect(uiBean.getBootWeatherNightFileName()[index], uiBean.getBootWeatherEffectPath()[index], index);
						}
					}
				}

				// Indices 3 and 4 share one rain setup, 5 uses a different rain setup, and 6 and 7
				// use snow; any other index only releases the current particles. Each branch
				// releases the previous effect before it starts a new one.
				switch (index) {


					case 3:
					case 4:
						if (weatherParticles != null) {
							weatherParticles.release();
							weatherParticles = null;
						}
						if (uiBean != null) {
							TextureSprite texture = loadImage(uiBean.getWeatherEffect()[index]);
							RainEffect effect = new RainEffect(texture);
							texture.release();
							// Particles cover an area that starts 180 by 100 scaled units inside
							// the panel's top-left corner and runs to the right edge and to half
							// the panel height. At factor 1 that area is 276 wide and 690/2 - 100
							// = 245 tall.
							float px = 180f * getScaleFactor();
							float py = 100f * getScaleFactor();
							effect.setArea(getLeft() + px, getTop() + py, (int) (getWidth() - px), (int) (getHeight() / 2f - py), 60);
							effect.setParams(7f * getScaleFactor(), getScaleFactor() * 2f, -20f);
							effect.start();
							weatherParticles = effect;
						}
						break;
					case 5:
						if (weatherParticles != null) {
							weatherParticles.release();
							weatherParticles = null;
						}
						if (uiBean != null) {
							TextureSprite texture = loadImage(uiBean.getWeatherEffect()[index]);
							RainEffect effect = new RainEffect(texture);
							texture.release();
							float px = 180f * getScaleFactor();
							float py = 100f * getScaleFactor();
							effect.setArea(getLeft() + px, getTop() + py, (int) (getWidth() - px), (int) (getHeight() / 2f - py), 80);
							effect.setParams(6f * getScaleFactor(), 3f * getScaleFactor(), 0f);
							effect.start();
							weatherParticles = effect;
						}
						break;
					case 6:
						if (weatherParticles != null) {
							weatherParticles.release();
							weatherParticles = null;
						}
						if (uiBean != null) {
							TextureSprite texture = loadImage(uiBean.getWeatherEffect()[index]);
							SnowEffect effect = new SnowEffect(texture);
							texture.release();
							float px = 180f * getScaleFactor();
							float py = 100f * getScaleFactor();
							effect.setArea(getLeft() + px, getTop() + py, (int) (getWidth() - px), (int) (getHeight() / 2f - py), 45);
							effect.setParams(0.8f * getScaleFactor(), 0.8f * getScaleFactor(), 4f);
							effect.start();
							weatherParticles = effect;
						}
						break;
					case 7:
						if (weatherParticles != null) {
							weatherParticles.release();
							weatherParticles = null;
						}
						if (uiBean != null) {
							TextureSprite texture = loadImage(uiBean.getWeatherEffect()[index]);
							SnowEffect effect = new SnowEffect(texture);
							texture.release();
							float px = 180f * getScaleFactor();
							float py = 100f * getScaleFactor();
							effect.setArea(getLeft() + px, getTop() + py, (int) (getWidth() - px), (int) (getHeight() / 2f - py), 100);
							effect.setParams(getScaleFactor(), getScaleFactor(), 6f);
							effect.start();
							weatherParticles = effect;
						}
						break;
					default:
						if (weatherParticles != null) {
							weatherParticles.release();
							weatherParticles = null;
						}
						break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Acts only when the mode changes. If uiBean is null or no weather index is known yet, it
	 * records the mode and returns, so a later call with the same mode does nothing; it otherwise
	 * reloads the animation and background and rebuilds both text blocks.
	 */
	private void setTimeMode(byte mode) {
		if (timeMode != mode) {
			timeMode = mode;
			if (uiBean != null && weatherIndex >= 0) {
				if (weatherEffectAnim != null) {
					weatherEffectAnim.destroy();
					weatherEffectAnim = null;
				}

				if (timeMode == TIME_MODE_DAY) {

					weatherEffectAnim = loadSprite(uiBean.getWeatherMorningFileName()[weatherIndex]);
					if (weatherBackground != null) {
						weatherBackground.switchEffect(uiBean.getBootWeatherMorningFileName()[weatherIndex], uiBean.getBootWeatherEffectPath()[weatherIndex], weatherIndex);
					}
				} else {
					weatherEffectAnim = loadSprite(uiBean.getWeatherNightFileName()[weatherIndex]);
					if (weatherBackground != null) {
						weatherBackground.switchEffect(uiBean.getBootWeatherNightFileName()[weatherIndex], uiBean.getBootWeatherEffectPath()[weatherIndex], weatherIndex);
					}
				}
				// loadLiveWeather may call loadEffect with a different index, which replaces the
				// animation that was just loaded.
				loadLiveWeather();
				loadForecast();
			}
		}
	}

	/**
	 * Starts the hide animation from full size and full opacity; it is triggered by a press
	 * outside the panel and by the back key.
	 */
	private void resetAnimation() {
		state = STATUS_HIDE;

		frames = FULL_FRAMES;
		scale = 1;
		alpha = 1;
		drawWidth = getWidth();
		drawHeight = getHeight();
		offsetX = (AppConfig.screenWidth - drawWidth) / 2;
		offsetY = (AppConfig.screenHeight - drawHeight) / 2;
	}

	/**
	 * Clearing active makes onInit, onGlDraw and onTouchEvent skip the panel while the background
	 * effect keeps running.
	 */
	private void stopAnimation() {
		active = false;
		releaseBlur();
	}

	/**
	 * Frees both labels and the icon of every row and drops the list, so the next loadForecast
	 * builds the rows from scratch.
	 */
	private void releaseForecast() {
		if (forecastItems != null) {
			for (WeatherSceneItem item : forecastItems) {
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
			forecastItems.clear();
			forecastItems = null;
		}
		if (forecastMissText != null) {
			forecastMissText.release();
			forecastMissText = null;
		}
	}

	private void releaseTexts() {
		if (cityText != null) {
			cityText.release();
		}
		cityText = null;
		if (pmText != null) {
			pmText.release();
		}
		pmText = null;
		if (pmValueText != null) {
			pmValueText.release();
		}
		pmValueText = null;
		if (aqlLevelText != null) {
			aqlLevelText.release();
			aqlLevelText = null;
		}
		if (liveMissText != null) {
			liveMissText.release();
			liveMissText = null;
		}
		if (windText != null) {
			windText.release();
		}
		windText = null;
		if (temperatureText != null) {
			temperatureText.release();
		}
		temperatureText = null;
		if (dateText != null) {
			dateText.release();
		}
		dateText = null;
	}

	/**
	 * 加载预测天气
	 */
	final void loadForecast() {
		// The store is closed right after the prediction JSON is read; the rest works on the
		// parsed copy.
		WeatherStore store = new WeatherStore(AppConfig.context);
		String predictionJson = store.getPrediction();
		store.close();
		if (forecastMissText != null) {
			forecastMissText.release();
		}
		forecastMissText = null;
		// releaseForecast leaves forecastItems null, so the list created below always starts empty
		// and each row gets a new WeatherSceneItem.
		if (forecastItems != null) {
			releaseForecast();
		}
		if (TextUtils.isEmpty(predictionJson)) {
			showForecastMissing();
		} else {
			Gson gson = new Gson();
			WeatherPrediction forecast = gson.fromJson(predictionJson, WeatherPrediction.class);

			if (forecast == null) {
				showForecastMissing();
			} else {
				Time nowTime = new Time();
				nowTime.setToNow();
				int cur = nowTime.weekDay;

				// The forecast date is parsed as epoch milliseconds; text that is not a number
				// throws NumberFormatException to the caller.
				long timeInMillis = Long.parseLong(forecast.getDate());
				Time absTime = new Time();
				absTime.set(timeInMillis);
				// days is today's yearDay minus the forecast's yearDay, and only 0 to 5 are
				// accepted. Across a year end, a forecast on day 363 read on day 1 gives -362, and
				// -362 + 365 = 3 passes the second test. Anything older or later shows the expired
				// message.
				int days = nowTime.yearDay - absTime.yearDay;
				if (days >= 0 && days < 6) {

				} else if (days < 0 && ((days + 365) < 6)) {

				} else {
					if (forecastItems != null) {
						for (WeatherSceneItem item : forecastItems) {
							item.visible = false;
						}
					}
					//过期了
					showForecastMissing();
					return;
				}

				String[] weeks = AppConfig.context.getResources().getStringArray(R.array.brilezo_weather_week);

				if (forecastItems == null) {
					forecastItems = new ArrayList<WeatherSceneItem>();
				}

				// row i is labelled with weekday (start + i) % 7. Example: start 5 gives weekday 1
				// for row 3, and a row whose weekday equals Time.weekDay is labelled today
				// instead.
				int start = 0;
				if (TextUtil.isNumeric(forecast.getWeek())) {
					start = Integer.parseInt(forecast.getWeek());
				}
				String[] temps = forecast.getTemp();

				//温度单位
				boolean isCelisus = PrefsUtil.isCelsius(AppConfig.context);
				// Celsius mode appends dc to the raw numbers; otherwise each value goes through
				// celsiusToFahrenheit and gets df.
				String dc = AppUtils.getStringSafe(AppConfig.context, R.string.duc);
				String df = AppUtils.getStringSafe(AppConfig.context, R.string.duf);

				// Codes and temperatures are stored two per day, so row i reads slot j = 2i.
				// Example: i = 2 reads temps[4] and temps[5]. Temperatures are used only when
				// exactly 12 are present, and min and max make their order irrelevant, e.g. "25"
				// and "18" give the 18 to 25 range.
				for (byte i = 0; i < 6; ++i) {
					int j = 0 + (i << 1);
					int weatherIndex;
					// The code array is read up to index 10 without a length check, so it must
					// hold at least 11 entries.
					String weatherId = forecast.getWeatherCode()[j];
					if (!TextUtil.isNumeric(weatherId)) {
						weatherIndex = -1;
					} else {
						weatherIndex = TaskScheduler.mapWeatherCodeToIcon(Integer.parseInt(weatherId));
					}

					String result = "";
					if (temps != null && (j + 1) < temps.length && 12 == temps.length) {
						int nightTemp = TextUtil.parseIntOrZero(temps[j].trim());
						int temp = TextUtil.parseIntOrZero(temps[j + 1].trim());
						result += (isCelisus ? Math.min(nightTemp, temp) + dc : TaskScheduler.celsiusToFahrenheit(Math.min(nightTemp, temp)) + df)
								+ " ~ " + (isCelisus ? Math.max(nightTemp, temp) + dc : TaskScheduler.celsiusToFahrenheit(Math.max(nightTemp, temp)) + df);
					}
					WeatherSceneItem pItem;
					if (i < forecastItems.size()) {
						pItem = forecastItems.get(i);
					} else {
						pItem = new WeatherSceneItem(this);
						forecastItems.add(pItem);
					}
					if (cur == ((start + i) % 7)) {
						pItem.setLabels(AppUtils.getStringSafe(AppConfig.context, R.string.brilezo_today), result);
					} else {
						pItem.setLabels(weeks[(start + i) % 7], result);
						pItem.primaryEntity.getWidth();
					}
					// The icon is reloaded only when the row's weather index differs from the new
					// one.
					if (weatherIndex != pItem.index) {
						if (pItem.sprite != null) {
							pItem.sprite.release();
						}
						pItem.index = weatherIndex;
						// 按分辨率选取天气图标
						WeatherWidget owner = pItem.owner;
						TextureSprite icon;
						if (owner.uiBean != null) {
							String[] weatherIcon;
							// Screens 480 pixels wide or less use the mdpi icon list, wider ones
							// the hdpi list. An index outside the list leaves the row without an
							// icon, and onGlDraw then skips the image.
							if (AppConfig.screenWidth <= 480) {
								weatherIcon = owner.uiBean.getWeatherIcon();
							} else {
								weatherIcon = owner.uiBean.getWeatherIconHdpiPath();
							}
							if (weatherIcon != null && weatherIndex >= 0 && weatherIndex < weatherIcon.length) {
								icon = owner.loadImage(weatherIcon[weatherIndex]);
							} else {
								icon = null;
							}
						} else {
							icon = null;
						}
						pItem.sprite = icon;
					}
					pItem.visible = true;
					// scale holds the row's vertical offset below the divider, not a zoom factor.
					// At factor 1, row 2 sits 2 * (38 + 16) + 20 = 128 pixels down.
					pItem.scale = i * (forecastItemHeight + forecastItemGap) + forecastTopMargin;
				}
			}
		}
	}

	void showForecastMissing() {
		forecastMissText = new TextLabel();
		forecastMissText.setText(AppUtils.getStringSafe(AppConfig.context, R.string.brilezo_preweather_miss), textPaint);
	}

	/**
	 * Besides showing the message, liveMissing shifts the feedback icon up in onGlDraw and
	 * onTouchEvent.
	 */
	void showLiveMissing() {
		liveMissing = true;
		liveMissText = new TextLabel();
		liveMissText.setText(AppUtils.getStringSafe(AppConfig.context, R.string.brilezo_liveweather_miss), textPaint);
	}

	/**
	 * 加载实时天气以及设置对应的天气特效
	 */
	final void loadLiveWeather() {
		// The store stays open through the whole method and is closed on each early return and at
		// the end.
		WeatherStore store = new WeatherStore(AppConfig.context);
		final long updateTime = store.getUpdateTime();
		if (cityText == null) {
			cityText = new TextLabel();
		}
		cityText.setText(PrefsUtil.getCityName(AppConfig.context), cityPaint);
		if (dateText == null) {
			dateText = new TextLabel();
		}
		Date date = new Date();
		// The month and day pattern comes from a string resource; the weekday uses the full name,
		// "EEEE", in the default locale.
		SimpleDateFormat mFormat = new SimpleDateFormat(AppConfig.context.getString(R.string.brilezo_form_monther));
		String monthDay = mFormat.format(date);
		SimpleDateFormat mFormat1 = new SimpleDateFormat("EEEE");
		String weekday = mFormat1.format(date);
		dateText.setText(monthDay + " - " + weekday, datePaint);

		if (liveMissText != null) {
			liveMissText.release();
		}
		liveMissText = null;

		String info = store.getCondition() + " " + store.getTemperature();

		// Values are cleared first so a label filled by the other branch on an earlier call does
		// not keep stale text.
		if (temperatureText != null) {
			temperatureText.setText(null, null);
		}
		if (windText != null) {
			windText.setText(null, null);
		}
		if (pmText != null) {
			pmText.setText(null, null);
		}
		if (pmValueText != null) {
			pmValueText.setText(null, null);
		}
		if (aqlLevelText != null) {
			aqlLevelText.setText(null, null);
		}
		liveMissing = false;
		// Live data older than one day is replaced by the forecast slot for today. Example: an
		// update 25 hours old takes this branch.
		if (TextUtils.isEmpty(info) || System.currentTimeMillis() - updateTime > DateUtils.DAY_IN_MILLIS) {
			String predictionJson = store.getPrediction();
			WeatherPrediction prediction = null;

			if (!TextUtils.isEmpty(predictionJson)) {
				Gson gson = new Gson();
				prediction = gson.fromJson(predictionJson, WeatherPrediction.class);
			}

			if (prediction == null) {
				showLiveMissing();
			} else {
				Time nowTime = new Time();
				nowTime.setToNow();
				long timeInMillis = Long.parseLong(prediction.getDate());
				Time absTime = new Time();
				absTime.set(timeInMillis);
				int days = nowTime.yearDay - absTime.yearDay;
				String result = "";

				//温度单位
				boolean isCelisus = PrefsUtil.isCelsius(AppConfig.context);
				String dc = AppUtils.getStringSafe(AppConfig.context, R.string.duc);
				String df = AppUtils.getStringSafe(AppConfig.context, R.string.duf);

				// Same five-day window as loadForecast, but the wrapped value is kept because it
				// picks the slot. Example: -362 becomes 3, so i = 6.
				if (days >= 0 && days < 6) {

				} else if (days < 0 && ((days + 365) < 6)) {
					days += 365;
				} else {
					if (days < 0) {
						showLiveMissing();
						store.close();
						return;
					} else {
						showLiveMissing();
						store.close();
						return;
					}
				}
				// i is at most 10 because days is at most 5, so i + 1 below stays inside a
				// 12-entry temperature array.
				int i = (days << 1) + 0;
				String weatherId = prediction.getWeatherCode()[i];
				int weatherIndex;
				if (!TextUtil.isNumeric(weatherId)) {
					weatherIndex = -1;
				} else {
					weatherIndex = TaskScheduler.mapWeatherCodeToIcon(Integer.parseInt(weatherId));
				}
				// The forecast's weather code for today drives the effect when live data is stale.
				loadEffect(weatherIndex);


				String[] temps = prediction.getTemp();

				if (temps != null && i < temps.length && 12 == temps.length) {
					int nightTemp = TextUtil.parseIntOrZero(temps[i].trim());
					int temp = TextUtil.parseIntOrZero(temps[i + 1].trim());
					result += (isCelisus ? Math.min(nightTemp, temp) + dc : TaskScheduler.celsiusToFahrenheit(Math.min(nightTemp, temp)) + df)
							+ " ~ " + (isCelisus ? Math.max(nightTemp, temp) + dc : TaskScheduler.celsiusToFahrenheit(Math.max(nightTemp, temp)) + df);
				}
				if (temperatureText == null) {
					temperatureText = new TextLabel();
				}
				temperatureText.setText(result, textPaint);


				String[] winds = prediction.getWind();
				if (winds != null) {
					if (windText == null) {
						windText = new TextLabel();
					}
					// Wind data may hold two entries per day, read at the first of the pair, or
					// one per day, read at days. Any other length leaves the label empty after the
					// earlier clear.
					if (i < winds.length && 12 == winds.length) {
						windText.setText(winds[i], textPaint);
					} else if (days < winds.length && 6 == winds.length) {
						windText.setText(winds[days], textPaint);
					}

				}

			}
		} else {
			// Fresh live data supplies its own weather id for the animation and particles.
			loadEffect(store.getWeatherId());

			if (temperatureText == null) {
				temperatureText = new TextLabel();
			}
			temperatureText.setText(info, textPaint);
			if (windText == null) {
				windText = new TextLabel();
			}
			windText.setText(store.getWindDirection() + "  " + store.getWindSpeed(), textPaint);

			// A PM value of 0 or less clears the PM, level and tip labels instead.
			int pm25 = TextUtil.parseIntOrNegative(store.getPm());
			if (pm25 > 0) {
				int aqlLevel = 0;
				// Worked example: 120 is above 100 but not above 150, so it gets level 2; exactly
				// 50 stays level 0.
				if (pm25 > 300) {
					aqlLevel = 5;
				} else if (pm25 > 200) {
					aqlLevel = 4;
				} else if (pm25 > 150) {
					aqlLevel = 3;
				} else if (pm25 > 100) {
					aqlLevel = 2;
				} else if (pm25 > 50) {
					aqlLevel = 1;
				}

				String pm = AppUtils.getStringSafe(AppConfig.context, R.string.brilezo_pm);

				if (pmText == null) {
					pmText = new TextLabel();
				}
				pmText.setText(pm + store.getPm(), textPaint);
				if (aqlLevelText == null) {
					aqlLevelText = new TextLabel();
				}
				String[] aqls = AppConfig.context.getResources().getStringArray(R.array.brilezo_weather_aql);
				int[] aqlColors = AppConfig.context.getResources().getIntArray(R.array.brilezo_weather_aql_color);
				// Levels 0 to 2 get black text and 3 to 5 white text on the level colour, at 16
				// scaled units. Both resource arrays need at least six entries.
				aqlLevelText.setText(" " + aqls[aqlLevel] + " ", aqlColors[aqlLevel],
						aqlLevel < 3 ? Color.BLACK : Color.WHITE, 16f * getScaleFactor());

				if (pmValueText == null) {
					pmValueText = new TextLabel();
				}
				// The tip is wrapped to the divider width.
				pmValueText.setText(store.getAqiTip(), textPaint, lineWidth);

			} else {
				if (pmText != null) {
					pmText.setText(null, null);
				}
				if (aqlLevelText != null) {
					aqlLevelText.setText(null, null);
				}
				if (pmValueText != null) {
					pmValueText.setText(null, null);
				}
			}
		}
		store.close();
	}

	/**
	 * 是否是白天
	 *
	 * @return 是否是白天
	 */
	private static boolean isDaytime() {
		// Daytime runs from 06:00 to 17:59 local time; 18:00 already counts as night.
		Time time = new Time();
		time.setToNow();
		return time.hour >= 6 && time.hour <= 17;
	}

	/**
	 * Drops the blurred texture and takes the pending blur job out of the task pool, so activate
	 * can start a fresh capture.
	 */
	void releaseBlur() {
		if (blurTexture != null) {
			blurTexture.release();
			blurTexture = null;
		}
		if (blurTask != null) {
			if (AppConfig.taskPool != null) {
				AppConfig.taskPool.removeRunner(blurTask);
			}
			blurTask = null;
		}
	}

	/**
	 * Per-frame logic step. The background effect advances even when the panel is inactive.
	 */
	@Override
	public final void onInit() {
		if (weatherBackground != null) {
			weatherBackground.onInit();
		}
		if (!active) {
			return;
		}
		switch (state) {
			case STATUS_SHOW:
				// The step is recomputed each frame as the remaining distance divided by the
				// remaining frames, so the last step lands on 1. From activate (scale 0.5, frames
				// 5) the first pass leaves frames 4 and sets scaleStep to (1 - 0.5) / 4 = 0.125.
				// Alpha follows the same scheme toward 1.
				if (--frames >= 0) {
					drawWidth = getWidth() * scale;
					drawHeight = getHeight() * scale;
					offsetX = (AppConfig.screenWidth - drawWidth) / 2;
					offsetY = (AppConfig.screenHeight - drawHeight) / 2;
					if (frames > 0) {
						scale += scaleStep;
						scaleStep = (1 - scale) / frames;
						alpha += yStep;
						yStep = (1 - alpha) / frames;
					}
				} else {
					// Once frames drop below zero, size and opacity snap to their final values and
					// the panel becomes interactive.
					scale = 1;
					alpha = 1;
					drawWidth = getWidth();
					drawHeight = getHeight();
					offsetX = (AppConfig.screenWidth - drawWidth) / 2;
					offsetY = (AppConfig.screenHeight - drawHeight) / 2;
					state = STATUS_FLOATWIN;
				}
				break;
			// Only the particles move while the panel is open; the animation advances in onGlDraw.
			case STATUS_FLOATWIN:
				if (weatherParticles != null) {
					weatherParticles.update();
				}
				break;
			case STATUS_HIDE:
				if (--frames >= 0) {
					drawWidth = getWidth() * scale;
					drawHeight = getHeight() * scale;
					offsetX = (AppConfig.screenWidth - drawWidth) / 2;
					offsetY = (AppConfig.screenHeight - drawHeight) / 2;
					if (frames > 0) {
						scale -= scaleStep;
						// The hide step works the same way, shrinking toward 0.5 and fading toward
						// 0.
						scaleStep = (scale - 0.5f) / frames;
						alpha -= yStep;
						yStep = alpha / frames;
					}
				} else {
					// After the last hide frame the panel stops and its blur resources are freed.
					stopAnimation();
					break;
				}
				break;
		}
	}

	/**
	 * Reads the panel's UI JSON from the scene script as one UTF string, binds it and loads the
	 * textures. A failure while loading weather data is printed and does not abort the
	 * preparation.
	 */
	@Override
	public final void onGlPrepare(GL10 gl) {
		DataInputStream in = null;
		try {
			Context context = AppConfig.context;
			in = (SceneLoader.loadScript(context, getFileName()));
			String json = in.readUTF();
			if (json != null) {
				Gson gson = new Gson();
				uiBean = gson.fromJson(json, WeatherUiV3Bean.class);
				bindBean(uiBean);

				if (weatherBackground != null) {
					// The background effect is paused when the UI bean marks weather as gone.
					weatherBackground.setPaused(uiBean.isGoneWeather());
				}
				// Asset folder chosen with the same 480-pixel width threshold as the forecast
				// icons.
				String resolutionDirStr = "ui_mdpi/";
				if (AppConfig.screenWidth > 480) {
					resolutionDirStr = "ui_hdpi/";
				}

				backgroundTexture = BitmapLoader.loadResourceTexture("ui_bg_v3_1.9.png", R.drawable.ui_bg_v3_1);

				lineTexture = BitmapLoader.getTexture(resolutionDirStr + "uiline_v3.png");

				changeCityIcon = BitmapLoader.getTexture(resolutionDirStr + "ui_changecity.png");

				feedbackIcon = BitmapLoader.getTexture(resolutionDirStr + "ui_twc.png");

				if (gl != null) {
					backgroundTexture.loadTexture(gl);
					lineTexture.loadTexture(gl);
					changeCityIcon.loadTexture(gl);
				}


				// On the first prepare weatherIndex is still -1, so this only records the mode;
				// loadLiveWeather then sets the index through loadEffect.
				setTimeMode(isDaytime() ? TIME_MODE_DAY : TIME_MODE_NIGHT);
				try {
					loadLiveWeather();
					loadForecast();
				} catch (Exception e) {
					e.printStackTrace();
				}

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
		} catch (IOException e) {
			if (getFileListener() != null) {
				ErrorListener listener = getFileListener();
				listener.onError(LoadError.unkownerror, this);
			}
		} catch (Exception e) {
			//其他未知异常
			Logger.logException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public final void onGlDraw(GL10 gl, SpriteRenderer renderer) {

		if (weatherBackground != null) {
			weatherBackground.onGlDraw(gl, renderer);
		}
		if (!active) {
			return;
		}
		// State 0 means the panel was never activated, so nothing but the background is drawn.
		byte curState = state;
		try {
			if (curState != 0) {
				if (blurEnabled) {
					try {
						// The screen is captured once per activation, on the first frame drawn.
						// The blur runs as a pool task, and until blurTexture arrives only the
						// dark overlay is drawn.
						if (blurPending) {
							blurPending = false;
							blurAlpha = 0f;
							// 截取屏幕像素
							int[] data = ScreenCapture.readPixels(GlVertexUtils.clipLeft, GlVertexUtils.clipTop, gl);
							short offsetX = GlVertexUtils.clipLeft;
							short offsetY = GlVertexUtils.clipTop;
							// 后台生成高斯模糊图
							if (data != null && AppConfig.taskPool != null) {
								blurTask = AppConfig.taskPool.submit(null, "weathergauss",
										new WeatherBlurCallback(this, data, offsetX, offsetY));
							}
						}
						// 绘制高斯模糊背景
						if (blurTexture != null) {
							// The blurred bitmap is uploaded lazily here, on the GL thread, the
							// first time it is drawn.
							if (!blurTexture.hasTexture()) {
								blurTexture.uploadTextureNoMipmap(gl);
							}
							renderer.drawImage(gl, blurTexture, 0, 0, AppConfig.screenWidth, AppConfig.screenHeight + AppConfig.statusBarHeight);
						}
						// The overlay darkens by 0.05 per frame up to 0.5, so it reaches full
						// strength after ten frames.
						if (blurAlpha < 0.5f) {
							blurAlpha += 0.05f;
							if (blurAlpha > 0.5f) {
								blurAlpha = 0.5f;
							}
						}
						renderer.setBlackAlpha(blurAlpha);
						renderer.drawCurrentColorRect(gl, 0, AppConfig.screenWidth, -AppConfig.statusBarHeight, AppConfig.screenHeight + AppConfig.statusBarHeight);
					} catch (Exception e) {
					}
				}
				switch (state) {
					case STATUS_HIDE:
					case STATUS_SHOW:
						// While the panel is small in the first show frames or last hide frames,
						// it is skipped whenever it is below the nine-patch's minimum size.
						if (drawWidth < backgroundTexture.getMinWidth() || drawHeight < backgroundTexture.getMinHeight()) {
							break;
						}
						renderer.drawSprite(gl, backgroundTexture, offsetX, offsetY, drawWidth, drawHeight, alpha);
						break;
					case STATUS_DIALOG:
					case STATUS_FLOATWIN:
						renderer.drawSprite(gl, backgroundTexture, getLeft(), getTop(), getWidth(), getHeight());
						// The animation and particles are clipped 7 pixels inside the background
						// border; the scissor is switched off afterwards so the text is not
						// clipped.
						renderer.setClipRect(gl, getLeft() + 7f, getTop() + 7f, getWidth() - 14f, getHeight() - 14f);
						//粒子
						try {
							if (weatherParticles != null) {
								weatherParticles.draw(gl, renderer);
							}
							if (weatherEffectAnim != null) {
								weatherEffectAnim.setTranslation(getLeft(), getTop());
								weatherEffectAnim.draw(gl, renderer);
								weatherEffectAnim.advance();
							}
						} catch (Exception e) {
							//这边捕获粒子异常
						}
						SpriteRenderer.disableScissor(gl);
						/**
						 * 实时天气部分 起始坐标
						 */
						float liveWeatherX = getLeft() + cityLeftMargin;
						float liveWeatherY = getTop() + liveTopMargin;
						if (cityText != null) {
							cityText.draw(gl, renderer, liveWeatherX, liveWeatherY);
							// The change-city icon sits 10 pixels right of the city name, with its
							// bottom 4 scaled units above the bottom of the city text.
							changeCityRect.offsetTo(liveWeatherX + cityText.getWidth() + 10f, liveWeatherY - changeCityRect.height() + cityText.getHeight() - 4f * getScaleFactor());
							liveWeatherY += cityText.getHeight() + dateGap;
						}
						if (changeCityIcon != null) {
							renderer.drawImage(gl, changeCityIcon, changeCityRect);
						}
						if (feedbackIcon != null) {

							renderer.drawImage(gl, feedbackIcon, getLeft() + feedbackOffsetX,
									getTop() + feedbackOffsetY + (liveMissing ? liveMissingOffsetY : 0), feedbackWidth, feedbackHeight);
						}

						if (dateText != null) {
							dateText.draw(gl, renderer, liveWeatherX, liveWeatherY);
							liveWeatherY += dateText.getHeight() + liveTextTopMargin;
						}

						if (temperatureText != null) {
							temperatureText.draw(gl, renderer, liveWeatherX, liveWeatherY);
							liveWeatherY += temperatureText.getHeight() + textGap;
						}

						if (windText != null) {
							windText.draw(gl, renderer, liveWeatherX, liveWeatherY);
							liveWeatherY += windText.getHeight() + textGap;
						}

						if (pmText != null) {
							pmText.draw(gl, renderer, liveWeatherX, liveWeatherY);
							if (aqlLevelText != null) {
								float ppX = liveWeatherX + pmText.getWidth() + 10f * getScaleFactor();
								// The level badge is centred vertically on the PM line.
								aqlLevelText.draw(gl, renderer, ppX, liveWeatherY - (aqlLevelText.getHeight() - pmText.getHeight()) / 2);
							}
							liveWeatherY += pmText.getHeight() + textGap;
						}

						if (pmValueText != null) {
							pmValueText.draw(gl, renderer, liveWeatherX, liveWeatherY);
							liveWeatherY += pmValueText.getHeight() + textGap;
						}
						// The missing message gets one text height of space above it and two
						// below.
						if (liveMissText != null) {
							liveWeatherY += liveMissText.getHeight();
							liveMissText.draw(gl, renderer, liveWeatherX, liveWeatherY);
							liveWeatherY += liveMissText.getHeight() << 1;
						}

						// The divider is 2 pixels thick on screens 480 wide or less and 3 pixels
						// otherwise, and the forecast starts right under it.
						if (lineTexture != null) {
							int h = 2;
							if (AppConfig.screenWidth > 480) {
								h = 3;
							}
							renderer.drawImage(gl, lineTexture, lineX, liveWeatherY, lineWidth, h);
							liveWeatherY += h;
						}

						if (forecastMissText != null) {
							liveWeatherY += forecastMissText.getHeight();
							forecastMissText.draw(gl, renderer, liveWeatherX, liveWeatherY);
							liveWeatherY += forecastMissText.getHeight();
						}

						// Each row is placed at the divider plus its offset. The day label is at
						// leftPadding, the icon iconOffsetX further right, and the range is
						// right-aligned rightPadding from the panel's right edge; all three are
						// centred in forecastItemHeight.
						if (forecastItems != null) {
							for (WeatherSceneItem item : forecastItems) {
								if (item.visible) {
									item.primaryEntity.draw(gl, renderer,
											item.owner.getLeft() + item.owner.leftPadding, liveWeatherY + item.scale + (item.owner.forecastItemHeight - item.primaryEntity.getHeight()) / 2);
									if (item.sprite != null) {
										renderer.drawImage(gl, item.sprite,
												item.owner.getLeft() + item.owner.leftPadding + item.owner.iconOffsetX,
												liveWeatherY + item.scale + (item.owner.forecastItemHeight - item.owner.forecastIconHeight) / 2,
												item.owner.forecastIconWidth, item.owner.forecastIconHeight);
									}
									item.secondaryEntity.draw(gl, renderer, item.owner.getRight() - item.owner.rightPadding - item.secondaryEntity.getWidth(), liveWeatherY + item.scale + (item.owner.forecastItemHeight - item.secondaryEntity.getHeight()) / 2);
								}
							}
						}
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Back presses are consumed while the panel is active so they do not reach other handlers;
	 * onKeyUp starts the hide.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (active) {
					return true;
				}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 实时天气缺失时反馈图标的纵向偏移量
	 */
	private float liveMissingOffsetY;

	/**
	 * Size of the square feedback icon, set in the constructor.
	 */
	private float feedbackWidth;
	private float feedbackHeight;
	/**
	 * Reused hit-test rect; onTouchEvent moves it to the icon's drawn position.
	 */
	private RectF feedbackRect;



	/**
	 * Only the open panel handles touches, and every event is consumed while open. A press outside
	 * starts the hide, a press near the change-city icon opens the city picker, and a press on the
	 * feedback icon opens feedback when a network is available or shows a toast otherwise.
	 */
	@Override
	public final boolean onTouchEvent(TouchEvent event) {
		if (!active) {
			return false;
		}
		if (state != STATUS_FLOATWIN) {
			return false;
		}
		// bounds is an inherited rect refreshed here from the panel's current edges.
		bounds.left = getLeft();
		bounds.right = getRight();
		bounds.top = getTop();
		bounds.bottom = getBottom();
		float x = event.getPoint().x;
		float y = event.getPoint().y;
		if (event.isPressed()) {
			if (!bounds.contains(x, y)) {
				resetAnimation();

			} else if (new RectF(changeCityRect.left - 10, changeCityRect.top - 30f * AppConfig.scale + AppConfig.statusBarHeight
					, changeCityRect.right + 10, changeCityRect.bottom + 20f * AppConfig.scale + AppConfig.statusBarHeight).contains(x, y)) {
                /*
                 * 点击地址改变，调出对话框
                 */
				if (AppConfig.intentSender != null) {

					AppConfig.intentSender.openCityPicker();
				}
			} else {
				feedbackRect.offsetTo(getLeft() + feedbackOffsetX, getTop() + feedbackOffsetY + (liveMissing ? liveMissingOffsetY : 0));
				if (feedbackRect.contains(x, y)) {
					if (AppConfig.intentSender != null) {
						if (NetworkUtils.isNetworkAvailable(AppConfig.context)) {
							AppConfig.intentSender.openFeedback();
						} else {
							DialogUtils.showToast(AppConfig.context, R.string.tip_feedback_notopen);
						}
					}
				}

			}
		}
		return true;
	}

	/**
	 * Marks both weather blocks for reload and uploads the retained textures again; any exception
	 * is swallowed.
	 */
	@Override
	public final void onGlSurfaceChanged(GL10 gl) {
		try {
			// 标记天气数据需要刷新
			liveDirty = true;
			forecastDirty = true;
			// 背景刷新
			if (weatherBackground != null) {
				weatherBackground.onGlSurfaceChanged(gl);
			}
			// 动画刷新
			if (weatherEffectAnim != null) {
				SceneLoader.uploadSprite(gl, weatherEffectAnim);
			}
			// 分割线刷新
			if (lineTexture != null) {
				SceneLoader.uploadTexture(gl, lineTexture);
			}
			// 背景纹理刷新
			if (backgroundTexture != null) {
				SceneLoader.uploadTexture(gl, backgroundTexture);
			}
			if (changeCityIcon != null) {
				SceneLoader.uploadTexture(gl, changeCityIcon);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Starts the hide only when the panel is fully open; during the show or hide animation the key
	 * goes to the parent.
	 */
	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && active && state == STATUS_FLOATWIN) {
			resetAnimation();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public final void onRelease() {

	}

	/**
	 * Reloads any weather data marked dirty before forwarding the call to the background effect.
	 */
	@Override
	public final void onDetach() {

		if (liveDirty) {
			liveDirty = false;
			loadLiveWeather();
		}
		if (forecastDirty) {
			forecastDirty = false;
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
	 * Drops the text labels and forecast rows; the next loadLiveWeather and loadForecast create
	 * them again.
	 */
	@Override
	public final void onShow() {
		super.onShow();

		releaseTexts();
		releaseForecast();
	}

	/**
	 * Attaching always leaves the panel inactive and frees any blur left from a previous showing.
	 */
	@Override
	public final void onAttached() {

		if (weatherBackground != null) {
			weatherBackground.onAttached();
		}
		stopAnimation();
	}

	/**
	 * Refreshes the day or night mode once the UI bean exists.
	 */
	@Override
	public final void load() {
		if (uiBean != null) {
			setTimeMode(isDaytime() ? TIME_MODE_DAY : TIME_MODE_NIGHT);
		}
	}

	/**
	 * Opens the panel. It clears the blur state so a new screenshot is taken, starts the show
	 * animation at half size and zero opacity, reloads dirty data, and then re-checks the day or
	 * night mode.
	 */
	public final void activate() {

		blurEnabled = true;
		blurPending = true;
		blurAlpha = 0f;
		blurFrames = 0;
		blurLoaded = false;
		if (blurTexture != null) {
			blurTexture.release();
			blurTexture = null;
		}
		active = true;

		state = STATUS_SHOW;

		frames = FULL_FRAMES;
		scale = 0.5f;
		alpha = 0;
		if (liveDirty) {
			liveDirty = false;
			loadLiveWeather();
		}
		if (forecastDirty) {
			forecastDirty = false;
			loadForecast();
		}
		if (uiBean != null) {
			setTimeMode(isDaytime() ? TIME_MODE_DAY : TIME_MODE_NIGHT);
		}
	}



	/**
	 * Tears the widget down. The receiver is unregistered after super.reset, and every later field
	 * is released and nulled, so the widget cannot be drawn again without a new prepare.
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
			if (feedbackIcon != null) {
				feedbackIcon.release();
				feedbackIcon = null;
			}


			if (backgroundTexture != null) {
				backgroundTexture.release();
			}
			backgroundTexture = null;

			releaseTexts();

			cityPaint = null;
			datePaint = null;
			textPaint = null;
			super.reset();
			try {
				// Unregistering a receiver that is not registered throws IllegalArgumentException,
				// which is caught here.
				AppConfig.context.unregisterReceiver(weatherReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}

			uiBean = null;

			if (weatherBackground != null) {
				weatherBackground.reset();
			}
			weatherBackground = null;

			if (weatherParticles != null) {
				weatherParticles.release();
				weatherParticles = null;
			}
			if (weatherEffectAnim != null) {
				weatherEffectAnim.destroy();
				weatherEffectAnim = null;
			}

			releaseBlur();
		} catch (Exception e) {

		}

	}

}
