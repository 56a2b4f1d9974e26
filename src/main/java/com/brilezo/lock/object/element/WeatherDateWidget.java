/*
 * Draws a lock-screen widget that shows the current date and a line of weather text through an
 * OpenGL sprite renderer. The constructor reads cached weather from WeatherStore, takes the
 * current time and registers a broadcast receiver for a custom weather action and for time, date
 * and timezone changes. onGlPrepare reads a JSON script through SceneLoader, parses it into a
 * NewWeatherMsgBean, and applyStyle copies the entry for one draw order into dateStyle and
 * weatherStyle, scaling coordinates and building paints or digit and weekday textures. onGlDraw
 * then lays out the date, either as outlined text labels or as image sprites, and draws the
 * weather row using the same alignment arithmetic. reset releases every label, texture and paint
 * and unregisters the receiver.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.format.Time;

import com.google.gson.Gson;
import com.gl.render.SpriteRenderer;
import com.gl.render.TextLabel;
import com.gl.texture.TextureSprite;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.json.DateStyleBean;
import com.brilezo.lock.object.json.NewWeatherMsgBean;
import com.brilezo.lock.object.json.WeatherMsgBean;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.ErrorListener;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.storage.WeatherStore;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.util.SafeArrayAccess;

import java.io.DataInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.khronos.opengles.GL10;

/**
 * 天气时间日历类
 */
public final class WeatherDateWidget extends Element {
    /**
     * Ten sprites indexed by digit value, loaded in applyStyle only when the date style is not
     * css; onGlDraw indexes them directly with the month and day digits.
     */
    private TextureSprite[] digitBitmaps;
    /**
     * Seven weekday sprites; onGlDraw reads slot weekDay - 1, so Time's Sunday (0) uses the last
     * slot and slots 0 to 5 hold weekDay 1 to 6.
     */
    private TextureSprite[] weekBitmaps;
    /**
     * Suffix image drawn after the day digits; monthBitmap is drawn after the month digits in the
     * same image path.
     */
    private TextureSprite dayBitmap;
    private TextureSprite monthBitmap;
    /**
     * Used only when weatherName is empty, to show the whole summary or placeholder text on its
     * own.
     */
    private TextLabel messageText;
    private TextLabel cityText;
    private TextLabel weatherNameText;
    private TextLabel temperatureText;
    /**
     * These labels are package-private, unlike the weather labels above; createTexts assigns them
     * and releaseTexts sets them to null, which is why every draw step checks each label for null.
     */
    TextLabel yearText;
    TextLabel monthText;
    TextLabel monthFontText;
    TextLabel dayFontText;
    TextLabel weekText;
    TextLabel dayTensText;
    TextLabel dayOnesText;
    /**
     * Built in applyStyle from the style colours; each stroke paint is replaced only when the
     * style's stroke flag is set, so with stroke off it keeps an earlier value or stays null.
     */
    private Paint datePaint;
    private Paint weatherPaint;
    private Paint dateStrokePaint;
    private Paint weatherStrokePaint;
    /**
     * Rebuilt on every css date draw from yearFormat and the localized year suffix.
     */
    private String yearLabel;

    /**
     * Time of the last WeatherStore read; refreshTime retries the read at most once per minute
     * while weatherText still equals the placeholder forecast message.
     */
    private long lastRefreshTime = 0L;

