/*
 * Draws a temperature widget into an OpenGL scene: a forecast low–high range and a live
 * temperature, each built from digit, minus, degree and dash sprites, or an error image when the
 * data is unusable. onGlPrepare reads a JSON layout from the element's script, scales its sizes,
 * loads the sprites and their scale factors, then loads temperatures from WeatherStore and sets
 * the element bounds through onRelease. loadCurrentTemperature and loadPredictionTemperatures fill
 * the temperature fields, the celsius flag and the two missing flags that onGlDraw reads.
 * Broadcasts handled by WeatherWidgetReceiver rerun those loaders, onGlSurfaceChanged uploads the
 * textures, and reset releases them and unregisters the receiver.
 */
package com.brilezo.lock.object.d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.text.TextUtils;
import android.text.format.Time;

import com.gl.render.SpriteRenderer;
import com.gl.texture.TextureSprite;
import com.google.gson.Gson;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.object.json.WeatherForecastBean;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.storage.WeatherStore;
import com.brilezo.lock.task2.TaskScheduler;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.util.Logger;
import com.brilezo.lock.util.TextUtil;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.module.weather.dtd.v2json.WeatherPrediction;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class WeatherWidget extends Element {
    /**
     * Both flags start true, so the error images are drawn until a loader succeeds; onGlDraw picks
     * the error or digit path from them.
     */
    private boolean predictionMissing = true;
    private boolean liveMissing = true;

    /**
     * All sizes and positions below are design values from the layout JSON multiplied by
     * getScaleFactor() in onGlPrepare; positions are offsets from the element origin and mark the
     * centre of each block.
     */
    private float viewWidth; // 控件宽度
    private float viewHeight; // 控件高度
    private float weatherFX; // 预报控件x坐标
    private float weatherFY; // 预报控件y坐标
    private float weatherFWidth; // 预报设计宽度
    private float weatherFHeight; // 预报设计高度
    private float weatherFErrorWidth; // 预报错误图片宽度
    private float weatherFErrorHeight; // 预报错误图片高度
    private float weatherFDuWidth; // 预报度的宽度
    private float weatherFDuHeight; // 预报度的高度
    private float weatherFGangWidth; // 预报杠的宽度
    private float weatherFGangHeight; // 预报杠的高度

    private float liveWeatherX; // 实时天气控件x坐标
    private float liveWeatherY; // 实时天气控件y坐标
    private float liveWeatherWidth; // 实时天气设计宽度
    private float liveWeatherHeight; // 实时天气设计高度
    private float liveWeatherErrorWidth; // 实时天气错误图片宽度
    private float liveWeatherErrorHeight; // 实时天气错误图片高度
    private float liveWeatherDuWidth; // 实时天气度的宽度
    private float liveWeatherDuHeight; // 实时天气度的高度

    /**
     * Set by both loaders from PrefsUtil.isCelsius; it picks the Celsius or Fahrenheit degree
     * sprite when drawing and decides whether forecast values are converted.
     */
    private boolean celsius; // 摄氏单位

    private TextureSprite weatherFHuaShiDuSprite;
    private TextureSprite weatherFGangSprite;
    private TextureSprite liveWeatherHuaShiDuSprite;
    private TextureSprite liveWeatherDuSprite;
    private TextureSprite liveWeatherErrorSprite;
    /**
     * Indices 0 to 9 are the digit images and index 10 is the minus sign, as onGlDraw uses them,
     * so a signed value needs at least 11 entries.
     */
    private TextureSprite[] weatherFDigitSprites; // 预报数字序列
    private TextureSprite[] liveWeatherDigitSprites; // 实时天气数字序列
    private TextureSprite weatherFErrorSprite;
    private TextureSprite weatherFDuSprite; // 度的图片

    private int highTemp; // 预报：最高温度
    private int lowTemp; // 预报：最低温度
    private int liveTemp; // 实时天气温度

    /**
     * Each scale is a design width divided by the texture width, applied uniformly to x and y;
     * left at 0 if the sprite was not loaded.
     */
    private float weatherErrorScale;
    private float weatherScale;
    private float weatherDuScale;
    private float weatherGangScale;
    private float liveWeatherErrorScale;
    private float liveWeatherScale;
    private float liveWeatherDuScale;

    /**
     * Starts at 0, which differs from both 1 and 2, so the first onGlPrepare always counts as a
     * period change.
     */
    private byte timePeriod = 0; // 当前时间段，1：白天，2：黑夜

    /**
     * Registered in the constructor and unregistered in reset; reset sets it to null so it is
     * unregistered at most once.
     */
    BroadcastReceiver receiver = new WeatherWidgetReceiver(this);

    /**
     * One matrix reused for every image; each draw resets it before scaling so no earlier scale
     * carries over.
     */
    private Matrix transform = new Matrix();

    public WeatherWidget(int elementId) {
        super(elementId);

        // The two actions map to the live and forecast loaders in WeatherWidgetReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brilezo.lock.object.livewether");
        intentFilter.addAction("com.brilezo.lock.object.prewether");
        AppUtils.registerOwnReceiver(AppConfig.context, receiver, intentFilter);
    }

    final void loadCurrentTemperature() {
        // Cleared first and set back to true on any rejection, so a successful parse is what
        // leaves it false.
        liveMissing = false;

        WeatherStore weatherStore = new WeatherStore(AppConfig.context);
        long liveWeatherTimestamp = weatherStore.getUpdateTime();
        // The condition string holds the temperature, possibly followed by a unit suffix; the
        // update time is compared in milliseconds.
        String temp = weatherStore.getCondition();

        // 实时天气超过一天视为无效
        if (TextUtils.isEmpty(temp)
                || (System.currentTimeMillis() - liveWeatherTimestamp) > 86400000L) {
            // 86400000 ms is 24 hours, so data older than one day, or an empty condition, shows
            // the live error image.
            liveMissing = true;
        } else {
            celsius = PrefsUtil.isCelsius(AppConfig.context);
            String cStr = AppUtils.getStringSafe(AppConfig.context, R.string.duc);
            String fStr = AppUtils.getStringSafe(AppConfig.context, R.string.duf);
            // Only the suffix for the current unit is searched; e.g. a condition of 25 followed by
            // that unit string is cut to "25". If the suffix is absent the whole string is parsed
            // as is.
            int index = temp.indexOf(!celsius ? fStr
                    : cStr);
            if (index != -1) {
                temp = temp.substring(0, index).trim();
            }

            try {
                // A value that is not a plain integer after trimming leaves liveTemp unchanged but
                // marks the live data missing.
                liveTemp = Integer.parseInt(temp);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                liveMissing = true;
            }
        }
        weatherStore.close();
    }

    final void loadPredictionTemperatures() {
        WeatherStore weatherStore = new WeatherStore(AppConfig.context);
        // The store is closed right after the read, before the JSON is parsed.
        String predictionJson = weatherStore.getPrediction();
        weatherStore.close();

        // An empty prediction sets the flag; a non-empty one only changes it on the success or
        // rejection paths below.
        if (TextUtils.isEmpty(predictionJson)) {
            predictionMissing = true;
        } else {
            Gson gson = new Gson();
            WeatherPrediction obj = gson.fromJson(predictionJson,
                    WeatherPrediction.class);
            if (obj != null) {
                Time t = new Time();
                t.setToNow(); // 取得系统时间。
                // Time.weekDay counts 0 for Sunday to 6 for Saturday, the same range as the
                // modulo-7 check below.
                int nowWeek = t.weekDay; // 当前星期几
                int nowYearDay = t.yearDay;
                // 预报日期距今的天数，超过范围视为无效
                long date = Long.parseLong(obj.getDate());
                Time forecastTime = new Time();
                forecastTime.set(date);
                // The forecast date is a millisecond timestamp; glDay is how many days ago the
                // forecast was issued, counted by day of year.
                int glDay = nowYearDay - forecastTime.yearDay;
                // Only forecasts 0 to 5 days old are used. A negative difference means the year
                // rolled over, so 365 is added: today yearDay 1 and forecast yearDay 362 give -361
                // + 365 = 4, which is accepted.
                if (glDay < 0 || glDay >= 6) {
                    if (glDay >= 0) {
                        predictionMissing = true;
                        return;
                    }
                    glDay = glDay + 365;
                    if (glDay >= 6) {
                        predictionMissing = true;
                        return;
                    }
                }
                // ydw is the weekday of the first forecast day; the loop finds the offset whose
                // weekday equals today, e.g. ydw 5 and today 1 match at day 3 because (5 + 3) % 7
                // = 1.
                int ydw = Integer.parseInt(obj.getWeek());
                String[] weatherTemp = obj.getTemp();
                celsius = PrefsUtil
                        .isCelsius(AppConfig.context);
                // If no offset 0 to 5 matches today, the loop ends and predictionMissing keeps its
                // earlier value.
                for (byte day = 0; day < 6; day++) {
                    // 每天两个温度值
                    int index = day << 1;

                    // A null temperature array returns without changing predictionMissing.
                    if (weatherTemp == null) {
                        return;
                    }

                    if (nowWeek == ((ydw + day) % 7)) {
                        if ((index + 1) < weatherTemp.length) {
                            // Six days of two values means exactly 12 entries; any other length,
                            // or a pair past the end, returns without changing the flag.
                            if (12 == weatherTemp.length) {
                                String temp_c1 = weatherTemp[index].trim();
                                // Unparseable entries become 0 rather than failing the load.
                                int nLow = TextUtil.parseIntOrZero(temp_c1);
                                String temp_c2 = weatherTemp[index + 1].trim();
                                int nHigh = TextUtil.parseIntOrZero(temp_c2);
                                // The pair is not assumed to be ordered, so min and max give low
                                // and high; in Fahrenheit mode both are converted from Celsius by
                                // TaskScheduler.celsiusToFahrenheit.
                                lowTemp = celsius ? Math
                                        .min(nLow, nHigh)
                                        : TaskScheduler
                                                .celsiusToFahrenheit(Math.min(nLow, nHigh));
                                highTemp = celsius ? Math.max(nLow, nHigh)
                                        : TaskScheduler.celsiusToFahrenheit(Math.max(nLow,
                                                nHigh));
                                predictionMissing = false;
                                return;
                            }
                            return;
                        }
                        return;
                    }
                }
            } else {
                // A JSON that deserialises to null marks the forecast missing.
                predictionMissing = true;
            }
        }
    }

    /**
     * Loads the layout, sprites and data for this element; the sizes set here must be in place
     * before onRelease computes bounds and before onGlDraw runs.
     */
    @Override
    public final void onGlPrepare(GL10 gl10) {
        super.onGlPrepare(gl10);
        DataInputStream ddis = null;

        try {
            Context cnt = AppConfig.context;
            // The script stream holds the layout as one modified-UTF-8 string read with readUTF.
            ddis = SceneLoader.loadScript(
                    cnt, getFileName());
            String str = ddis.readUTF();
            if (str != null) {
                Gson gson = new Gson();
                WeatherForecastBean wfb = gson.fromJson(str,
                        WeatherForecastBean.class);
                // bindBean receives the bean before the widget's own sizes are read from it.
                bindBean(wfb); // 设置预报控件参数
                viewWidth = wfb.getViewWidth() * getScaleFactor();
                viewHeight = wfb.getViewHeight() * getScaleFactor();
                weatherFX = wfb.getWeatherFX() * getScaleFactor();
                weatherFY = wfb.getWeatherFY() * getScaleFactor();
                weatherFWidth = wfb.getWeatherFWidth() * getScaleFactor();
                weatherFHeight = wfb.getWeatherFHeight() * getScaleFactor();
                weatherFErrorWidth = wfb.getWeatherFErrorWidth() * getScaleFactor();
                weatherFErrorHeight = wfb.getWeatherFErrorHeight() * getScaleFactor();
                weatherFDuWidth = wfb.getWeatherFDuWidth() * getScaleFactor();
                weatherFDuHeight = wfb.getWeatherFDuHeight() * getScaleFactor();
                weatherFGangWidth = wfb.getWeatherFGangWidth() * getScaleFactor();
                weatherFGangHeight = wfb.getWeatherFGangHeight() * getScaleFactor();
                liveWeatherX = wfb.getLiveWeatherX() * getScaleFactor();
                liveWeatherY = wfb.getLiveWeatherY() * getScaleFactor();
                liveWeatherWidth = wfb.getLiveWeatherWidth() * getScaleFactor();
                liveWeatherHeight = wfb.getLiveWeatherHeight() * getScaleFactor();
                liveWeatherErrorWidth = wfb.getLiveWeatherErrorWidth() * getScaleFactor();
                liveWeatherErrorHeight = wfb.getLiveWeatherErrorHeight() * getScaleFactor();
                liveWeatherDuWidth = wfb.getLiveWeatherDuWidth() * getScaleFactor();
                liveWeatherDuHeight = wfb.getLiveWeatherDuHeight()
                        * getScaleFactor();
                String[] weatherF_FileName = null; // 预报数字图片序列
                String[] live_FileName = null; // 实时天气数字图片序列
                String weatherF_ErrorFileName = null; // 预报错误图片
                String live_ErrorFileName = null;
                String weatherF_DuFileName = null; // 预报度的图片
                String live_DuFileName = null;
                String weatherF_GangFileName = null; // 预报杠的图片
                String weatherFHuaShiDu_FileName = null; // 预报华氏度的图片
                String liveHuaShiDu_FileName = null;
                // Screens wider than 480 pixels take the Hdpi file names; every other width takes
                // the plain ones.
                if (AppConfig.screenWidth > 480) {
                    weatherF_FileName = wfb.getWeatherFHdpiFileName();
                    live_FileName = wfb.getLiveWeatherHdpiFileName();
                    weatherF_ErrorFileName = wfb
                            .getWeatherFErrorHdpiFileName();
                    live_ErrorFileName = wfb.getLiveWeatherErrorHdpiFileName();
                    weatherF_DuFileName = wfb.getWeatherFDuHdpiFileName();
                    live_DuFileName = wfb.getLiveWeatherDuHdpiFileName();
                    weatherF_GangFileName = wfb.getWeatherFGangHdpiFileName();
                    weatherFHuaShiDu_FileName = wfb
                            .getWeatherFHuaShiDuHdpiFileName();
                    liveHuaShiDu_FileName = wfb.getLiveWeatherHuaShiDuHdpiFileName();
                } else {
                    weatherF_FileName = wfb.getWeatherFFileName();
                    live_FileName = wfb.getLiveWeatherFileName();
                    weatherF_ErrorFileName = wfb.getWeatherFErrorFileName();
                    live_ErrorFileName = wfb.getLiveWeatherErrorFileName();
                    weatherF_DuFileName = wfb.getWeatherFDuFileName();
                    live_DuFileName = wfb.getLiveWeatherDuFileName();
                    weatherF_GangFileName = wfb.getWeatherFGangFileName();
                    weatherFHuaShiDu_FileName = wfb.getWeatherFHuaShiDuFileName();
                    liveHuaShiDu_FileName = wfb.getLiveWeatherHuaShiDuFileName();
                }
                // Sprite order follows the file-name array, so the JSON must list digits 0 to 9
                // and then the minus sign.
                if (weatherF_FileName != null && weatherF_FileName.length != 0) {          // 加载预报数字序列
                    int len = weatherF_FileName.length;
                    weatherFDigitSprites = new TextureSprite[len];
                    for (int i = 0; i < len; i++) {
                        weatherFDigitSprites[i] = loadImage(weatherF_FileName[i]);
                    }
                }
                if (live_FileName != null && live_FileName.length != 0) {          // 加载实时数字序列
                    int len = live_FileName.length;
                    liveWeatherDigitSprites = new TextureSprite[len];
                    for (int i = 0; i < len; i++) {
                        liveWeatherDigitSprites[i] = loadImage(live_FileName[i]);
                    }
                }
                // 加载错误/杠/度图片
                if (!TextUtils.isEmpty(weatherF_ErrorFileName)) {
                    // Each single image is loaded only when a name is given; an absent name leaves
                    // the sprite null and the matching draw path is skipped or shows nothing.
                    weatherFErrorSprite = loadImage(weatherF_ErrorFileName);
                }
                if (!TextUtils.isEmpty(live_ErrorFileName)) {
                    liveWeatherErrorSprite = loadImage(live_ErrorFileName);
                }
                if (!TextUtils.isEmpty(weatherF_DuFileName)) {
                    weatherFDuSprite = loadImage(weatherF_DuFileName);
                }
                if (!TextUtils.isEmpty(weatherFHuaShiDu_FileName)) {
                    weatherFHuaShiDuSprite = loadImage(weatherFHuaShiDu_FileName);
                }
                if (!TextUtils.isEmpty(live_DuFileName)) {
                    liveWeatherDuSprite = loadImage(live_DuFileName);
                }
                if (!TextUtils.isEmpty(liveHuaShiDu_FileName)) {
                    liveWeatherHuaShiDuSprite = loadImage(liveHuaShiDu_FileName);
                }
                if (!TextUtils.isEmpty(weatherF_GangFileName)) {
                    weatherFGangSprite = loadImage(weatherF_GangFileName);
                }

                // Scale comes from the first digit, assuming all digits share its width; e.g. a
                // design width of 40 over a 20-pixel texture gives 2.
                if (weatherFDigitSprites != null) {
                    weatherScale = weatherFWidth / weatherFDigitSprites[0].getWidth();
                }
                if (liveWeatherDigitSprites != null) {
                    liveWeatherScale = liveWeatherWidth / liveWeatherDigitSprites[0].getWidth();
                }
                if (weatherFErrorSprite != null) {
                    weatherErrorScale = weatherFErrorWidth / weatherFErrorSprite.getWidth();
                }
                if (liveWeatherErrorSprite != null) {
                    liveWeatherErrorScale = liveWeatherErrorWidth / liveWeatherErrorSprite.getWidth();
                }
                if (weatherFDuSprite != null) {
                    weatherDuScale = weatherFDuWidth / weatherFDuSprite.getWidth();
                }
                if (liveWeatherDuSprite != null) {
                    liveWeatherDuScale = liveWeatherDuWidth / liveWeatherDuSprite.getWidth();
                }
                if (weatherFGangSprite != null) {
                    weatherGangScale = weatherFGangWidth / weatherFGangSprite.getWidth();
                }

                Time t = new Time();
                t.setToNow();
                // Hours 6 to 17 count as day (1), the rest as night (2).
                boolean isDayTime = t.hour >= 6 && t.hour <= 17;
                byte timeP = isDayTime ? (byte) 1 : (byte) 2;
                if (timePeriod != timeP) {
                    timePeriod = timeP;
                    try {
                        // Loader failures, including malformed JSON or timestamps, are logged and
                        // do not abort the layout setup.
                        loadCurrentTemperature();
                        loadPredictionTemperatures();
                    } catch (Exception e) {
                        Logger.logException(e);
                        e.printStackTrace();
                    }
                }

                // 加载一次天气数据
                try {
                    // Data is loaded here on every prepare, whether or not the period changed.
                    loadCurrentTemperature();
                    loadPredictionTemperatures();
                } catch (Exception e) {
                    Logger.logException(e);
                    e.printStackTrace();
                }
                // 更新控件布局
                onRelease();
            }
        } catch (SceneFallbackException e) {
            // Each failure kind is reported to the file listener, when one is set, as its own
            // LoadError: a missing scene file, a missing image, or any other read error.
            e.printStackTrace();
            if (getFileListener() != null) {
                getFileListener().onError(LoadError.filenotfound, this);
            }
        } catch (ImageNotFoundException e) {
            e.printStackTrace();
            if (getFileListener() != null) {
                getFileListener().onError(LoadError.sdcardisnotready, this);
            }
        } catch (IOException e) {
            if (getFileListener() != null) {
                getFileListener().onError(LoadError.unkownerror, this);
            }
        } finally {
            // The script stream is closed whether loading succeeded or failed.
            if (ddis != null) {
                try {
                    ddis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Draws the forecast line and then the live temperature, each centred on its position, with
     * digits placed left to right by advancing an x cursor one glyph width at a time.
     */
    @Override
    public final void onGlDraw(GL10 gl10, SpriteRenderer renderer) {
        super.onGlDraw(gl10, renderer);
        // absTemp and bitmapW are reused by the forecast and live sections.
        int absTemp = 0;
        float bitmapW = 0; // 所有数字图片的宽度之和
        // When the forecast is missing only the error image is drawn, centred on the forecast
        // position in both axes.
        if (predictionMissing) {
            if (weatherFErrorSprite != null) {
                transform.reset();
                transform.postScale(weatherErrorScale, weatherErrorScale);
                // 预报图片居中显示
                renderer.drawImage(gl10, weatherFErrorSprite, transform, getOriginX() + weatherFX - weatherFErrorWidth / 2,
                        getOriginY() + weatherFY - weatherFErrorHeight / 2);
            }
        } else if (weatherFDigitSprites != null && weatherFDuSprite != null && weatherFGangSprite != null) {
            // 求数字图片的宽度之和
            String low = lowTemp + "";
            String high = highTemp + "";
            // Total width is all characters of both numbers, a minus counted as one digit width,
            // plus two degree signs and one dash. For low -3, high 12, digit width 20, degree 10
            // and dash 8: 4 × 20 + 2 × 10 + 8 = 108, so drawing starts 54 left of centre.
            bitmapW = ((low.length() + high.length()) * weatherFWidth)
                    + (weatherFDuWidth * 2) + weatherFGangWidth;
            float drawW = getOriginX() + weatherFX - bitmapW / 2; // 开始绘制的位置
            // Every glyph is drawn with its own half height subtracted, so glyphs of different
            // heights share one vertical centre line.
            float drawH = getOriginY() + weatherFY;

            // A negative value gets the minus sprite at index 10 before its digits.
            if (lowTemp < 0) {
                transform.reset();
                transform.postScale(weatherScale, weatherScale);
                renderer.drawImage(gl10, weatherFDigitSprites[10], transform, drawW, drawH
                        - weatherFHeight / 2);
                drawW = drawW + weatherFWidth;
            }
            absTemp = Math.abs(lowTemp);
            // One digit up to 9; otherwise tens and ones, with a hundreds digit first above 99,
            // e.g. 105 draws 1, 0, 5.
            if (absTemp <= 9) {
                transform.reset();
                transform.postScale(weatherScale, weatherScale);
                renderer.drawImage(gl10, weatherFDigitSprites[absTemp], transform, drawW, drawH
                        - weatherFHeight / 2);
                drawW = drawW + weatherFWidth;
            } else {
                if (absTemp > 99) {
                    transform.reset();
                    transform.postScale(weatherScale, weatherScale);
                    renderer.drawImage(gl10, weatherFDigitSprites[absTemp / 100 % 10], transform, drawW, drawH - weatherFHeight / 2);
                    drawW = drawW + weatherFWidth;
                }
                int a = absTemp / 10 % 10;
                int b = absTemp % 10;
                transform.reset();
                transform.postScale(weatherScale, weatherScale);
                renderer
                        .drawImage(gl10, weatherFDigitSprites[a], transform, drawW, drawH - weatherFHeight / 2);
                drawW = drawW + weatherFWidth;
                transform.reset();
                transform.postScale(weatherScale, weatherScale);
                renderer
                        .drawImage(gl10, weatherFDigitSprites[b], transform, drawW, drawH - weatherFHeight / 2);
                drawW = drawW + weatherFWidth;
            }
            transform.reset();
            transform.postScale(weatherDuScale, weatherDuScale);
            // The degree sign follows the celsius flag, using the Fahrenheit sprite when it is
            // false.
            renderer.drawImage(gl10, celsius ? weatherFDuSprite : weatherFHuaShiDuSprite,
                    transform, drawW, drawH - weatherFDuHeight / 2); // 度
            drawW = drawW + weatherFDuWidth;

            // The dash separates low from high and advances the cursor by its own width.
            transform.reset();
            transform.postScale(weatherGangScale, weatherGangScale);
            renderer.drawImage(gl10, weatherFGangSprite, transform, drawW, drawH
                    - weatherFGangHeight / 2); // 杠
            drawW = drawW + weatherFGangWidth;

            if (highTemp < 0) {
                transform.reset();
                transform.postScale(weatherScale, weatherScale);
                renderer.drawImage(gl10, weatherFDigitSprites[10], transform, drawW, drawH
                        - weatherFHeight / 2);
                drawW = drawW + weatherFWidth;
            }
            // The high value is drawn by the same sign-and-digit rules as the low value.
            int absHighTemp = Math.abs(highTemp);
			if (absHighTemp <= 9) {
                transform.reset();
                transform.postScale(weatherScale, weatherScale);
                renderer.drawImage(gl10, weatherFDigitSprites[absHighTemp], transform, drawW, drawH
                        - weatherFHeight / 2);
                drawW = drawW + weatherFWidth;
            } else {
                if (absHighTemp > 99) {
                    transform.reset();
                    transform.postScale(weatherScale, weatherScale);
                    renderer.drawImage(gl10, weatherFDigitSprites[absHighTemp / 100 % 10], transform, drawW, drawH - weatherFHeight / 2);
                    drawW = drawW + weatherFWidth;
                }
                int a = absHighTemp / 10 % 10;
                int b = absHighTemp % 10;
                transform.reset();
                transform.postScale(weatherScale, weatherScale);
                renderer
                        .drawImage(gl10, weatherFDigitSprites[a], transform, drawW, drawH - weatherFHeight / 2);
                drawW = drawW + weatherFWidth;
                transform.reset();
                transform.postScale(weatherScale, weatherScale);
                renderer
                        .drawImage(gl10, weatherFDigitSprites[b], transform, drawW, drawH - weatherFHeight / 2);
                drawW = drawW + weatherFWidth;
            }
            // The range ends with a second degree sign; no cursor advance is needed after it.
            transform.reset();
            transform.postScale(weatherDuScale, weatherDuScale);
            renderer.drawImage(gl10, celsius ? weatherFDuSprite : weatherFHuaShiDuSprite,
                    transform, drawW, drawH - weatherFDuHeight / 2); // 度（预报）
        }

        // 绘制实时温度数字序列
        if (liveMissing) {
            // The live error image is centred on the live position like the forecast error image.
            if (liveWeatherErrorSprite != null) {
                transform.reset();
                transform.postScale(liveWeatherErrorScale, liveWeatherErrorScale);
                renderer.drawImage(gl10, liveWeatherErrorSprite, transform,
                        getOriginX() + liveWeatherX - liveWeatherErrorWidth / 2, getOriginY() + liveWeatherY - liveWeatherErrorHeight / 2);
            }
        } else {
            // Without digit or degree sprites nothing live is drawn; this return ends the method,
            // as the live block is the last step.
            if (liveWeatherDigitSprites == null || liveWeatherDuSprite == null) {
                return;
            }
            String strLive = liveTemp + "";
            // Width is the characters of the value, minus included, plus one degree sign; e.g. -7
            // with digit width 30 and degree 12 gives 2 × 30 + 12 = 72.
            bitmapW = (strLive.length() * liveWeatherWidth) + liveWeatherDuWidth;
            float startPointLX = getOriginX() + liveWeatherX - bitmapW / 2; // 实时温度开始绘制的X坐标
            float startPointLY = getOriginY() + liveWeatherY;               // 实时温度开始绘制的Y坐标
            if (liveTemp < 0) {
                transform.reset();
                transform.postScale(liveWeatherScale, liveWeatherScale);
                renderer.drawImage(gl10, liveWeatherDigitSprites[10], transform, startPointLX, startPointLY - liveWeatherHeight / 2);
                startPointLX += liveWeatherWidth;
            }
            // Live digits follow the same rules as the forecast: minus at index 10, then one, two
            // or three digits.
            absTemp = Math.abs(liveTemp);
            if (absTemp <= 9) {
                transform.reset();
                transform.postScale(liveWeatherScale, liveWeatherScale);
                renderer.drawImage(gl10, liveWeatherDigitSprites[absTemp], transform, startPointLX, startPointLY - liveWeatherHeight / 2);
                startPointLX += liveWeatherWidth;
            } else {
                if (absTemp > 99) {
                    transform.reset();
                    transform.postScale(liveWeatherScale, liveWeatherScale);
                    renderer.drawImage(gl10, liveWeatherDigitSprites[absTemp / 100 % 10], transform, startPointLX, startPointLY - liveWeatherHeight / 2);
                    startPointLX += liveWeatherWidth;
                }
                int m = absTemp / 10 % 10;
                int n = absTemp % 10;
                transform.reset();
                transform.postScale(liveWeatherScale, liveWeatherScale);
                renderer.drawImage(gl10, liveWeatherDigitSprites[m], transform, startPointLX, startPointLY - liveWeatherHeight / 2);
                startPointLX += liveWeatherWidth;
                transform.reset();
                transform.postScale(liveWeatherScale, liveWeatherScale);
                renderer.drawImage(gl10, liveWeatherDigitSprites[n], transform, startPointLX, startPointLY - liveWeatherHeight / 2);
                startPointLX += liveWeatherWidth;
            }
            transform.reset();
            transform.postScale(liveWeatherDuScale, liveWeatherDuScale);
            // The degree sign is chosen by the celsius flag, as in the forecast line.
            renderer.drawImage(gl10, celsius ? liveWeatherDuSprite
                    : liveWeatherHuaShiDuSprite, transform, startPointLX, startPointLY
                    - liveWeatherDuHeight / 2); // 绘制摄氏度
        }
    }

    /**
     * Uploads every loaded sprite, including each non-null entry of both digit arrays, to the
     * given GL context through SceneLoader.uploadTexture; null sprites are skipped.
     */
    @Override
    public final void onGlSurfaceChanged(GL10 gl10) {
        // 上传所有纹理
        if (weatherFErrorSprite != null) {
            SceneLoader.uploadTexture(gl10, weatherFErrorSprite);
        }
        if (weatherFDuSprite != null) {
            SceneLoader.uploadTexture(gl10, weatherFDuSprite);
        }
        if (weatherFHuaShiDuSprite != null) {
            SceneLoader.uploadTexture(gl10, weatherFHuaShiDuSprite);
        }
        if (weatherFGangSprite != null) {
            SceneLoader.uploadTexture(gl10, weatherFGangSprite);
        }
        if (liveWeatherErrorSprite != null) {
            SceneLoader.uploadTexture(gl10, liveWeatherErrorSprite);
        }
        if (liveWeatherDuSprite != null) {
            SceneLoader.uploadTexture(gl10, liveWeatherDuSprite);
        }
        if (liveWeatherHuaShiDuSprite != null) {
            SceneLoader.uploadTexture(gl10, liveWeatherHuaShiDuSprite);
        }
        if (weatherFDigitSprites != null) {
            for (TextureSprite s : weatherFDigitSprites) {
                if (s != null) {
                    SceneLoader.uploadTexture(gl10, s);
                }
            }
        }
        if (liveWeatherDigitSprites != null) {
            for (TextureSprite s : liveWeatherDigitSprites) {
                if (s != null) {
                    SceneLoader.uploadTexture(gl10, s);
                }
            }
        }
    }

    /**
     * Sets the element's bounds from the scaled view size, with the top-left corner taken from
     * Element.computeAnchoredPoint for the origin and anchor; onGlPrepare calls it once sizes are
     * known.
     */
    @Override
    public final void onRelease() {
        super.onRelease();
        PointF bc = Element.computeAnchoredPoint(getOriginX(), getOriginY(),
                getAnchor(), viewWidth, viewHeight);
        setWidth(viewWidth);
        setHeight(viewHeight);
        setLeft(bc.x);
        setTop(bc.y);
    }

    /**
     * Releases every sprite and nulls each field, then unregisters the broadcast receiver so later
     * broadcasts no longer reach the loaders.
     */
    @Override
    public final void reset() {
        super.reset();
        // Digit entries are released without a null check, so every array entry must have been
        // loaded.
        if (weatherFDigitSprites != null) {
            for (int i = 0; i < weatherFDigitSprites.length; i++) {
                weatherFDigitSprites[i].release();
                weatherFDigitSprites[i] = null;
            }
        }
        weatherFDigitSprites = null;
        if (liveWeatherDigitSprites != null) {
            for (int i = 0; i < liveWeatherDigitSprites.length; i++) {
                liveWeatherDigitSprites[i].release();
                liveWeatherDigitSprites[i] = null;
            }
        }
        liveWeatherDigitSprites = null;
        if (weatherFErrorSprite != null) {
            weatherFErrorSprite.release();
        }
        weatherFErrorSprite = null;
        if (liveWeatherErrorSprite != null) {
            liveWeatherErrorSprite.release();
        }
        liveWeatherErrorSprite = null;
        if (weatherFDuSprite != null) {
            weatherFDuSprite.release();
        }
        weatherFDuSprite = null;
        if (weatherFHuaShiDuSprite != null) {
            weatherFHuaShiDuSprite.release();
        }
        weatherFHuaShiDuSprite = null;
        if (liveWeatherDuSprite != null) {
            liveWeatherDuSprite.release();
        }
        liveWeatherDuSprite = null;
        if (liveWeatherHuaShiDuSprite != null) {
            liveWeatherHuaShiDuSprite.release();
        }
        liveWeatherHuaShiDuSprite = null;
        if (weatherFGangSprite != null) {
            weatherFGangSprite.release();
        }
        weatherFGangSprite = null;
        transform = null;
        if (receiver != null) {
            AppConfig.context.unregisterReceiver(receiver);
        }
        receiver = null;
    }
}