    /**
     * createTexts runs first so that the labels exist before any draw. The store handle is closed
     * after its four reads.
     */
    public WeatherDateWidget(int drawOrder) {
        super(drawOrder);
        createTexts();
        WeatherStore ws = new WeatherStore(AppConfig.context);
        this.weatherText = ws.getSummary();
        this.cityName = ws.getCityName();
        this.weatherName = ws.getWeatherName();
        this.temperature = ws.getTemperatureLabel();
        ws.close();

        // Sets up time and date. If the store has no summary yet, weatherText is null or empty
        // here, so refreshTime does not reload; the placeholder is assigned just below.
        refreshTime();

        if (TextUtils.isEmpty(weatherText)) {
            weatherText = AppUtils.getStringSafe(AppConfig.context, R.string.wether_fore_cast_msg);
            // Stamping the time here makes refreshTime wait at least one full minute before it
            // retries the store.
            lastRefreshTime = System.currentTimeMillis();
        }

        // The receiver is a TimeWeatherReceiver built from this widget in its field initializer,
        // which runs before this constructor body, so it is already non-null when it is registered
        // here; reset unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brilezo.lock.object.livewether");
        intentFilter.addAction(android.content.Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(android.content.Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(android.content.Intent.ACTION_DATE_CHANGED);
        AppUtils.registerOwnReceiver(AppConfig.context, timeReceiver, intentFilter);
    }

    /**
     * Brings time and date up to the current moment, which also advances the hourly reset and the
     * once-a-minute weather retry in refreshTime.
     */
    @Override
    public final void onInit() {
        refreshTime();
    }

    /**
     * Reads one length-prefixed string with readUTF, parses it with Gson and applies style index
     * 0. Each failure type is reported to the file listener under its own LoadError code, and only
     * when a listener is set. After a failure the styles stay null, so onGlDraw skips both the
     * date and the weather row.
     */
    @Override
    public final void onGlPrepare(GL10 gl) {
        DataInputStream in = null;
        try {
            Context context = AppConfig.context;
            in = SceneLoader.loadScript(context, getFileName());
            String script = in.readUTF();
            if (script != null) {
                NewWeatherMsgBean newWeatherMsgBean = new Gson().fromJson(script, NewWeatherMsgBean.class);
                // Must be assigned before applyStyle, which does nothing while this.weatherMsg is
                // null.
                weatherMsg = newWeatherMsgBean;
                bindBean(newWeatherMsgBean);
                applyStyle(newWeatherMsgBean, 0);
            }
        } catch (SceneFallbackException ex) {
            ex.printStackTrace();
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
        } catch (IOException ex) {
            ex.printStackTrace();
            if (getFileListener() != null) {
                ErrorListener listener = getFileListener();
                listener.onError(LoadError.unkownerror, this);
            }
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

    /**
     * Per-draw-order alignment target and mode, set at the end of applyStyle; the X targets are
     * already multiplied by the scale factor.
     */
    private float weatherAlignX, dateAlignX;
    private int weatherAlignMode, dateAlignMode;
    /**
     * Time.month is zero-based, hence the + 1. For example, month index 10 gives 11, so monthTens
     * = 1 and monthOnes = 1; monthDay 7 gives dayTens = 0 and dayOnes = 7.
     */
    @Override
    public final void onGlDraw(GL10 gl, SpriteRenderer renderer) {
        if (!goneDate && dateStyle != null) {
            float x = dateStyle.getX(), y = dateStyle.getY();

            int monthTens = (time.month + 1) / 10;
            int monthOnes = (time.month + 1) % 10;
            // Created lazily and then reused across frames; reset clears it so it is built again
            // after a reset.
            if (yearFormat == null)
                yearFormat = new SimpleDateFormat("yyyy");
            // A four-digit year from date, a space, then the localized year suffix.
            yearLabel = yearFormat.format(date) + " " + AppUtils.getStringSafe(AppConfig.context, R.string.years);
            String month = (time.month + 1) + "";
            int dayTens = time.monthDay / 10;
            int dayOnes = time.monthDay % 10;

            // The same stroke flag goes to every date label; when it is off, dateStrokePaint may
            // be null or left over from an earlier style.
            boolean bStroke = dateStyle.isStroke();
            if (dateStyle.isCss()) {
                if (yearText != null) {
                    yearText.setOutlinedText(yearLabel, datePaint, dateStrokePaint, bStroke);
                }
                if (monthText != null) {
                    monthText.setOutlinedText(month, datePaint, dateStrokePaint, bStroke);
                }
                if (monthFontText != null) {
                    monthFontText.setOutlinedText(AppUtils.getStringSafe(AppConfig.context, R.string.monthfont), datePaint, dateStrokePaint, bStroke);
                }
                if (dayTensText != null) {
                    dayTensText.setOutlinedText(Integer.toString(dayTens), datePaint, dateStrokePaint, bStroke);
                }
                if (dayOnesText != null) {
                    dayOnesText.setOutlinedText(Integer.toString(dayOnes), datePaint, dateStrokePaint, bStroke);
                }
                if (dayFontText != null) {
                    dayFontText.setOutlinedText(AppUtils.getStringSafe(AppConfig.context, R.string.dayfont), datePaint, dateStrokePaint, bStroke);
                }
                // Sunday (weekDay 0) maps to wetherdya7 and 1 to 6 map to wetherdya1 to
                // wetherdya6; any other value leaves an empty name behind the weekfont2 prefix.
                if (weekText != null) {
                    String week = "";
                    switch (time.weekDay) {
                        case 0:
                            week = AppUtils.getStringSafe(AppConfig.context, R.string.wetherdya7);
                            break;
                        case 1:
                            week = AppUtils.getStringSafe(AppConfig.context, R.string.wetherdya1);
                            break;
                        case 2:
                            week = AppUtils.getStringSafe(AppConfig.context, R.string.wetherdya2);
                            break;
                        case 3:
                            week = AppUtils.getStringSafe(AppConfig.context, R.string.wetherdya3);
                            break;
                        case 4:
                            week = AppUtils.getStringSafe(AppConfig.context, R.string.wetherdya4);
                            break;
                        case 5:
                            week = AppUtils.getStringSafe(AppConfig.context, R.string.wetherdya5);
                            break;
                        case 6:
                            week = AppUtils.getStringSafe(AppConfig.context, R.string.wetherdya6);
                            break;
                        default:
                            break;
                    }
                    weekText.setOutlinedText(AppUtils.getStringSafe(AppConfig.context, R.string.weekfont2) + week, datePaint, dateStrokePaint, bStroke);
                }

                // Adds each label's gap and width in the same order and with the same spacing
                // fields as the drawing steps further down, so xLeft ends at the start of the
                // weekday label.
                float xLeft = x, xTemp;
                xTemp = xLeft;
                xLeft += dateStyle.getSpace() + (yearText == null ? 0 : yearText.getWidth());
                xLeft += dateStyle.getMonthFontToMonthSpace() + (monthText == null ? 0 : monthText.getWidth());
                xLeft += dateStyle.getDayToMonthFontSpace() + (monthFontText == null ? 0 : monthFontText.getWidth());
                xLeft += dateStyle.getSpace() + (dayTensText == null ? 0 : dayTensText.getWidth());
                xLeft += dateStyle.getDayFontToDaySpace() + (dayOnesText == null ? 0 : dayOnesText.getWidth());
                xLeft += dateStyle.getWeekToDayFontSpace() + (dayFontText == null ? 0 : dayFontText.getWidth());
                // 找到最左边,最右边
                float arrx[] = new float[]{xTemp, xTemp + dateStyle.getSpace() + (yearText == null ? 0 : yearText.getWidth()),
                        xTemp + dateStyle.getSpace() + (yearText == null ? 0 : yearText.getWidth()) + dateStyle.getMonthFontToMonthSpace()
                                + (monthText == null ? 0 : monthText.getWidth()),
                        xTemp + dateStyle.getSpace() + (yearText == null ? 0 : yearText.getWidth()) + dateStyle.getMonthFontToMonthSpace()
                                + (monthText == null ? 0 : monthText.getWidth()) + dateStyle.getDayToMonthFontSpace()
                                + (monthFontText == null ? 0 : monthFontText.getWidth()),
                        xTemp + dateStyle.getSpace() + (yearText == null ? 0 : yearText.getWidth()) + dateStyle.getMonthFontToMonthSpace()
                                + (monthText == null ? 0 : monthText.getWidth()) + dateStyle.getDayToMonthFontSpace()
                                + (monthFontText == null ? 0 : monthFontText.getWidth()) + dateStyle.getSpace()
                                + (dayTensText == null ? 0 : dayTensText.getWidth()),
                        xTemp + dateStyle.getSpace() + (yearText == null ? 0 : yearText.getWidth()) + dateStyle.getMonthFontToMonthSpace()
                                + (monthText == null ? 0 : monthText.getWidth()) + dateStyle.getDayToMonthFontSpace()
                                + (monthFontText == null ? 0 : monthFontText.getWidth()) + dateStyle.getSpace()
                                + (dayTensText == null ? 0 : dayTensText.getWidth()) + dateStyle.getDayFontToDaySpace()
                                + (dayOnesText == null ? 0 : dayOnesText.getWidth()),
                        xLeft};
                // Widths of all seven labels, in the same order as the seven start positions in
                // arrx.
                float arrx_width[] = new float[]{(yearText == null ? 0 : yearText.getWidth()), (monthText == null ? 0 : monthText.getWidth()),
                        (monthFontText == null ? 0 : monthFontText.getWidth()), (dayTensText == null ? 0 : dayTensText.getWidth()),
                        (dayOnesText == null ? 0 : dayOnesText.getWidth()), (dayFontText == null ? 0 : dayFontText.getWidth()),
                        (weekText == null ? 0 : weekText.getWidth())};
                // Finds the smallest start (fXMin) and the largest start together with its index.
                // Because the gaps come from the style and may be negative, the last label is not
                // assumed to be the rightmost.
                int iPos = 0;
                float fXMin = xTemp;
                xLeft = xTemp;
                for (int i = 0; i < arrx.length; i++) {
                    if (fXMin > arrx[i])
                        fXMin = arrx[i];
                    if (xLeft < arrx[i]) {
                        xLeft = arrx[i];
                        iPos = i;
                    }
                }
                // Total span = rightmost start + its width - leftmost start. For example, with
                // starts 100, 190 and 220 and widths 80, 20 and 30, the span is 220 + 30 - 100 =
                // 150.
                xLeft = (xLeft + arrx_width[iPos]) - fXMin;
                // With the span above and dateAlignX 360, mode 17 gives 360 - (75 + 100) = 185, so
                // the block covers 285 to 435; mode 24 gives 360 - 100 - 150 = 110, so it ends at
                // 360. Any other mode keeps offset 0 and draws at the style x.
                float offset_x = 0;
                // 17: 居中对齐, 24: 右对齐
                switch (dateAlignMode) {
                    case 17:
                        offset_x = (dateAlignX - (xLeft / 2 + fXMin));
                        break;
                    case 24:
                        offset_x = (dateAlignX - fXMin - xLeft);
                        break;
                    default:
                        break;
                }

                // Each start below is recomputed with the same formula as arrx, so the shift
                // computed above applies evenly to every label; all labels share one y.
                if (yearText != null) {
                    yearText.draw(gl, renderer, x + offset_x, y);
                }
                xTemp = x + dateStyle.getSpace() + (yearText == null ? 0 : yearText.getWidth());
                if (monthText != null) {
                    monthText.draw(gl, renderer, xTemp + offset_x, y);
                }
                xTemp = xTemp + dateStyle.getMonthFontToMonthSpace() + (monthText == null ? 0 : monthText.getWidth());
                if (monthFontText != null) {
                    monthFontText.draw(gl, renderer, xTemp + offset_x, y);
                }
                xTemp = xTemp + dateStyle.getDayToMonthFontSpace() + (monthFontText == null ? 0 : monthFontText.getWidth());
                if (dayTensText != null) {
                    dayTensText.draw(gl, renderer, xTemp + offset_x, y);
                }
                xTemp = xTemp + dateStyle.getSpace() + (dayTensText == null ? 0 : dayTensText.getWidth());
                if (dayOnesText != null) {
                    dayOnesText.draw(gl, renderer, xTemp + offset_x, y);
                }
                xTemp = xTemp + dateStyle.getDayFontToDaySpace() + (dayOnesText == null ? 0 : dayOnesText.getWidth());
                if (dayFontText != null) {
                    dayFontText.draw(gl, renderer, xTemp + offset_x, y);
                }
                xTemp = xTemp + dateStyle.getWeekToDayFontSpace() + (dayFontText == null ? 0 : dayFontText.getWidth());
                if (weekText != null) {
                    weekText.draw(gl, renderer, xTemp + offset_x, y);
                }
            } else {
                // Image path. Every sprite is scaled by getScaleFactor and centred vertically on y
                // by subtracting half its scaled height, and x then advances by the gap plus the
                // scaled width. The gaps were already scaled in applyStyle.
                if (digitBitmaps != null) {
                    // A month tens digit of zero is skipped together with its gap, so month 3
                    // draws a single digit.
                    if (monthTens != 0) {
                        renderer.drawImage2(gl, digitBitmaps[monthTens], x, y - digitBitmaps[monthTens].getHeight() * getScaleFactor() / 2, getScaleFactor(),
                                getScaleFactor());
                        x += dateStyle.getSpace() + digitBitmaps[monthTens].getWidth() * getScaleFactor();
                    }
                    renderer.drawImage2(gl, digitBitmaps[monthOnes], x, y - digitBitmaps[monthOnes].getHeight() * getScaleFactor() / 2, getScaleFactor(),
                            getScaleFactor());
                    x += dateStyle.getMonthFontToMonthSpace() + digitBitmaps[monthOnes].getWidth() * getScaleFactor();
                    renderer.drawImage2(gl, monthBitmap, x, y - monthBitmap.getHeight() * getScaleFactor() / 2, getScaleFactor(), getScaleFactor());

                    x += dateStyle.getDayToMonthFontSpace() + monthBitmap.getWidth() * getScaleFactor();

                    // Same leading-zero rule for the day: a monthDay below 10 draws only the ones
                    // digit.
                    if (dayTens != 0) {
                        renderer.drawImage2(gl, digitBitmaps[dayTens], x, y - digitBitmaps[dayTens].getHeight() * getScaleFactor() / 2, getScaleFactor(),
                                getScaleFactor());
                        x += dateStyle.getSpace() + digitBitmaps[dayTens].getWidth() * getScaleFactor();
                    }

                    renderer.drawImage2(gl, digitBitmaps[dayOnes], x, y - digitBitmaps[dayOnes].getHeight() * getScaleFactor() / 2, getScaleFactor(),
                            getScaleFactor());
                    x += dateStyle.getDayFontToDaySpace() + digitBitmaps[dayOnes].getWidth() * getScaleFactor();
                    renderer.drawImage2(gl, dayBitmap, x, y - dayBitmap.getHeight() * getScaleFactor() / 2, getScaleFactor(), getScaleFactor());
                    x += dateStyle.getWeekToDayFontSpace() + dayBitmap.getWidth() * getScaleFactor();

                    // Time.weekDay runs 0 to 6 from Sunday; subtracting 1 and wrapping -1 to 6
                    // puts Sunday in the last weekBitmaps slot.
                    int weekday = time.weekDay - 1;
                    if (weekday < 0) {
                        weekday = 6;
                    }
                    renderer.drawImage2(gl, weekBitmaps[weekday], x, y - weekBitmaps[weekday].getHeight() * getScaleFactor() / 2, getScaleFactor(),
                            getScaleFactor());
                }
            }
        }
        // Weather drawing does not depend on the date branch; drawWeather checks weatherStyle
        // itself.
        if (!goneWeather) {
            drawWeather(gl, renderer);
        }
    }

    /**
     * Uses one of two layouts. When weatherName is empty it draws the single message label;
     * otherwise it draws city, weather name and temperature in a row, aligned with the same
     * span-and-offset arithmetic as the date.
     */
    @SuppressLint("WrongCall")
    private void drawWeather(GL10 gl, SpriteRenderer renderer) {
        if (weatherStyle != null) {
            float xLeft = weatherStyle.getX(), xTemp;
            float peakTemp = xLeft;
            xTemp = xLeft;
            final float y = weatherStyle.getY();

            boolean bStroke = weatherStyle.isStroke();
            if (TextUtils.isEmpty(weatherName)) {
                if (messageText != null) {
                    messageText.setOutlinedText(weatherText, weatherPaint, weatherStrokePaint, bStroke);
                    float pos_x = 0;
                    // 17: 居中对齐, 24: 右对齐
                    switch (weatherAlignMode) {
                        case 17:
                            // For example, weatherAlignX 360, x 100 and message width 200 give 360
                            // - (100 + 100) = 160, so the text is drawn at 260 to 460 and centred
                            // on 360. Mode 24 would give 60, so it ends at 360.
                            pos_x = (weatherAlignX - (messageText.getWidth() / 2 + xTemp));
                            break;
                        case 24:
                            pos_x = (weatherAlignX - xTemp - messageText.getWidth());
                            break;
                        default:
                            break;
                    }
                    messageText.draw(gl, renderer, pos_x + xTemp, y);
                }
            } else {
                if (cityText != null) {
                    cityText.setOutlinedText(cityName, weatherPaint, weatherStrokePaint, bStroke);
                }
                if (weatherNameText != null) {
                    weatherNameText.setOutlinedText(weatherName, weatherPaint, weatherStrokePaint, bStroke);
                }
                if (temperatureText != null) {
                    temperatureText.setOutlinedText(temperature, weatherPaint, weatherStrokePaint, bStroke);
                }

                // Start of each label: the city at xStart, the weather name after the city gap,
                // and the temperature at xEnd, which is the name start plus numberToMsgSpace plus
                // the name width, matching the draw steps below.
                float xStart = xTemp;
                float xPreSuffixStart = xTemp + weatherStyle.getMsgToCitySpace() + (cityText == null ? 0 : cityText.getWidth());
                float xSuffixStart = xPreSuffixStart + weatherStyle.getNumberToMsgSpace();
                float xEnd = xSuffixStart + (weatherNameText == null ? 0 : weatherNameText.getWidth());

                float arrx[] = new float[]{xStart, xPreSuffixStart, xEnd};
                float arrx_width[] = new float[]{(cityText == null ? 0 : cityText.getWidth()), (weatherNameText == null ? 0 : weatherNameText.getWidth()),
                        (temperatureText == null ? 0 : temperatureText.getWidth())};
                // peakTemp starts at the style x and becomes the rightmost start; it is then
                // turned into the row span, start + width - minimum start, before the offset is
                // chosen.
                int iPos = 0;
                float fXMin = xTemp;
                for (int i = 0; i < arrx.length; i++) {
                    if (fXMin > arrx[i])
                        fXMin = arrx[i];
                    if (peakTemp < arrx[i]) {
                        peakTemp = arrx[i];
                        iPos = i;
                    }
                }
                float offset_x = 0;
                peakTemp = (peakTemp + arrx_width[iPos]) - fXMin;
                switch (weatherAlignMode) {
                    case 17:
                        offset_x = (weatherAlignX - (peakTemp / 2 + fXMin));
                        break;
                    case 24:
                        offset_x = (weatherAlignX - fXMin - peakTemp);
                        break;
                    default:
                        break;
                }

                if (cityText != null) {
                    cityText.draw(gl, renderer, xTemp + offset_x, y);
                }

                xTemp += weatherStyle.getMsgToCitySpace() + (cityText == null ? 0 : cityText.getWidth());
                if (weatherNameText != null) {
                    weatherNameText.draw(gl, renderer, xTemp + offset_x, y);
                }

                xTemp += weatherStyle.getNumberToMsgSpace() + (weatherNameText == null ? 0 : weatherNameText.getWidth());
                if (temperatureText != null) {
                    temperatureText.draw(gl, renderer, xTemp + offset_x, y);
                }
            }
        }
    }

    /**
     * Releases each non-null sprite and clears its slot; the array itself is kept, and callers
     * null their own field afterwards.
     */
    private static void releaseBitmaps(TextureSprite bitmaps[]) {
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.length; i++) {
                if (bitmaps[i] != null) {
                    bitmaps[i].release();
                    bitmaps[i] = null;
                }
            }
        }
    }

    /**
     * Restyles only when the order actually changes and both the date-style and weather-style
     * arrays have an entry at that index; otherwise the new order is stored but the previous
     * styles stay in effect.
     */
    @Override
    public final void setDrawOrder(int drawOrder) {
        if (getDrawOrder() != drawOrder) {
            super.setDrawOrder(drawOrder);
            if (weatherMsg != null) {
                if (weatherMsg.getDateStyle() != null && weatherMsg.getDateStyle().length != 0 && drawOrder >= 0 && drawOrder < weatherMsg.getDateStyle().length) {
                    if (weatherMsg.getWeatherMsgBean() != null && weatherMsg.getWeatherMsgBean().length != 0 && drawOrder >= 0 && drawOrder < weatherMsg.getWeatherMsgBean().length) {
                        applyStyle(weatherMsg, drawOrder);
                    }
                }
            }
        }
    }

    /**
     * Values are copied into fresh beans so the scaling below never touches the parsed arrays;
     * calling this again for the same index does not compound the scale. When the layout is not
     * top-down, top moves the scaled design area so that its bottom meets screenHeight +
     * topOffset. For example, screen 1920, offset 0, design 1280 and scale 1.0 give top = 640. Any
     * exception, such as a file-name array that is too short, is caught and logged.
     */
    private void applyStyle(NewWeatherMsgBean weatherMsg, int drawOrder) {
        try {
            if (this.weatherMsg != null) {
                float top = 0;
                if (!isTopDown()) {
                    top = AppConfig.screenHeight + AppConfig.topOffset - AppConfig.designHeight * getScaleFactor();
                }

                dateStyle = null;
                DateStyleBean temp = new DateStyleBean();
                // With an out-of-range index the copy stays a newly constructed bean, and its
                // values are still scaled and used below.
                if (weatherMsg.getDateStyle() != null && weatherMsg.getDateStyle().length != 0 && drawOrder >= 0 && drawOrder < weatherMsg.getDateStyle().length) {
                    temp.setX(weatherMsg.getDateStyle()[drawOrder].getX());
                    temp.setY(weatherMsg.getDateStyle()[drawOrder].getY());
                    temp.setBold(weatherMsg.getDateStyle()[drawOrder].isBold());
                    temp.setColorBg(weatherMsg.getDateStyle()[drawOrder].getColorBg());
                    temp.setColorFore(weatherMsg.getDateStyle()[drawOrder].getColorFore());
                    temp.setItalic(weatherMsg.getDateStyle()[drawOrder].isItalic());
                    temp.setStroke(weatherMsg.getDateStyle()[drawOrder].isStroke());

                    temp.setTextSize(weatherMsg.getDateStyle()[drawOrder].getTextSize());
                    temp.setCss(weatherMsg.getDateStyle()[drawOrder].isCss());
                    temp.setSpace(weatherMsg.getDateStyle()[drawOrder].getSpace());
                    temp.setMonthFontToMonthSpace(weatherMsg.getDateStyle()[drawOrder].getMonthFontToMonthSpace());
                    temp.setDayToMonthFontSpace(weatherMsg.getDateStyle()[drawOrder].getDayToMonthFontSpace());
                    temp.setDayFontToDaySpace(weatherMsg.getDateStyle()[drawOrder].getDayFontToDaySpace());
                    temp.setWeekToDayFontSpace(weatherMsg.getDateStyle()[drawOrder].getWeekToDayFontSpace());

                    temp.setNumberFileName(weatherMsg.getDateStyle()[drawOrder].getNumberFileName());
                    temp.setDateWeekFontFileName(weatherMsg.getDateStyle()[drawOrder].getDateWeekFontFileName());
                    temp.setDateMonthFontFileName(weatherMsg.getDateStyle()[drawOrder].getDateMonthFontFileName());
                    temp.setDateDayFontFileName(weatherMsg.getDateStyle()[drawOrder].getDateDayFontFileName());
                }
                this.dateStyle = temp;

                weatherStyle = null;
                WeatherMsgBean tempWeather = new WeatherMsgBean();
                if (weatherMsg.getWeatherMsgBean() != null && weatherMsg.getWeatherMsgBean().length != 0 && drawOrder >= 0 && drawOrder < weatherMsg.getWeatherMsgBean().length) {
                    tempWeather.setX(weatherMsg.getWeatherMsgBean()[drawOrder].getX());
                    tempWeather.setY(weatherMsg.getWeatherMsgBean()[drawOrder].getY());
                    tempWeather.setBold(weatherMsg.getWeatherMsgBean()[drawOrder].isBold());
                    tempWeather.setColorBg(weatherMsg.getWeatherMsgBean()[drawOrder].getColorBg());
                    tempWeather.setColorFore(weatherMsg.getWeatherMsgBean()[drawOrder].getColorFore());
                    tempWeather.setItalic(weatherMsg.getWeatherMsgBean()[drawOrder].isItalic());
                    tempWeather.setStroke(weatherMsg.getWeatherMsgBean()[drawOrder].isStroke());

                    tempWeather.setTextSize(weatherMsg.getWeatherMsgBean()[drawOrder].getTextSize());

                    tempWeather.setMsgToCitySpace(weatherMsg.getWeatherMsgBean()[drawOrder].getMsgToCitySpace());
                    tempWeather.setNumberToMsgSpace(weatherMsg.getWeatherMsgBean()[drawOrder].getNumberToMsgSpace());
                }

                this.weatherStyle = tempWeather;

                // Positions and gaps are scaled here, and y also gets the top shift. The text size
                // is passed unchanged to createPaint.
                dateStyle.setSpace(dateStyle.getSpace() *  getScaleFactor());
                dateStyle.setX(dateStyle.getX() *  getScaleFactor());
                dateStyle.setY(dateStyle.getY() *  getScaleFactor() + top);
                dateStyle.setMonthFontToMonthSpace(dateStyle.getMonthFontToMonthSpace() *  getScaleFactor());
                dateStyle.setDayToMonthFontSpace(dateStyle.getDayToMonthFontSpace() *  getScaleFactor());
                dateStyle.setDayFontToDaySpace(dateStyle.getDayFontToDaySpace() *  getScaleFactor());
                dateStyle.setWeekToDayFontSpace(dateStyle.getWeekToDayFontSpace() *  getScaleFactor());
                // Css styles draw with paints; otherwise the digit, weekday, day and month images
                // are loaded. replaceImage receives the old sprite and the newly loaded one.
                if (dateStyle.isCss()) {
                    datePaint = createPaint(dateStyle.getColorFore(), dateStyle.getTextSize(), dateStyle.isBold(), dateStyle.isItalic());
                    if (dateStyle.isStroke()) {
                        dateStrokePaint = createPaint(dateStyle.getColorBg(), dateStyle.getTextSize(), dateStyle.isBold(), dateStyle.isItalic());
                    }
                } else {
                    // 数字
                    if (digitBitmaps == null) {
                        // Allocated once and reused across restyles; slot i loads
                        // numberFileName[i], so that array needs at least ten names and the
                        // weekday array at least seven.
                        digitBitmaps = new TextureSprite[10];
                    }
                    for (int i = 0; i < digitBitmaps.length; i++) {
                        digitBitmaps[i] = replaceImage(digitBitmaps[i], loadImage(dateStyle.getNumberFileName()[i]));
                    }

                    // 星期
                    if (weekBitmaps == null) {
                        weekBitmaps = new TextureSprite[7];
                    }
                    for (int i = 0; i < weekBitmaps.length; i++) {
                        weekBitmaps[i] = replaceImage(weekBitmaps[i], loadImage(dateStyle.getDateWeekFontFileName()[i]));
                    }
                    dayBitmap = replaceImage(dayBitmap, loadImage(dateStyle.getDateDayFontFileName()));
                    monthBitmap = replaceImage(monthBitmap, loadImage(dateStyle.getDateMonthFontFileName()));
                }

                weatherStyle.setX(weatherStyle.getX() *  getScaleFactor());
                weatherStyle.setY(weatherStyle.getY() *  getScaleFactor() + top);
                weatherStyle.setMsgToCitySpace(weatherStyle.getMsgToCitySpace() *  getScaleFactor());
                weatherStyle.setNumberToMsgSpace(weatherStyle.getNumberToMsgSpace() *  getScaleFactor());

                weatherPaint = createPaint(weatherStyle.getColorFore(), weatherStyle.getTextSize(), weatherStyle.isBold(), weatherStyle.isItalic());
                if (weatherStyle.isStroke()) {
                    weatherStrokePaint = createPaint(weatherStyle.getColorBg(), weatherStyle.getTextSize(), weatherStyle.isBold(), weatherStyle.isItalic());
                }

                // The visibility flags, alignment modes and alignment X values are read by draw
                // order; the X values are scaled like the style coordinates.
                goneDate = SafeArrayAccess.getBooleanAt(weatherMsg.IsGoneDate(), drawOrder);
                goneWeather = SafeArrayAccess.getBooleanAt(weatherMsg.IsGoneWeather(), drawOrder);
                dateAlignMode = SafeArrayAccess.getIntAt(weatherMsg.getDateAlignmentMode(), drawOrder);
                weatherAlignMode = SafeArrayAccess.getIntAt(weatherMsg.getWeatherAlignmentMode(), drawOrder);
                dateAlignX = SafeArrayAccess.getFloatAt(weatherMsg.getDateAlignmentX(), drawOrder) * getScaleFactor();
                weatherAlignX = SafeArrayAccess.getFloatAt(weatherMsg.getWeatherAlignmentX(), drawOrder) * getScaleFactor();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces all eleven label fields with new TextLabel instances; it runs in the constructor
     * and after each GL surface change.
     */
    private void createTexts() {
        messageText = new TextLabel();
        cityText = new TextLabel();
        weatherNameText = new TextLabel();
        temperatureText = new TextLabel();
        yearText = new TextLabel();
        monthText = new TextLabel();
        monthFontText = new TextLabel();
        weekText = new TextLabel();
        dayFontText = new TextLabel();
        dayTensText = new TextLabel();
        dayOnesText = new TextLabel();
    }

    /**
     * Releases and nulls every label. Until onGlSurfaceChanged recreates them, the css date and
     * the weather row draw nothing, while the image date path still draws.
     */
    @Override
    public final void onShow() {
        releaseTexts();
    }

    private void releaseTexts() {
        if (cityText != null) {
            cityText.release();
        }
        cityText = null;
        if (messageText != null) {
            messageText.release();
        }
        messageText = null;
        if (weatherNameText != null) {
            weatherNameText.release();
        }
        weatherNameText = null;
        if (temperatureText != null) {
            temperatureText.release();
        }
        temperatureText = null;
        if (yearText != null) {
            yearText.release();
        }
        yearText = null;
        if (monthText != null) {
            monthText.release();
        }
        monthText = null;
        if (monthFontText != null) {
            monthFontText.release();
        }
        monthFontText = null;
        if (dayFontText != null) {
            dayFontText.release();
        }
        dayFontText = null;
        if (weekText != null) {
            weekText.release();
        }
        weekText = null;
        if (dayTensText != null) {
            dayTensText.release();
        }
        dayTensText=null;
        if (dayOnesText != null) {
            dayOnesText.release();
        }
        dayOnesText = null;
    }

    /**
     * Clears time, styles, labels, textures and paints. The receiver is unregistered once and then
     * nulled, so a second reset skips unregistering.
     */
    @Override
    public final void reset() {
        super.reset();
        time = null;
        date = null;
        weatherMsg = null;
        dateStyle = null;
        weatherStyle = null;
        if (yearFormat != null) {
            yearFormat = null;
        }
        releaseTexts();
        releaseBitmaps(digitBitmaps);
        digitBitmaps = null;
        releaseBitmaps(weekBitmaps);
        weekBitmaps = null;
        if (dayBitmap != null) {
            dayBitmap.release();
        }
        dayBitmap = null;
        if (monthBitmap != null) {
            monthBitmap.release();
        }
        monthBitmap = null;
        datePaint = null;
        weatherPaint = null;
        dateStrokePaint = null;
        weatherStrokePaint = null;

        if (timeReceiver != null) {
            AppConfig.context.unregisterReceiver(timeReceiver);
        }
        timeReceiver = null;
    }

    /**
     * When the hour differs from lastHour, time and date are discarded and recreated; both are
     * then set to now. While weatherText equals the placeholder, the store is re-read once at
     * least a minute has passed: after 30 s, 30000 / 1000 / 60 = 0 and nothing happens, and after
     * 60 s the value is 1 and it reloads.
     */
    private void refreshTime() {
        if (time != null) {
            if (lastHour != time.hour) {
                time = null;
                date = null;
            }
        }
        if (time == null) {
            time = new Time();
        }
        time.setToNow();

        if (date == null) {
            date = new Date(System.currentTimeMillis());
        }

        if (time != null) {
            if (lastHour != time.hour) {
                lastHour = time.hour;
            }
        }
        date.setTime(System.currentTimeMillis());
        // A reload that still finds an empty summary puts the placeholder back, so the retry
        // continues each minute.
        if (AppConfig.context != null) {
            if (weatherText != null)
                if (weatherText.equals(AppUtils.getStringSafe(AppConfig.context, R.string.wether_fore_cast_msg))) {
                    if ((System.currentTimeMillis() - lastRefreshTime) / 1000 / 60 >= 1) {
                        lastRefreshTime = System.currentTimeMillis();
                        WeatherStore ws = new WeatherStore(AppConfig.context);
                        weatherText = ws.getSummary();
                        cityName = ws.getCityName();
                        weatherName = ws.getWeatherName();
                        temperature = ws.getTemperatureLabel();
                        if (TextUtils.isEmpty(weatherText)) {
                            weatherText = AppUtils.getStringSafe(AppConfig.context, R.string.wether_fore_cast_msg);
                        }

                        ws.close();
                    }
                }
        }
    }

    /**
     * After the GL surface is recreated, this builds fresh labels and uploads every held date
     * sprite again through SceneLoader.uploadTexture.
     */
    @Override
    public final void onGlSurfaceChanged(GL10 gl10) {
        createTexts();

        SceneLoader.uploadTexture(gl10, dayBitmap);
        SceneLoader.uploadTexture(gl10, monthBitmap);
        if (digitBitmaps != null) {
            for (TextureSprite digitBitmap : digitBitmaps) {
                SceneLoader.uploadTexture(gl10, digitBitmap);
            }
        }
        if (weekBitmaps != null) {
            for (TextureSprite weekBitmap : weekBitmaps) {
                SceneLoader.uploadTexture(gl10, weekBitmap);
            }
        }
    }

    /**
     * Updated by refreshTime and read by onGlDraw for the year, month, day and weekday.
     */
    Time time;
    Date date;
    WeatherMsgBean weatherStyle;
    DateStyleBean dateStyle;
    /**
     * Parsed script kept for setDrawOrder; applyStyle reads its per-order arrays.
     */
    NewWeatherMsgBean weatherMsg;
    SimpleDateFormat yearFormat;
    String weatherText, cityName, weatherName, temperature;
    BroadcastReceiver timeReceiver = new TimeWeatherReceiver(this);
    /**
     * Hour of the last refreshTime call; a change makes the next call rebuild time and date.
     */
    int lastHour;

    /**
     * Per-draw-order visibility read in applyStyle; goneDate skips the date block and goneWeather
     * skips drawWeather.
     */
    boolean goneDate, goneWeather;
}
