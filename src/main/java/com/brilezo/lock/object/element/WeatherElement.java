/*
 * Draws a lock-screen widget with OpenGL through SpriteRenderer: a four-digit clock whose changed
 * digits slide vertically, a date line, a weather line and a battery gauge. The constructor reads
 * stored city, weather and temperature, builds default paints, loads built-in battery images,
 * reads the battery state and registers a broadcast receiver. onGlPrepare parses a JSON style
 * script with Gson, scales its coordinates and builds paints or loads digit and glyph textures;
 * onGlSurfaceChanged recreates labels and uploads textures; onGlDraw then renders either a default
 * layout or the styled one. updateTime arms the per-digit flip counters and onGlDraw counts them
 * down, so the two share that state. reset frees textures and labels and unregisters the receiver.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.text.TextUtils;
import android.text.format.Time;

import com.google.gson.Gson;
import com.gl.bitmap.BitmapLoader;
import com.gl.render.SpriteRenderer;
import com.gl.render.TextLabel;
import com.gl.texture.TextureSprite;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.storage.WeatherStore;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.object.json.WeatherStyleBean;

import java.io.DataInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class WeatherElement extends Element {
    /**
     * Built with a reference to this element; registered in the constructor for the weather action
     * plus battery, time zone, time and date broadcasts, and unregistered and set to null in
     * reset.
     */
    BroadcastReceiver receiver = new SceneStatusReceiver(this);
    /**
     * Reused between calls; updateTime drops and rebuilds both time and date when the hour it last
     * saw differs from lastHour.
     */
    Time time;
    Date date;
    String cityName;
    String weatherName;
    String temperature;
    /**
     * Raw EXTRA_LEVEL from the last battery intent; onGlDraw divides it by batteryScale, so level
     * 45 over scale 100 gives a fill fraction of 0.45.
     */
    float batteryLevel;
    float batteryScale;
    boolean charging;
    /**
     * Fraction of the fill width shown while charging; onGlDraw raises it in steps of 0.2 and
     * restarts it from the real level after it reaches 1.0.
     */
    float batteryAnim;
    /**
     * Either the forecast placeholder resource string or the stored summary; updateTime only tries
     * to replace it while it still equals the placeholder.
     */
    String weatherText;
    /**
     * Number of draw calls one digit flip lasts, and also the tick count the battery animation
     * must exceed before it takes a step, so each step comes every eleventh draw.
     */
    private final int animLimit = 10;
    /**
     * Labels for the digits currently shown; during a flip each is paired with a prev label that
     * carries the digit being replaced.
     */
    private TextLabel hourTensLabel;
    private TextLabel hourOnesLabel;
    private TextLabel minuteTensLabel;
    private TextLabel minuteOnesLabel;

    private TextLabel prevHourTensLabel;
    private TextLabel prevHourOnesLabel;
    private TextLabel prevMinuteTensLabel;
    private TextLabel prevMinuteOnesLabel;

    private TextLabel colonLabel;
    private TextLabel dateLabel;
    private TextLabel weatherLabel;
    private TextLabel chargeLabel;

    private TextLabel dateMonthTensLabel;
    private TextLabel dateMonthOnesLabel;
    private TextLabel dateDayTensLabel;
    private TextLabel dateDayOnesLabel;
    private TextLabel monthFontLabel;
    private TextLabel dayFontLabel;
    private TextLabel weekFontLabel;
    private TextLabel weatherNameLabel;
    private TextLabel cityNameLabel;
    private TextLabel temperatureLabel;

    /**
     * Spacing of the default layout, multiplied by the scale factor once in the constructor.
     */
    private float gap = 5f;
    /**
     * ARGB colour used by the default stroke paints: black with alpha 0x90.
     */
    private int defaultColor = 0x90000000;

    private int strokeWidth = 5;
    private Paint timeDefaultPaint;
    private Paint dateDefaultPaint;
    private Paint weatherDefaultPaint;
    private Paint timeDefaultStrokePaint;
    private Paint dateDefaultStrokePaint;
    private Paint weatherDefaultStrokePaint;

    /**
     * Millisecond timestamp of the last attempt to load the stored summary; 0 until then, which
     * makes the first check in updateTime see more than a minute elapsed.
     */
    private long weatherStartTime = 0;

    /**
     * Built-in battery images used whenever the style does not supply its own complete set of six
     * battery textures.
     */
    private TextureSprite electricityGreen;
    private TextureSprite electricityYellow;
    private TextureSprite electricityRed;
    private TextureSprite greenBottom;
    private TextureSprite redBottom;
    private TextureSprite lightning;

    /**
     * Top-left corner of the built-in battery gauge, multiplied by the scale factor in the
     * constructor.
     */
    private float chargeX = 5f;
    private float chargeY = 5f;

    /**
     * Flip counters: 0 means the digit is at rest; updateTime sets a counter to animLimit when its
     * digit changes, and onGlDraw draws the slide and decrements it once per draw, so the offset
     * factor (10 - flip) runs from 0 to 9.
     */
    private int hourTensFlip;
    private int hourOnesFlip;
    private int minuteTensFlip;
    private int minuteOnesFlip;

    /**
     * Digit values shown before the current change; updateTime only overwrites them while the
     * matching flip counter is 0.
     */
    private int prevHourTens;
    private int prevHourOnes;
    private int prevMinuteTens;
    private int prevMinuteOnes;
    private int hourTens;
    private int hourOnes;
    private int minuteTens;
    private int minuteOnes;

    /**
     * Set only when all six styled battery textures loaded; picks the styled gauge over the
     * built-in one in onGlDraw.
     */
    private boolean hasBatteryBottom = false;

    /**
     * Eleven entries in image mode: indexes 0 to 9 hold the digit images and index 10 the colon,
     * which onGlDraw draws between hours and minutes.
     */
    private TextureSprite[] timeDigitTextures;
    /** 图片们 */
    private TextureSprite[] dateDigitTextures;
    /**
     * Indexed by Time.weekDay, where 0 is Sunday.
     */
    private TextureSprite[] weekTextures;
    private TextureSprite dateDayFontTexture;
    private TextureSprite dateMonthFontTexture;

    private TextureSprite colorGreenTexture;
    private TextureSprite colorYellowTexture;
    private TextureSprite colorRedTexture;
    private TextureSprite bottomGreenTexture;
    private TextureSprite bottomRedTexture;
    private TextureSprite lightningBatteryTexture;

    private Paint timeForePaint;
    private Paint dateForePaint;
    private Paint weatherForePaint;

    private Paint timeStrokePaint;
    private Paint dateStrokePaint;
    private Paint weatherStrokePaint;

    private Paint chargeForePaint;
    private Paint chargeStrokePaint;

    SimpleDateFormat dateFormat;
    private String dateString;

    /**
     * Scaled size of the built-in green fill image; the clip width is this times the fill or
     * animation fraction.
     */
    private float electricityWidth;
    private float electricityHeight;
    /**
     * Draw calls since the last battery animation step; reset to 0 after each step.
     */
    private int animTicks = 0;

    /**
     * Hour seen by the last updateTime call; compared with the hour held in time to decide when to
     * rebuild time and date.
     */
    int lastHour;
    private WeatherStyleBean weatherStyle;

    /**
     * Set only as the last step of a successful style parse; until then onGlDraw uses the default
     * layout even if weatherStyle is already assigned.
     */
    private boolean styleLoaded = false;

    /**
     * Default layout origin, multiplied by the scale factor in the constructor.
     */
    private float defaultTimeX = 40f;
    private float defaultTimeY = 84f;

    /**
     * text is the initial weather line; when empty, the placeholder is used and the minute timer
     * starts now. The layer argument goes to the superclass, after which setLayer replaces it with
     * a fixed value.
     */
    public WeatherElement(String text, int layer) {
        super(layer);

        // Labels are created first so every label field is non-null before any draw path checks
        // it.
        initLabels();
        setEdit(false);
        setCanTouch(false);
        setTopDown(false);
        setLayer(9888035);
        setObjType(9008);
        // The display name comes from a resource string through AppUtils.getStringSafe.
        setName(AppUtils.getStringSafe(AppConfig.context, R.string.wethername));
        setElementId(10000);
        setDefaultAnchor();
        // Initial origin; onGlPrepare sets it to 0 once a style loads, because styled coordinates
        // are used as given.
        setOriginX(25 * getScaleFactor());
        setOriginY(0 * getScaleFactor());

        // The receiver listens for the weather action and for battery, time zone, time and date
        // changes.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brilezo.lock.object.livewether");
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);

        AppUtils.registerOwnReceiver(AppConfig.context, receiver, filter);
        setSpriteComponent(false);
        setNotEditShow(false);
        setCanMove(false);
        clearAppComponent();// 清除模板交互关系

        // The store is opened only long enough to copy the three weather strings and is closed
        // right away.
        WeatherStore store = new WeatherStore(AppConfig.context);
        cityName = store.getCityName();
        weatherName = store.getWeatherName();
        temperature = store.getTemperatureLabel();
        store.close();

        // Pattern comes from a resource string; updateTime appends the weekday name to what it
        // formats.
        dateFormat = new SimpleDateFormat(
                AppUtils.getStringSafe(AppConfig.context, R.string.wetherformartday));

        // Default time text: white fill at 90 scaled units; the matching stroke paint uses the
        // same size in defaultColor.
        timeDefaultPaint = new Paint();
        timeDefaultPaint.setColor(0xffffffff);
        timeDefaultPaint.setTextSize(90f * getScaleFactor());
        timeDefaultPaint.setStrokeWidth(strokeWidth);

        // Default date and weather paints share one setup: white, bold, 25 scaled units, with
        // stroke partners in defaultColor.
        dateDefaultPaint = new Paint();
        dateDefaultPaint.setColor(0xffffffff);
        dateDefaultPaint.setTextSize(25f * getScaleFactor());
        dateDefaultPaint.setStrokeWidth(strokeWidth);
        dateDefaultPaint.setTypeface(Typeface.DEFAULT_BOLD);

        weatherDefaultPaint = new Paint();
        weatherDefaultPaint.setColor(0xffffffff);
        weatherDefaultPaint.setTextSize(25f * getScaleFactor());
        weatherDefaultPaint.setStrokeWidth(strokeWidth);
        weatherDefaultPaint.setTypeface(Typeface.DEFAULT_BOLD);

        timeDefaultStrokePaint = new Paint();
        timeDefaultStrokePaint.setColor(defaultColor);
        timeDefaultStrokePaint.setTextSize(90f * getScaleFactor());
        timeDefaultStrokePaint.setStrokeWidth(strokeWidth);

        dateDefaultStrokePaint = new Paint();
        dateDefaultStrokePaint.setColor(defaultColor);
        dateDefaultStrokePaint.setTextSize(25f * getScaleFactor());
        dateDefaultStrokePaint.setStrokeWidth(strokeWidth);
        dateDefaultStrokePaint.setTypeface(Typeface.DEFAULT_BOLD);

        weatherDefaultStrokePaint = new Paint();
        weatherDefaultStrokePaint.setColor(defaultColor);
        weatherDefaultStrokePaint.setTextSize(25f * getScaleFactor());
        weatherDefaultStrokePaint.setStrokeWidth(strokeWidth);
        weatherDefaultStrokePaint.setTypeface(Typeface.DEFAULT_BOLD);

        // Scaled once here; with scale 2 the spacing becomes 10.
        gap *= getScaleFactor();

        // Because weatherStartTime is still 0, the updateTime call sees the placeholder and more
        // than a minute elapsed and reads the stored summary; the assignment from text below then
        // sets weatherText again.
        weatherText = AppUtils.getStringSafe(AppConfig.context, R.string.wether_fore_cast_msg);
        // Also creates time and date, which are still null here, and computes dateString.
        updateTime();
        time.setToNow();

        // Splits the current hour and minute into digits, e.g. 14:37 gives 1, 4, 3 and 7.
        hourTens = time.hour / 10;
        hourOnes = time.hour % 10;
        minuteTens = time.minute / 10;
        minuteOnes = time.minute % 10;

        chargeX *= getScaleFactor();
        chargeY *= getScaleFactor();

        // Built-in battery images for the default gauge; onGlSurfaceChanged uploads them to GL.
        electricityGreen = BitmapLoader.getTexture("IMAGES/electricity_green.png");
        electricityYellow = BitmapLoader.getTexture("IMAGES/electricity_yellow.png");
        electricityRed = BitmapLoader.getTexture("IMAGES/electricity_red.png");
        greenBottom = BitmapLoader.getTexture("IMAGES/electricity_greenbottom.png");
        redBottom = BitmapLoader.getTexture("IMAGES/electricity_redbottom.png");
        lightning = BitmapLoader.getTexture("IMAGES/electricity_lightning.png");

        // Fill size taken from the green image, so the yellow and red images are drawn into the
        // same clip.
        electricityWidth = electricityGreen.getWidth() * getScaleFactor();
        electricityHeight = electricityGreen.getHeight() * getScaleFactor();

        defaultTimeX *= getScaleFactor();
        defaultTimeY *= getScaleFactor();

        // Reads the current battery level and charging state before the first draw.
        refreshBattery();
        // updateTime compared against the default 0 digits and may have armed flips; at 14:37 all
        // four differ from 0. Zeroing here makes the first frames show the time without sliding.
        hourTensFlip = 0;
        hourOnesFlip = 0;
        minuteTensFlip = 0;
        minuteOnesFlip = 0;

        // Overrides whatever updateTime loaded; an empty argument falls back to the placeholder
        // and restarts the minute timer from now.
        weatherText = text;
        if (TextUtils.isEmpty(weatherText)) {
            weatherText = AppUtils.getStringSafe(AppConfig.context, R.string.wether_fore_cast_msg);
            weatherStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Maps Time.weekDay to a localized name: 1 to 6 map to the first six resources and 0 to the
     * seventh; any other value yields an empty string.
     */
    private static String weekDayName(int weekDay) {
        switch (weekDay) {
            case 1:
                return AppUtils.getStringSafe(AppConfig.context, R.string.wetherdya1);
            case 2:
                return AppUtils.getStringSafe(AppConfig.context, R.string.wetherdya2);
            case 3:
                return AppUtils.getStringSafe(AppConfig.context, R.string.wetherdya3);
            case 4:
                return AppUtils.getStringSafe(AppConfig.context, R.string.wetherdya4);
            case 5:
                return AppUtils.getStringSafe(AppConfig.context, R.string.wetherdya5);
            case 6:
                return AppUtils.getStringSafe(AppConfig.context, R.string.wetherdya6);
            case 0:
                return AppUtils.getStringSafe(AppConfig.context, R.string.wetherdya7);
        }
        return "";
    }

    /**
     * Releases every non-null texture and clears its slot; a null array is ignored. The caller
     * still has to clear its own reference to the array.
     */
    private static void releaseTextures(TextureSprite[] textures) {
        if (textures != null) {
            for (int i = 0; i < textures.length; i++) {
                if (textures[i] != null) {
                    textures[i].release();
                    textures[i] = null;
                }
            }
        }
    }

    /**
     * Creates a new label for every text slot; runs in the constructor and again on every GL
     * surface change, so labels exist for the current surface.
     */
    private void initLabels() {
        dateMonthTensLabel = new TextLabel();
        dateMonthOnesLabel = new TextLabel();
        dateDayTensLabel = new TextLabel();
        dateDayOnesLabel = new TextLabel();
        monthFontLabel = new TextLabel();
        dayFontLabel = new TextLabel();
        weekFontLabel = new TextLabel();
        dateLabel = new TextLabel();
        weatherLabel = new TextLabel();
        chargeLabel = new TextLabel();
        cityNameLabel = new TextLabel();
        weatherNameLabel = new TextLabel();
        temperatureLabel = new TextLabel();
        colonLabel = new TextLabel();
        hourTensLabel = new TextLabel();
        hourOnesLabel = new TextLabel();
        minuteTensLabel = new TextLabel();
        minuteOnesLabel = new TextLabel();
        prevHourTensLabel = new TextLabel();
        prevHourOnesLabel = new TextLabel();
        prevMinuteTensLabel = new TextLabel();
        prevMinuteOnesLabel = new TextLabel();
    }

    /**
     * Releases each non-null label and sets its field to null; onGlDraw checks every label before
     * use, so label text is skipped until initLabels runs again.
     */
    private void releaseLabels() {
        if (dateMonthTensLabel != null) {
            dateMonthTensLabel.release();
        }
        if (dateMonthOnesLabel != null) {
            dateMonthOnesLabel.release();
        }
        if (dateDayTensLabel != null) {
            dateDayTensLabel.release();
        }
        if (dateDayOnesLabel != null) {
            dateDayOnesLabel.release();
        }
        if (monthFontLabel != null) {
            monthFontLabel.release();
        }
        if (dayFontLabel != null) {
            dayFontLabel.release();
        }
        if (weekFontLabel != null) {
            weekFontLabel.release();
        }
        dateMonthTensLabel = null;
        dateMonthOnesLabel = null;
        dateDayTensLabel = null;
        dateDayOnesLabel = null;
        monthFontLabel = null;
        dayFontLabel = null;
        weekFontLabel = null;

        if (weatherLabel != null) {
            weatherLabel.release();
        }
        weatherLabel = null;

        if (colonLabel != null) {
            colonLabel.release();
        }
        colonLabel = null;

        if (chargeLabel != null) {
            chargeLabel.release();
        }
        chargeLabel = null;

        if (dateLabel != null) {
            dateLabel.release();
        }
        dateLabel = null;

        if (cityNameLabel != null) {
            cityNameLabel.release();
        }
        cityNameLabel = null;

        if (weatherNameLabel != null) {
            weatherNameLabel.release();
        }
        weatherNameLabel = null;

        if (temperatureLabel != null) {
            temperatureLabel.release();
        }
        temperatureLabel = null;

        if (prevHourTensLabel != null) {
            prevHourTensLabel.release();
        }
        prevHourTensLabel = null;

        if (hourTensLabel != null) {
            hourTensLabel.release();
        }
        hourTensLabel = null;

        if (hourOnesLabel != null) {
            hourOnesLabel.release();
        }
        hourOnesLabel = null;

        if (minuteTensLabel != null) {
            minuteTensLabel.release();
        }
        minuteTensLabel = null;

        if (minuteOnesLabel != null) {
            minuteOnesLabel.release();
        }
        minuteOnesLabel = null;

        if (prevHourOnesLabel != null) {
            prevHourOnesLabel.release();
        }
        prevHourOnesLabel = null;

        if (prevMinuteTensLabel != null) {
            prevMinuteTensLabel.release();
        }
        prevMinuteTensLabel = null;

        if (prevMinuteOnesLabel != null) {
            prevMinuteOnesLabel.release();
        }
        prevMinuteOnesLabel = null;
    }

    /**
     * Refreshes time and date, saves the previous digits, arms flip counters for changed digits,
     * rebuilds dateString and, once a minute, retries the stored weather summary.
     */
    private void updateTime() {
        // time.hour still holds the hour from the last setToNow, which onGlDraw's date section
        // also performs; if it differs from lastHour, both objects are rebuilt.
        if (time != null && lastHour != time.hour) {
            time = null;
            date = null;
        }
        if (time == null) {
            time = new Time();
        }
        time.setToNow();

        // Created once after a rebuild; later calls only reset its millisecond value below.
        if (date == null) {
            date = new Date(System.currentTimeMillis());
        }

        if (time != null && lastHour != time.hour) {
            lastHour = time.hour;
        }
        date.setTime(System.currentTimeMillis());

        // A previous digit is captured only while its digit is at rest, so a flip already under
        // way keeps the digit it started from.
        if (minuteOnesFlip == 0) {
            prevMinuteOnes = minuteOnes;
        }

        if (minuteTensFlip == 0) {
            prevMinuteTens = minuteTens;
        }

        if (hourOnesFlip == 0) {
            prevHourOnes = hourOnes;
        }

        if (hourTensFlip == 0) {
            prevHourTens = hourTens;
        }

        // Example: 09:58 gives hour digits 0 and 9 and minute digits 5 and 8.
        hourTens = time.hour / 10;
        hourOnes = time.hour % 10;
        minuteTens = time.minute / 10;
        minuteOnes = time.minute % 10;
        // Arms a flip when a resting digit changed; going from 09:59 to 10:00 arms all four
        // counters at once.
        if (minuteOnesFlip == 0 && prevMinuteOnes != minuteOnes) {
            minuteOnesFlip = animLimit;
        }

        if (minuteTensFlip == 0 && prevMinuteTens != minuteTens) {
            minuteTensFlip = animLimit;
        }

        if (hourOnesFlip == 0 && prevHourOnes != hourOnes) {
            hourOnesFlip = animLimit;
        }

        if (hourTensFlip == 0 && prevHourTens != hourTens) {
            hourTensFlip = animLimit;
        }

        // Guarded because reset sets dateFormat to null.
        if (dateFormat != null) {
            dateString = dateFormat.format(date) + weekDayName(time.weekDay);
        }

        // Integer division rounds down, so 59 seconds gives 0 minutes and no retry, while 119
        // seconds gives 1 and a retry; the check only runs while the placeholder is shown.
        if (weatherText != null
                && weatherText.equals(AppUtils.getStringSafe(AppConfig.context,
                        R.string.wether_fore_cast_msg))
                && ((System.currentTimeMillis() - weatherStartTime) / 1000 / 60) >= 1) {
            // The timer restarts on every attempt, so an empty summary is tried again a minute
            // later.
            weatherStartTime = System.currentTimeMillis();
            WeatherStore store = new WeatherStore(AppConfig.context);
            weatherText = store.getSummary();
            // An empty or missing summary keeps the placeholder, which keeps this check active.
            if (TextUtils.isEmpty(weatherText)) {
                weatherText = AppUtils
                        .getStringSafe(AppConfig.context, R.string.wether_fore_cast_msg);
            }
            store.close();
        }
    }

    @Override
    public final void onInit() {
        // Refreshes the time and the digit state when the element is initialised.
        updateTime();
    }

    /**
     * Dragging has no effect; the constructor also calls setCanMove(false).
     */
    @Override
    protected final void onDrag(float deltaX, float deltaY) {
    }

    /**
     * Loads the style script named by getFileName, applies it to layout, paints and textures, and
     * reports load failures to the file listener with a LoadError code.
     */
    @Override
    public final void onGlPrepare(GL10 gl) {
        DataInputStream dataInputStream = null;
        try {
            dataInputStream = SceneLoader.loadScript(AppConfig.context, getFileName());
            // readUTF expects a two-byte length prefix followed by modified UTF-8, so the script
            // text is limited to 65535 encoded bytes.
            String data = dataInputStream.readUTF();
            if (data != null) {
                WeatherStyleBean style = new Gson().fromJson(data, WeatherStyleBean.class);
                // A layer of 0 in the style keeps the current layer; any other value replaces it.
                if (style.getLayer() != 0) {
                    setLayer(style.getLayer());
                }
                // Any exception while applying the style is printed here, leaving styleLoaded
                // false so onGlDraw stays on the default layout; fields set before the failure
                // keep their new values.
                try {
                    weatherStyle = style;
                    if (weatherStyle != null) {
                        // Style values are in unscaled units and are multiplied in place; a new
                        // bean is parsed on each call, so each bean is scaled once. A time x of 40
                        // at scale 1.5 becomes 60.
                        weatherStyle.getTimeStyle().setSpace(
                                weatherStyle.getTimeStyle().getSpace() * this.getScaleFactor());
                        weatherStyle.getTimeStyle().setX(
                                weatherStyle.getTimeStyle().getX() * getScaleFactor());
                        weatherStyle.getTimeStyle().setY(
                                weatherStyle.getTimeStyle().getY() * getScaleFactor());
                        // isCss selects text drawn with paints; otherwise the clock is drawn from
                        // digit images.
                        if (weatherStyle.getTimeStyle().isCss()) {
                            timeForePaint = createPaint(weatherStyle.getTimeStyle().getColorFore(),
                                    weatherStyle.getTimeStyle().getTextSize(), weatherStyle
                                            .getTimeStyle().isBold(), weatherStyle.getTimeStyle()
                                            .isItalic());
                            // The stroke paint is created only when the style asks for an outline;
                            // onGlDraw passes the same flag to setOutlinedText.
                            if (weatherStyle.getTimeStyle().isStroke()) {
                                timeStrokePaint = createPaint(
                                        weatherStyle.getTimeStyle().getColorBg(), weatherStyle
                                                .getTimeStyle().getTextSize(), weatherStyle
                                                .getTimeStyle().isBold(), weatherStyle.getTimeStyle()
                                                .isItalic());
                            }
                        } else {
                            // The style must list at least eleven file names, the last being the
                            // colon; fewer makes the loop throw and the inner catch stop the style
                            // from loading.
                            timeDigitTextures = new TextureSprite[11];
                            for (int i = 0; i < timeDigitTextures.length; i++) {
                                timeDigitTextures[i] = loadImage(weatherStyle.getTimeStyle()
                                        .getTimeFileName()[i]);
                            }
                            // In image mode the default paints are assigned to the time paint
                            // fields.
                            timeForePaint = timeDefaultPaint;
                            timeStrokePaint = timeDefaultStrokePaint;
                        }

                        // Besides the digit spacing, the four gaps between month, month glyph,
                        // day, day glyph and weekday are scaled too.
                        weatherStyle.getDateStyle().setSpace(
                                weatherStyle.getDateStyle().getSpace() * this.getScaleFactor());
                        weatherStyle.getDateStyle().setX(
                                weatherStyle.getDateStyle().getX() * getScaleFactor());
                        weatherStyle.getDateStyle().setY(
                                weatherStyle.getDateStyle().getY() * getScaleFactor());
                        weatherStyle.getDateStyle().setMonthFontToMonthSpace(
                                weatherStyle.getDateStyle().getMonthFontToMonthSpace()
                                        * getScaleFactor());
                        weatherStyle.getDateStyle().setDayToMonthFontSpace(
                                weatherStyle.getDateStyle().getDayToMonthFontSpace()
                                        * getScaleFactor());
                        weatherStyle.getDateStyle().setDayFontToDaySpace(
                                weatherStyle.getDateStyle().getDayFontToDaySpace()
                                        * getScaleFactor());
                        weatherStyle.getDateStyle().setWeekToDayFontSpace(
                                weatherStyle.getDateStyle().getWeekToDayFontSpace()
                                        * getScaleFactor());
                        if (weatherStyle.getDateStyle().isCss()) {
                            dateForePaint = createPaint(weatherStyle.getDateStyle().getColorFore(),
                                    weatherStyle.getDateStyle().getTextSize(), weatherStyle
                                            .getDateStyle().isBold(), weatherStyle.getDateStyle()
                                            .isItalic());
                            if (weatherStyle.getDateStyle().isStroke()) {
                                dateStrokePaint = createPaint(
                                        weatherStyle.getDateStyle().getColorBg(), weatherStyle
                                                .getDateStyle().getTextSize(), weatherStyle
                                                .getDateStyle().isBold(), weatherStyle.getDateStyle()
                                                .isItalic());
                            }
                        } else {
                            // Image date mode needs ten digit images, seven weekday images ordered
                            // like Time.weekDay, and one glyph each after the month and the day.
                            dateDigitTextures = new TextureSprite[10];
                            for (int i = 0; i < dateDigitTextures.length; i++) {
                                dateDigitTextures[i] = loadImage(weatherStyle.getDateStyle()
                                        .getNumberFileName()[i]);
                            }
                            weekTextures = new TextureSprite[7];
                            for (int i = 0; i < weekTextures.length; i++) {
                                weekTextures[i] = loadImage(weatherStyle.getDateStyle()
                                        .getDateWeekFontFileName()[i]);
                            }
                            dateDayFontTexture = loadImage(weatherStyle.getDateStyle()
                                    .getDateDayFontFileName());
                            dateMonthFontTexture = loadImage(weatherStyle.getDateStyle()
                                    .getDateMonthFontFileName());
                        }

                        weatherStyle.getWeatherMsg().setX(
                                weatherStyle.getWeatherMsg().getX() * getScaleFactor());
                        weatherStyle.getWeatherMsg().setY(
                                weatherStyle.getWeatherMsg().getY() * getScaleFactor());
                        weatherStyle.getWeatherMsg().setMsgToCitySpace(
                                weatherStyle.getWeatherMsg().getMsgToCitySpace() * getScaleFactor());
                        weatherStyle.getWeatherMsg().setNumberToMsgSpace(
                                weatherStyle.getWeatherMsg().getNumberToMsgSpace()
                                        * getScaleFactor());
                        // The weather paint is built from the style whether or not any other part
                        // uses CSS text.
                        weatherForePaint = createPaint(
                                weatherStyle.getWeatherMsg().getColorFore(), weatherStyle
                                        .getWeatherMsg().getTextSize(), weatherStyle
                                        .getWeatherMsg().isBold(), weatherStyle.getWeatherMsg()
                                        .isItalic());
                        if (weatherStyle.getWeatherMsg().isStroke()) {
                            weatherStrokePaint = createPaint(weatherStyle.getWeatherMsg()
                                    .getColorBg(), weatherStyle.getWeatherMsg().getTextSize(),
                                    weatherStyle.getWeatherMsg().isBold(), weatherStyle
                                            .getWeatherMsg().isItalic());
                        }

                        // The styled battery is set up only when a lightning file name is given;
                        // its three anchor points are scaled before the images load.
                        if (!TextUtils.isEmpty(weatherStyle.getFileName_BatteryLightning())) {
                            weatherStyle.setBatteryLightningX(weatherStyle.getBatteryLightningX()
                                    * getScaleFactor());
                            weatherStyle.setBatteryLightningY(weatherStyle.getBatteryLightningY()
                                    * getScaleFactor());
                            weatherStyle.setBatteryBottomX(weatherStyle.getBatteryBottomX()
                                    * getScaleFactor());
                            weatherStyle.setBatteryBottomY(weatherStyle.getBatteryBottomY()
                                    * getScaleFactor());
                            weatherStyle.setBatteryBottomColorX(weatherStyle
                                    .getBatteryBottomColorX() * getScaleFactor());
                            weatherStyle.setBatteryBottomColorY(weatherStyle
                                    .getBatteryBottomColorY() * getScaleFactor());

                            colorGreenTexture = loadImage(weatherStyle.getFileName_Color_Green());
                            colorYellowTexture = loadImage(weatherStyle.getFileName_Color_Yellow());
                            colorRedTexture = loadImage(weatherStyle.getFileName_Color_Red());
                            bottomGreenTexture = loadImage(weatherStyle.getFileName_Bottom_Green());
                            bottomRedTexture = loadImage(weatherStyle.getFileName_Bottom_Red());
                            lightningBatteryTexture = loadImage(weatherStyle
                                    .getFileName_BatteryLightning());

                            // Any image that fails to load keeps hasBatteryBottom false, and
                            // onGlDraw then draws the built-in gauge.
                            if (colorGreenTexture != null && colorYellowTexture != null
                                    && colorRedTexture != null && bottomGreenTexture != null
                                    && bottomRedTexture != null && lightningBatteryTexture != null) {
                                hasBatteryBottom = true;
                            }
                        }

                        // The charge number is centred on this point in onGlDraw, so it is scaled
                        // like the other anchors.
                        weatherStyle.getChargingnumber().setX(
                                weatherStyle.getChargingnumber().getX() * getScaleFactor());
                        weatherStyle.getChargingnumber().setY(
                                weatherStyle.getChargingnumber().getY() * getScaleFactor());
                        chargeForePaint = createPaint(weatherStyle.getChargingnumber()
                                .getColorFore(), weatherStyle.getChargingnumber().getTextSize(),
                                weatherStyle.getChargingnumber().isBold(), weatherStyle
                                        .getChargingnumber().isItalic());
                        if (weatherStyle.getChargingnumber().isStroke()) {
                            chargeStrokePaint = createPaint(weatherStyle.getChargingnumber()
                                    .getColorBg(), weatherStyle.getChargingnumber().getTextSize(),
                                    weatherStyle.getChargingnumber().isBold(), weatherStyle
                                            .getChargingnumber().isItalic());
                        }
                        // Styled coordinates are used as given, so the origin offset from the
                        // constructor is removed.
                        setOriginX(0F);
                        setOriginY(0F);
                        // Set last, so a partial failure above never marks the style as applied.
                        styleLoaded = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (SceneFallbackException e) {
            // 资源文件丢失
            e.printStackTrace();
            // The listener is optional; each exception type maps to its own LoadError code.
            if (getFileListener() != null) {
                getFileListener().onError(LoadError.filenotfound, this);
            }
        } catch (ImageNotFoundException e) {
            // sd卡不可用
            e.printStackTrace();
            if (getFileListener() != null) {
                getFileListener().onError(LoadError.sdcardisnotready, this);
            }
        } catch (IOException e) {
            // 未知错误
            e.printStackTrace();
            if (getFileListener() != null) {
                getFileListener().onError(LoadError.unkownerror, this);
            }
        } finally {
            // The script stream is closed on every path; a failure to close is only printed.
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Draws one frame: the clock, then date and weather, then the battery gauge and its
     * percentage; any exception is printed and ends the frame early.
     */
    @Override
    public final void onGlDraw(GL10 gl, SpriteRenderer renderer) {
        // Without a renderer nothing can be drawn, and no flip counter is decremented.
        if (null == renderer) {
            return;
        }
        try {
            // tempHeight is the slide distance of a flipping digit and the clip height;
            // tempHeightFlip is the same height, kept to place the date below the clock.
            float tempHeightFlip = 0;
            float tempHeight = 0f;
            // Default layout, used until a style is fully applied.
            if (!styleLoaded || weatherStyle == null) {
                float x = defaultTimeX;
                // Without a label, the width of the digit 8 measured with the default paint stands
                // in for one digit cell.
                float width = hourTensLabel == null ? timeDefaultPaint.measureText("8")
                        : hourTensLabel.getWidth();

                // 默认时间显示
                if (hourTensLabel == null) {
                    // With no label, the scaled defaultTimeY serves as the digit height.
                    tempHeight = defaultTimeY;
                    tempHeightFlip = defaultTimeY;
                } else {
                    tempHeight = hourTensLabel.getHeight();
                    tempHeightFlip = hourTensLabel.getHeight();
                }

                // In this layout the first draw coordinate starts at the element width and steps
                // by one digit cell per digit; the second starts at defaultTimeX and carries the
                // slide offset.
                float bottom = getWidth();
                // The clip confines the sliding digits to one digit height so parts outside the
                // band are cut off; it is disabled after the minutes.
                renderer.setClipRect(gl, getWidth(), x, AppConfig.screenWidth, tempHeight);
                // Draw hour tens
                if (hourTensFlip != 0) {
                    if (prevHourTensLabel != null && hourTensLabel != null) {
                        prevHourTensLabel.setOutlinedText(Integer.toString(prevHourTens),
                                timeDefaultPaint, timeDefaultStrokePaint, true);
                        prevHourTensLabel.draw(gl, renderer, bottom, x + tempHeight
                                / 10.0f * (10 - hourTensFlip));
                        hourTensLabel.setOutlinedText(Integer.toString(hourTens), timeDefaultPaint,
                                timeDefaultStrokePaint, true);
                        hourTensLabel.draw(gl, renderer, bottom, x - tempHeight
                                + tempHeight / 10.0f * (10 - hourTensFlip));
                    }
                    // One step per draw call, so a flip lasts animLimit draws and then the digit
                    // rests at offset 0.
                    hourTensFlip--;
                } else {
                    if (hourTensLabel != null) {
                        hourTensLabel.setOutlinedText(Integer.toString(hourTens), timeDefaultPaint,
                                timeDefaultStrokePaint, true);
                        hourTensLabel.draw(gl, renderer, bottom, x);
                    }
                }
                // Draw hour ones
                bottom += width;
                // The hour-ones slide reuses the hour-tens label pair, rendering the ones digits
                // into them.
                if (hourOnesFlip != 0) {
                    if (prevHourTensLabel != null && hourTensLabel != null) {
                        prevHourTensLabel.setOutlinedText(Integer.toString(prevHourOnes),
                                timeDefaultPaint, timeDefaultStrokePaint, true);
                        prevHourTensLabel.draw(gl, renderer, bottom, x
                                + tempHeight / 10.0f * (10 - hourOnesFlip));
                        hourTensLabel.setOutlinedText(Integer.toString(hourOnes), timeDefaultPaint,
                                timeDefaultStrokePaint, true);
                        hourTensLabel.draw(gl, renderer, bottom, x - tempHeight
                                + tempHeight / 10.0f * (10 - hourOnesFlip));
                    }
                    hourOnesFlip--;
                } else {
                    // At rest the offset formula gives -height + height/10*10 = 0, so the
                    // hour-ones digit lands on the unshifted line.
                    if (prevMinuteTensLabel != null) {
                        prevMinuteTensLabel.setOutlinedText(Integer.toString(hourOnes),
                                timeDefaultPaint, timeDefaultStrokePaint, true);
                        prevMinuteTensLabel.draw(gl, renderer, bottom, x - tempHeight
                                + tempHeight / 10.0f * (10 - hourOnesFlip));
                    }
                }
                // Draw colon
                bottom += width;
                if (colonLabel != null) {
                    colonLabel.setOutlinedText(":", timeDefaultPaint, timeDefaultStrokePaint, true);
                    colonLabel.draw(gl, renderer, bottom, x);
                }
                // Draw minute tens
                bottom += width / 2.0f;
                if (minuteTensFlip != 0) {
                    if (prevMinuteTensLabel != null && minuteTensLabel != null) {
                        prevMinuteTensLabel.setOutlinedText(Integer.toString(prevMinuteTens),
                                timeDefaultPaint, timeDefaultStrokePaint, true);
                        prevMinuteTensLabel.draw(gl, renderer, bottom, x + tempHeight
                                / 10.0f * (10 - minuteTensFlip));
                        minuteTensLabel.setOutlinedText(Integer.toString(minuteTens),
                                timeDefaultPaint, timeDefaultStrokePaint, true);
                        minuteTensLabel.draw(gl, renderer, bottom, x - tempHeight
                                + tempHeight / 10.0f * (10 - minuteTensFlip));
                    }
                    minuteTensFlip--;
                } else {
                    if (minuteTensLabel != null) {
                        minuteTensLabel.setOutlinedText(Integer.toString(minuteTens),
                                timeDefaultPaint, timeDefaultStrokePaint, true);
                        minuteTensLabel.draw(gl, renderer, bottom, x);
                    }
                }
                // Draw minute ones
                bottom += width;
                if (minuteOnesFlip != 0) {
                    if (prevMinuteOnesLabel != null && minuteOnesLabel != null) {
                        prevMinuteOnesLabel.setOutlinedText(Integer.toString(prevMinuteOnes),
                                timeDefaultPaint, timeDefaultStrokePaint, true);
                        prevMinuteOnesLabel.draw(gl, renderer, bottom, x + tempHeight
                                / 10.0f * (10 - minuteOnesFlip));
                        minuteOnesLabel.setOutlinedText(Integer.toString(minuteOnes),
                                timeDefaultPaint, timeDefaultStrokePaint, true);
                        minuteOnesLabel.draw(gl, renderer, bottom, x - tempHeight
                                + tempHeight / 10.0f * (10 - minuteOnesFlip));
                    }
                    minuteOnesFlip--;
                } else {
                    if (minuteOnesLabel != null) {
                        minuteOnesLabel.setOutlinedText(Integer.toString(minuteOnes),
                                timeDefaultPaint, timeDefaultStrokePaint, true);
                        minuteOnesLabel.draw(gl, renderer, bottom, x);
                    }
                }
                // Clipping is turned off so the date and weather text below are not cut.
                SpriteRenderer.disableScissor(gl);

                // 默认日期显示
                x += gap * 4 + tempHeightFlip;
                if (dateLabel != null) {
                    dateLabel
                            .setOutlinedText(dateString, dateDefaultPaint, dateDefaultStrokePaint, true);
                    dateLabel.draw(gl, renderer, getWidth(), x);
                    // The weather line starts below the date by its label height plus two gaps.
                    x += dateLabel.getHeight();
                }

                // 默认天气显示
                x += gap * 2;
                if (weatherLabel != null) {
                    weatherLabel.setOutlinedText(weatherText, weatherDefaultPaint,
                            weatherDefaultStrokePaint, true);
                    weatherLabel.draw(gl, renderer, getWidth(), x);
                }
            } else {
                // Styled layout: each part is drawn only if the style has it, at the scaled
                // coordinates from onGlPrepare.
                if (weatherStyle.getTimeStyle() != null) {
                    float x = weatherStyle.getTimeStyle().getX();
                    float y = weatherStyle.getTimeStyle().getY();
                    if (weatherStyle.getTimeStyle().isCss()) {
                        // Without the label the slide distance is 0, so flipping digits are drawn
                        // in place.
                        tempHeight = prevHourTensLabel == null ? 0 : prevHourTensLabel.getHeight();
                        renderer.setClipRect(gl, getWidth(), y, AppConfig.screenWidth,
                                tempHeight);

                        boolean isstroke = weatherStyle.getTimeStyle().isStroke();
                        // Draw hour tens
                        if (hourTensFlip != 0) {
                            if (prevHourTensLabel != null && hourTensLabel != null) {
                                prevHourTensLabel.setOutlinedText(Integer.toString(prevHourTens),
                                        timeForePaint, timeStrokePaint, isstroke);
                                prevHourTensLabel.draw(gl, renderer, x, y
                                        - tempHeight + tempHeight / 10.0f * (10 - hourTensFlip));
                                hourTensLabel.setOutlinedText(Integer.toString(hourTens),
                                        timeForePaint, timeStrokePaint, isstroke);
                                hourTensLabel.draw(gl, renderer, x, y - tempHeight
                                        + tempHeight / 10.0f * (10 - hourTensFlip));
                            }
                            hourTensFlip--;
                        } else {
                            if (hourTensLabel != null) {
                                hourTensLabel.setOutlinedText(Integer.toString(hourTens),
                                        timeForePaint, timeStrokePaint, isstroke);
                                hourTensLabel.draw(gl, renderer, x, y);
                            }
                        }
                        // Draw hour ones
                        float width = hourTensLabel == null ? 0 : hourTensLabel.getWidth();
                        x += width + weatherStyle.getTimeStyle().getSpace();
                        if (hourOnesFlip != 0) {
                            if (prevHourOnesLabel != null && hourOnesLabel != null) {
                                prevHourOnesLabel.setOutlinedText(Integer.toString(prevHourOnes),
                                        timeForePaint, timeStrokePaint, isstroke);
                                prevHourOnesLabel.draw(gl, renderer, x, y
                                        + tempHeight / 10.0f * (10 - hourOnesFlip));
                                hourOnesLabel.setOutlinedText(Integer.toString(hourOnes),
                                        timeForePaint, timeStrokePaint, isstroke);
                                hourOnesLabel.draw(gl, renderer, x, y + tempHeight
                                        / 10.0f * (10 - hourOnesFlip));
                            }
                            hourOnesFlip--;
                        } else {
                            if (hourOnesLabel != null) {
                                hourOnesLabel.setOutlinedText(Integer.toString(hourOnes),
                                        timeForePaint, timeStrokePaint, isstroke);
                                hourOnesLabel.draw(gl, renderer, x, y);
                            }
                        }
                        // Draw colon
                        width = hourOnesLabel == null ? 0 : hourOnesLabel.getWidth();
                        x += width + weatherStyle.getTimeStyle().getSpace();
                        if (colonLabel != null) {
                            colonLabel.setOutlinedText(":", timeForePaint, timeStrokePaint, isstroke);
                            colonLabel.draw(gl, renderer, x, y);
                        }
                        // Draw minute tens
                        width = colonLabel == null ? 0 : colonLabel.getWidth();
                        x += width + weatherStyle.getTimeStyle().getSpace();
                        // For minutes, with height 60: flip 10 draws the old digit at y and the
                        // new at y-60; flip 4 draws them at y+36 and y-24, so both move down
                        // through the clip band.
                        if (minuteTensFlip != 0) {
                            if (prevMinuteTensLabel != null && minuteTensLabel != null) {
                                prevMinuteTensLabel.setOutlinedText(
                                        Integer.toString(prevMinuteTens), timeForePaint,
                                        timeStrokePaint, isstroke);
                                prevMinuteTensLabel.draw(gl, renderer, x, y
                                        + tempHeight / 10.0f * (10 - minuteTensFlip));
                                minuteTensLabel.setOutlinedText(Integer.toString(minuteTens),
                                        timeForePaint, timeStrokePaint, isstroke);
                                minuteTensLabel.draw(gl, renderer, x, y - tempHeight
                                        + tempHeight / 10.0f * (10 - minuteTensFlip));
                            }
                            minuteTensFlip--;
                        } else {
                            if (minuteTensLabel != null) {
                                minuteTensLabel.setOutlinedText(Integer.toString(minuteTens),
                                        timeForePaint, timeStrokePaint, isstroke);
                                minuteTensLabel.draw(gl, renderer, x, y);
                            }
                        }
                        // Draw minute ones
                        width = minuteTensLabel == null ? 0 : minuteTensLabel.getWidth();
                        x += width + weatherStyle.getTimeStyle().getSpace();
                        if (minuteOnesFlip != 0) {
                            if (prevMinuteOnesLabel != null && minuteOnesLabel != null) {
                                prevMinuteOnesLabel.setOutlinedText(
                                        Integer.toString(prevMinuteOnes), timeForePaint,
                                        timeStrokePaint, isstroke);
                                prevMinuteOnesLabel.draw(gl, renderer, x, y
                                        + tempHeight / 10.0f * (10 - minuteOnesFlip));
                                minuteOnesLabel.setOutlinedText(Integer.toString(minuteOnes),
                                        timeForePaint, timeStrokePaint, isstroke);
                                minuteOnesLabel.draw(gl, renderer, x, y - tempHeight
                                        + tempHeight / 10.0f * (10 - minuteOnesFlip));
                            }
                            minuteOnesFlip--;
                        } else {
                            if (minuteOnesLabel != null) {
                                minuteOnesLabel.setOutlinedText(Integer.toString(minuteOnes),
                                        timeForePaint, timeStrokePaint, isstroke);
                                minuteOnesLabel.draw(gl, renderer, x, y);
                            }
                        }
                        renderer.disableScissor(gl);
                    } else {
                        // Every texture this frame may index must exist, including the previous
                        // digits and the colon; if any is missing the clock is skipped for the
                        // frame.
                        if (timeDigitTextures != null && timeDigitTextures[hourTens] != null
                                && timeDigitTextures[prevHourTens] != null
                                && timeDigitTextures[hourOnes] != null
                                && timeDigitTextures[prevHourOnes] != null
                                && timeDigitTextures[10] != null
                                && timeDigitTextures[minuteTens] != null
                                && timeDigitTextures[prevMinuteTens] != null
                                && timeDigitTextures[minuteOnes] != null
                                && timeDigitTextures[prevMinuteOnes] != null) {
                            // Digit 0's scaled height sets the clip band for all images.
                            tempHeight = timeDigitTextures[0].getHeight() * getScaleFactor();
                            renderer.setClipRect(gl, getWidth(), y, AppConfig.screenWidth,
                                    tempHeight);
                            // Draw hour tens
                            if (hourTensFlip != 0) {
                                // The new digit starts one scaled height above y and slides down
                                // while the old one slides below. Height 50 at scale 2 is 100:
                                // flip 10 puts them at y-100 and y, flip 3 at y-30 and y+70.
                                renderer
                                        .drawImage2(
                                                gl,
                                                timeDigitTextures[hourTens],
                                                x,
                                                y
                                                        - timeDigitTextures[hourTens].getHeight()
                                                        * getScaleFactor()
                                                        + timeDigitTextures[hourTens].getHeight()
                                                        * getScaleFactor() / 10.0f
                                                        * (10 - hourTensFlip), getScaleFactor(),
                                                getScaleFactor());
                                renderer
                                        .drawImage2(
                                                gl,
                                                timeDigitTextures[prevHourTens],
                                                x,
                                                y
                                                        + timeDigitTextures[hourTens].getHeight()
                                                        * getScaleFactor() / 10.0f
                                                        * (10 - hourTensFlip), getScaleFactor(),
                                                getScaleFactor());
                                hourTensFlip--;
                            } else {
                                renderer.drawImage2(gl, timeDigitTextures[hourTens],
                                        x, y, getScaleFactor(), getScaleFactor());
                            }
                            // Draw hour ones
                            x += weatherStyle.getTimeStyle().getSpace()
                                    + timeDigitTextures[hourTens].getWidth() * getScaleFactor();
                            if (hourOnesFlip != 0) {
                                renderer
                                        .drawImage2(
                                                gl,
                                                timeDigitTextures[hourOnes],
                                                x,
                                                y
                                                        - timeDigitTextures[hourOnes].getHeight()
                                                        * getScaleFactor()
                                                        + timeDigitTextures[hourOnes].getHeight()
                                                        * getScaleFactor() / 10.0f
                                                        * (10 - hourOnesFlip), getScaleFactor(),
                                                getScaleFactor());
                                renderer
                                        .drawImage2(
                                                gl,
                                                timeDigitTextures[prevHourOnes],
                                                x,
                                                y
                                                        + timeDigitTextures[hourOnes].getHeight()
                                                        * getScaleFactor() / 10.0f
                                                        * (10 - hourOnesFlip), getScaleFactor(),
                                                getScaleFactor());
                                hourOnesFlip--;
                            } else {
                                renderer.drawImage2(gl, timeDigitTextures[hourOnes],
                                        x, y, getScaleFactor(), getScaleFactor());
                            }
                            // Draw colon
                            x += weatherStyle.getTimeStyle().getSpace()
                                    + timeDigitTextures[hourOnes].getWidth() * getScaleFactor();
                            // Index 10 holds the colon image, which never animates.
                            renderer.drawImage2(gl, timeDigitTextures[10], x, y,
                                    getScaleFactor(), getScaleFactor());
                            x += weatherStyle.getTimeStyle().getSpace()
                                    + timeDigitTextures[10].getWidth() * getScaleFactor();
                            // Draw minute tens
                            if (minuteTensFlip != 0) {
                                renderer
                                        .drawImage2(
                                                gl,
                                                timeDigitTextures[minuteTens],
                                                x,
                                                y
                                                        - timeDigitTextures[minuteTens].getHeight()
                                                        * getScaleFactor()
                                                        + timeDigitTextures[minuteTens].getHeight()
                                                        * getScaleFactor() / 10.0f
                                                        * (10 - minuteTensFlip), getScaleFactor(),
                                                getScaleFactor());
                                renderer
                                        .drawImage2(
                                                gl,
                                                timeDigitTextures[prevMinuteTens],
                                                x,
                                                y
                                                        + timeDigitTextures[minuteTens].getHeight()
                                                        * getScaleFactor() / 10.0f
                                                        * (10 - minuteTensFlip), getScaleFactor(),
                                                getScaleFactor());
                                minuteTensFlip--;
                            } else {
                                renderer
                                        .drawImage2(gl, timeDigitTextures[minuteTens], x, y,
                                                getScaleFactor(), getScaleFactor());
                            }
                            // Draw minute ones
                            x += weatherStyle.getTimeStyle().getSpace()
                                    + timeDigitTextures[minuteTens].getWidth() * getScaleFactor();
                            if (minuteOnesFlip != 0) {
                                renderer
                                        .drawImage2(
                                                gl,
                                                timeDigitTextures[minuteOnes],
                                                x,
                                                y
                                                        - timeDigitTextures[minuteOnes].getHeight()
                                                        * getScaleFactor()
                                                        + timeDigitTextures[minuteOnes].getHeight()
                                                        * getScaleFactor() / 10.0f
                                                        * (10 - minuteOnesFlip), getScaleFactor(),
                                                getScaleFactor());
                                renderer
                                        .drawImage2(
                                                gl,
                                                timeDigitTextures[prevMinuteOnes],
                                                x,
                                                y
                                                        + timeDigitTextures[minuteOnes].getHeight()
                                                        * getScaleFactor() / 10.0f
                                                        * (10 - minuteOnesFlip), getScaleFactor(),
                                                getScaleFactor());
                                minuteOnesFlip--;
                            } else {
                                renderer
                                        .drawImage2(gl, timeDigitTextures[minuteOnes], x, y,
                                                getScaleFactor(), getScaleFactor());
                            }

                            renderer.disableScissor(gl);
                        }
                    }
                }
                if (weatherStyle.getDateStyle() != null) {
                    float x = weatherStyle.getDateStyle().getX();
                    // Date and weather text sit 3 scaled units higher than the style's y.
                    float y = weatherStyle.getDateStyle().getY() - 3f * getScaleFactor();
                    // Refreshing time here also lets updateTime notice an hour change on its next
                    // call.
                    time.setToNow();
                    // Time.month is 0-based, hence +1: month index 11 gives 12, tens 1 and ones 2;
                    // index 8 gives 9, tens 0.
                    int tempMonthTens = (time.month + 1) / 10;
                    int tempMonthOnes = (time.month + 1) % 10;
                    int tempDayTens = time.monthDay / 10;
                    int tempDayOnes = time.monthDay % 10;
                    if (weatherStyle.getDateStyle().isCss()) {
                        boolean isstroke = weatherStyle.getDateStyle().isStroke();
                        // A zero tens digit is not drawn and takes no space, so months and days
                        // below 10 show one digit.
                        if (tempMonthTens != 0) {
                            if (dateMonthTensLabel != null) {
                                dateMonthTensLabel.setOutlinedText(Integer.toString(tempMonthTens),
                                        dateForePaint, dateStrokePaint, isstroke);
                                dateMonthTensLabel.draw(gl, renderer, x, y);
                            }
                            x += (dateMonthTensLabel == null ? 0 : dateMonthTensLabel.getWidth())
                                    + weatherStyle.getDateStyle().getSpace();
                        }
                        if (dateMonthOnesLabel != null) {
                            dateMonthOnesLabel.setOutlinedText(Integer.toString(tempMonthOnes),
                                    dateForePaint, dateStrokePaint, isstroke);
                            dateMonthOnesLabel.draw(gl, renderer, x, y);
                        }
                        x += (dateMonthOnesLabel == null ? 0 : dateMonthOnesLabel.getWidth())
                                + weatherStyle.getDateStyle().getMonthFontToMonthSpace();
                        if (monthFontLabel != null) {
                            monthFontLabel.setOutlinedText(
                                    AppUtils.getStringSafe(AppConfig.context, R.string.monthfont),
                                    dateForePaint, dateStrokePaint, isstroke);
                            monthFontLabel.draw(gl, renderer, x, y);
                        }
                        x += (monthFontLabel == null ? 0 : monthFontLabel.getWidth())
                                + weatherStyle.getDateStyle().getDayToMonthFontSpace();
                        if (tempDayTens != 0) {
                            if (dateDayTensLabel != null) {
                                dateDayTensLabel.setOutlinedText(String.valueOf(tempDayTens),
                                        dateForePaint, dateStrokePaint, isstroke);
                                dateDayTensLabel.draw(gl, renderer, x, y);
                            }
                            x += (dateDayTensLabel == null ? 0 : dateDayTensLabel.getWidth())
                                    + weatherStyle.getDateStyle().getSpace();
                        }
                        if (dateDayOnesLabel != null) {
                            dateDayOnesLabel.setOutlinedText(String.valueOf(tempDayOnes),
                                    dateForePaint, dateStrokePaint, isstroke);
                            dateDayOnesLabel.draw(gl, renderer, x, y);
                        }
                        x += (dateDayOnesLabel == null ? 0 : dateDayOnesLabel.getWidth())
                                + weatherStyle.getDateStyle().getDayFontToDaySpace();
                        if (dayFontLabel != null) {
                            dayFontLabel.setOutlinedText(
                                    AppUtils.getStringSafe(AppConfig.context, R.string.dayfont),
                                    dateForePaint, dateStrokePaint, isstroke);
                            dayFontLabel.draw(gl, renderer, x, y);
                        }
                        x += (dayFontLabel == null ? 0 : dayFontLabel.getWidth())
                                + weatherStyle.getDateStyle().getWeekToDayFontSpace();
                        // The weekday line is a fixed resource prefix followed by the name from
                        // weekDayName.
                        if (weekFontLabel != null) {
                            weekFontLabel.setOutlinedText(
                                    AppUtils.getStringSafe(AppConfig.context, R.string.weekfont)
                                            + weekDayName(time.weekDay), dateForePaint,
                                    dateStrokePaint, isstroke);
                            weekFontLabel.draw(gl, renderer, x, y);
                        }
                    } else {
                        // Each image is drawn at y minus half its scaled height, so y acts as the
                        // vertical centre line of the date row.
                        if (dateDigitTextures != null) {
                            if (tempMonthTens != 0) {
                                renderer.drawImage2(gl,
                                        dateDigitTextures[tempMonthTens], x, y
                                                - dateDigitTextures[tempMonthTens].getHeight()
                                                * getScaleFactor() / 2f, getScaleFactor(),
                                        getScaleFactor());
                                x += weatherStyle.getDateStyle().getSpace()
                                        + dateDigitTextures[tempMonthTens].getWidth()
                                        * getScaleFactor();
                            }
                            renderer.drawImage2(gl, dateDigitTextures[tempMonthOnes],
                                    x, y - dateDigitTextures[tempMonthOnes].getHeight()
                                            * getScaleFactor() / 2f, getScaleFactor(),
                                    getScaleFactor());
                            x += weatherStyle.getDateStyle().getMonthFontToMonthSpace()
                                    + dateDigitTextures[tempMonthOnes].getWidth() * getScaleFactor();
                            renderer.drawImage2(gl, dateMonthFontTexture, x, y
                                    - dateMonthFontTexture.getHeight() * getScaleFactor() / 2f,
                                    getScaleFactor(), getScaleFactor());
                            x += weatherStyle.getDateStyle().getDayToMonthFontSpace()
                                    + dateMonthFontTexture.getWidth() * getScaleFactor();
                            if (tempDayTens != 0) {
                                renderer
                                        .drawImage2(gl, dateDigitTextures[tempDayTens], x, y
                                                - dateDigitTextures[tempDayTens].getHeight()
                                                * getScaleFactor() / 2f, getScaleFactor(),
                                                getScaleFactor());
                                x += weatherStyle.getTimeStyle().getSpace()
                                        + dateDigitTextures[tempDayTens].getWidth()
                                        * getScaleFactor();
                            }
                            renderer.drawImage2(gl, dateDigitTextures[tempDayOnes],
                                    x, y - dateDigitTextures[tempDayOnes].getHeight()
                                            * getScaleFactor() / 2f, getScaleFactor(),
                                    getScaleFactor());
                            x += weatherStyle.getDateStyle().getDayFontToDaySpace()
                                    + dateDigitTextures[tempDayOnes].getWidth() * getScaleFactor();
                            renderer.drawImage2(gl, dateDayFontTexture, x, y
                                    - dateDayFontTexture.getHeight() * getScaleFactor() / 2f,
                                    getScaleFactor(), getScaleFactor());
                            x += weatherStyle.getDateStyle().getWeekToDayFontSpace()
                                    + dateDayFontTexture.getWidth() * getScaleFactor();
                            // A negative weekDay falls back to index 6; otherwise weekDay indexes
                            // the seven weekday images directly.
                            int temp = time.weekDay < 0 ? 6 : time.weekDay;
                            renderer.drawImage2(gl, weekTextures[temp], x, y
                                    - weekTextures[temp].getHeight() * getScaleFactor() / 2f,
                                    getScaleFactor(), getScaleFactor());
                        }
                    }
                }

                if (weatherStyle.getWeatherMsg() != null) {
                    float x = weatherStyle.getWeatherMsg().getX();
                    float y = weatherStyle.getWeatherMsg().getY() - 3f * getScaleFactor();
                    boolean isstroke = weatherStyle.getWeatherMsg().isStroke();
                    // With no stored weather name only weatherText is shown; otherwise city,
                    // weather name and temperature are drawn left to right.
                    if (TextUtils.isEmpty(weatherName)) {
                        if (weatherLabel != null) {
                            weatherLabel.setOutlinedText(weatherText, weatherForePaint,
                                    weatherStrokePaint, isstroke);
                            weatherLabel.draw(gl, renderer, x, y);
                        }
                    } else {
                        if (cityNameLabel != null) {
                            cityNameLabel.setOutlinedText(cityName, weatherForePaint,
                                    weatherStrokePaint, isstroke);
                            cityNameLabel.draw(gl, renderer, x, y);
                        }
                        // The weather name starts after the city label width plus the scaled
                        // message-to-city gap.
                        x += weatherStyle.getWeatherMsg().getMsgToCitySpace()
                                + (cityNameLabel == null ? 0 : cityNameLabel.getWidth());
                        if (weatherNameLabel != null) {
                            weatherNameLabel.setOutlinedText(weatherName, weatherForePaint,
                                    weatherStrokePaint, isstroke);
                            weatherNameLabel.draw(gl, renderer, x, y);
                        }
                        if (temperatureLabel != null) {
                            x += weatherStyle.getWeatherMsg().getNumberToMsgSpace()
                                    + (weatherNameLabel == null ? 0 : weatherNameLabel.getWidth());
                            temperatureLabel.setOutlinedText(temperature, weatherForePaint,
                                    weatherStrokePaint, isstroke);
                            temperatureLabel.draw(gl, renderer, x, y);
                        }
                    }
                }
            }

            // 电池电量显示
            float tempScale = batteryLevel / batteryScale;
            // Cleared only when the styled gauge draws its charging images; while it stays set the
            // percentage text may be drawn.
            boolean isdrawCharge = true;
            if (hasBatteryBottom) {
                if (bottomGreenTexture != null && bottomRedTexture != null) {
                    // The red base is used at or below 10 percent, the green one above.
                    renderer.drawImage2(gl,
                            tempScale > 0.10f ? bottomGreenTexture : bottomRedTexture,
                            weatherStyle.getBatteryBottomX(), weatherStyle.getBatteryBottomY(),
                            getScaleFactor(), getScaleFactor());
                }

                // While charging, the clip width follows batteryAnim instead of the real level, so
                // the fill grows in steps.
                if (charging) {
                    if (colorGreenTexture != null) {
                        renderer.setClipRect(gl,
                                weatherStyle.getBatteryBottomColorX(),
                                weatherStyle.getBatteryBottomColorY(), colorGreenTexture.getWidth()
                                        * getScaleFactor() * batteryAnim, colorGreenTexture
                                        .getHeight() * getScaleFactor());
                    }
                    // Each step comes every eleventh draw: at level 0.45 the value runs 0.45,
                    // 0.65, 0.85, 1.05, is clamped to exactly 1.0, and the following step restarts
                    // it at 0.45.
                    animTicks++;
                    if (animTicks > animLimit) {
                        if (batteryAnim == 1.0f) {
                            batteryAnim = tempScale;
                        } else if (batteryAnim > 1.0f) {
                            batteryAnim = 1.0f;
                        } else {
                            batteryAnim += 0.2;
                        }
                        animTicks = 0;
                    }
                    // The fill and lightning images are drawn only when both exist; only then is
                    // the percentage text suppressed.
                    if (colorGreenTexture != null && lightningBatteryTexture != null) {
                        renderer.drawImage2(gl, colorGreenTexture,
                                weatherStyle.getBatteryBottomColorX(),
                                weatherStyle.getBatteryBottomColorY(), getScaleFactor(),
                                getScaleFactor());
                        renderer.drawImage2(gl, lightningBatteryTexture,
                                weatherStyle.getBatteryLightningX(),
                                weatherStyle.getBatteryLightningY(), getScaleFactor(),
                                getScaleFactor());
                        isdrawCharge = false;
                    }
                } else {
                    // Not charging: the clip shows the real fraction of the fill, e.g. 0.45 of its
                    // width.
                    if (colorGreenTexture != null) {
                        renderer.setClipRect(gl,
                                weatherStyle.getBatteryBottomColorX(),
                                weatherStyle.getBatteryBottomColorY(), colorGreenTexture.getWidth()
                                        * getScaleFactor() * tempScale, colorGreenTexture
                                        .getHeight() * getScaleFactor());
                    }
                    // Colour bands: above 0.25 green, above 0.10 yellow, otherwise red; 0.20 draws
                    // yellow.
                    if (tempScale > 0.25) {
                        if (colorGreenTexture != null) {
                            renderer
                                    .drawImage2(gl, colorGreenTexture,
                                            weatherStyle.getBatteryBottomColorX(),
                                            weatherStyle.getBatteryBottomColorY(),
                                            getScaleFactor(), getScaleFactor());
                        }
                    } else if (tempScale > 0.10) {
                        if (colorYellowTexture != null) {
                            renderer.drawImage2(gl, colorYellowTexture,
                                    weatherStyle.getBatteryBottomColorX(),
                                    weatherStyle.getBatteryBottomColorY(), getScaleFactor(),
                                    getScaleFactor());
                        }
                    } else {
                        if (colorRedTexture != null) {
                            renderer.drawImage2(gl, colorRedTexture,
                                    weatherStyle.getBatteryBottomColorX(),
                                    weatherStyle.getBatteryBottomColorY(), getScaleFactor(),
                                    getScaleFactor());
                        }
                    }
                }
                renderer.disableScissor(gl);
            } else {
                // Built-in gauge at chargeX and chargeY, with the fill inset by 5 scaled units.
                renderer.drawImage2(gl,
                        tempScale > 0.10f ? greenBottom : redBottom, chargeX, chargeY,
                        getScaleFactor(), getScaleFactor());
                if (charging) {
                    renderer.setClipRect(gl, chargeX + 5.0f * getScaleFactor(),
                            chargeY + 5.0f * getScaleFactor(),
                            electricityWidth * batteryAnim, electricityHeight);
                    animTicks++;
                    if (animTicks > animLimit) {
                        // Unlike the styled gauge, a restart applies the 0.2 step in the same
                        // tick, so at level 0.45 the value goes from 1.0 to 0.65.
                        if (batteryAnim == 1.0f) {
                            batteryAnim = tempScale;
                        }
                        if (batteryAnim > 1.0f) {
                            batteryAnim = 1.0f;
                        } else {
                            batteryAnim += 0.2;
                        }
                        animTicks = 0;
                    }
                    // The lightning image is drawn 5 scaled units right of the fill and 2 units
                    // lower.
                    renderer.drawImage2(gl, electricityGreen, chargeX
                            + 5.0f * getScaleFactor(), chargeY + 5.0f * getScaleFactor(),
                            getScaleFactor(), getScaleFactor());
                    renderer.drawImage2(gl, lightning, chargeX + 10.0f
                            * getScaleFactor(), chargeY + 7f * getScaleFactor(), getScaleFactor(),
                            getScaleFactor());
                } else {
                    renderer.setClipRect(gl, chargeX + 5.0f * getScaleFactor(),
                            chargeY + 5.0f * getScaleFactor(),
                            electricityWidth * tempScale, electricityHeight);
                    if (tempScale > 0.25) {
                        renderer.drawImage2(gl, electricityGreen, chargeX + 5.0f
                                * getScaleFactor(), chargeY + 5.0f * getScaleFactor(),
                                getScaleFactor(), getScaleFactor());
                    } else if (tempScale > 0.10) {
                        renderer.drawImage2(gl, electricityYellow, chargeX + 5.0f
                                * getScaleFactor(), chargeY + 5.0f * getScaleFactor(),
                                getScaleFactor(), getScaleFactor());
                    } else {
                        renderer.drawImage2(gl, electricityRed, chargeX + 5.0f
                                * getScaleFactor(), chargeY + 5.0f * getScaleFactor(),
                                getScaleFactor(), getScaleFactor());
                    }
                }
                renderer.disableScissor(gl);
            }

            // The text paint exists only after a style load, so the default layout never draws the
            // percentage; a text size of 0 also hides it.
            if (chargeForePaint != null && chargeForePaint.getTextSize() != 0 && isdrawCharge) {
                // The level is truncated to an int before display.
                String chargeName = String.valueOf((int) batteryLevel);
                if (chargeLabel != null) {
                    chargeLabel.setOutlinedText(chargeName, chargeForePaint, chargeStrokePaint,
                            weatherStyle.getChargingnumber().isStroke());
                    // Centred on the styled point: the measured text width and the label height
                    // are each halved, so "45" measuring 30 px at x 200 starts at 185.
                    chargeLabel.draw(gl, renderer, weatherStyle.getChargingnumber()
                            .getX()
                            - chargeForePaint.measureText(chargeName)
                            / 2f, weatherStyle.getChargingnumber()
                            .getY() - chargeLabel.getHeight() / 2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After a surface change labels are recreated and every texture, including the array entries,
     * is uploaded to the new GL context.
     */
    @Override
    public final void onGlSurfaceChanged(GL10 gl) {
        initLabels();
        SceneLoader.uploadTexture(gl, greenBottom);
        SceneLoader.uploadTexture(gl, redBottom);
        SceneLoader.uploadTexture(gl, electricityGreen);
        SceneLoader.uploadTexture(gl, electricityYellow);
        SceneLoader.uploadTexture(gl, electricityRed);
        SceneLoader.uploadTexture(gl, lightning);
        SceneLoader.uploadTexture(gl, dateDayFontTexture);
        SceneLoader.uploadTexture(gl, dateMonthFontTexture);
        SceneLoader.uploadTexture(gl, bottomGreenTexture);
        SceneLoader.uploadTexture(gl, bottomRedTexture);
        SceneLoader.uploadTexture(gl, colorGreenTexture);
        SceneLoader.uploadTexture(gl, colorYellowTexture);
        SceneLoader.uploadTexture(gl, colorRedTexture);
        SceneLoader.uploadTexture(gl, lightningBatteryTexture);
        /** 纹理上传 */
        if (timeDigitTextures != null) {
            for (TextureSprite texture : timeDigitTextures) {
                SceneLoader.uploadTexture(gl, texture);
            }
        }

        if (dateDigitTextures != null) {
            for (TextureSprite texture : dateDigitTextures) {
                SceneLoader.uploadTexture(gl, texture);
            }
        }

        if (weekTextures != null) {
            for (TextureSprite texture : weekTextures) {
                SceneLoader.uploadTexture(gl, texture);
            }
        }
    }

    /**
     * Nothing is freed here; textures, labels and the receiver are released in reset.
     */
    @Override
    public final void onRelease() {

    }

    /**
     * Returns null when the image cannot be loaded; after a caught exception the listener receives
     * the specific error code and then also unkownerror.
     */
    @Override
    public final TextureSprite loadImage(String fileName) {
        TextureSprite imageAsset = null;
        try {
            imageAsset = SceneLoader.loadImageAsset(fileName);
        } catch (SceneFallbackException e) {
            // 资源文件丢失
            e.printStackTrace();
            if (getFileListener() != null) {
                getFileListener().onError(LoadError.filenotfound, this);
            }
        } catch (ImageNotFoundException e) {
            // sd卡不可用
            e.printStackTrace();
            if (getFileListener() != null) {
                getFileListener().onError(LoadError.sdcardisnotready, this);
            }
        }
        if (imageAsset == null && getFileListener() != null) {
            getFileListener().onError(LoadError.unkownerror, this);
        }
        return imageAsset;
    }

    /**
     * Releasing the labels means label text is skipped until onGlSurfaceChanged creates new ones.
     */
    @Override
    public final void onShow() {
        releaseLabels();
    }

    /**
     * Reads the last battery intent and sets level, scale, charging state and, when charging, the
     * starting animation fraction.
     */
    public final void refreshBattery() {
        if (AppConfig.context != null) {
            // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky
            // battery intent without installing a receiver.
            Intent batteryIntent = AppConfig.context.getApplicationContext().registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            // Missing extras default to level 0 and scale 100, so the gauge then reads empty.
            batteryLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            batteryScale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

            int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS,
                    BatteryManager.BATTERY_STATUS_UNKNOWN);
            // Only BATTERY_STATUS_CHARGING counts; a full or discharging status draws the static
            // fill.
            charging = status == BatteryManager.BATTERY_STATUS_CHARGING;

            if (charging) {
                // The scale check keeps a zero scale from producing an infinite or NaN animation
                // fraction.
                if (batteryScale > 0) {
                    batteryAnim = batteryLevel / batteryScale;
                }
            }
        }
    }

    /**
     * Releases everything the element holds: labels, paints, time objects, every texture, and the
     * broadcast receiver.
     */
    @Override
    public final void reset() {
        super.reset();
        releaseLabels();
        timeDefaultPaint = null;
        dateDefaultPaint = null;
        weatherDefaultPaint = null;
        timeDefaultStrokePaint = null;
        dateDefaultStrokePaint = null;
        weatherDefaultStrokePaint = null;
        dateFormat = null;
        time = null;
        date = null;

        if (electricityGreen != null) {
            electricityGreen.release();
            electricityGreen = null;
        }
        if (electricityYellow != null) {
            electricityYellow.release();
            electricityYellow = null;
        }
        if (electricityRed != null) {
            electricityRed.release();
            electricityRed = null;
        }
        if (greenBottom != null) {
            greenBottom.release();
            greenBottom = null;
        }
        if (redBottom != null) {
            redBottom.release();
            redBottom = null;
        }
        if (lightning != null) {
            lightning.release();
            lightning = null;
        }
        if (colorGreenTexture != null) {
            colorGreenTexture.release();
            colorGreenTexture = null;
        }
        if (colorYellowTexture != null) {
            colorYellowTexture.release();
            colorYellowTexture = null;
        }
        if (colorRedTexture != null) {
            colorRedTexture.release();
            colorRedTexture = null;
        }
        if (bottomGreenTexture != null) {
            bottomGreenTexture.release();
            bottomGreenTexture = null;
        }
        if (bottomRedTexture != null) {
            bottomRedTexture.release();
            bottomRedTexture = null;
        }
        if (lightningBatteryTexture != null) {
            lightningBatteryTexture.release();
            lightningBatteryTexture = null;
        }

        // releaseTextures clears the slots; the array fields are then set to null so onGlDraw's
        // null checks skip image mode.
        releaseTextures(timeDigitTextures);
        timeDigitTextures = null;
        releaseTextures(dateDigitTextures);
        dateDigitTextures = null;
        releaseTextures(weekTextures);
        weekTextures = null;

        if (dateDayFontTexture != null) {
            dateDayFontTexture.release();
        }
        dateDayFontTexture = null;

        if (dateMonthFontTexture != null) {
            dateMonthFontTexture.release();
        }
        dateMonthFontTexture = null;

        timeForePaint = null;
        dateForePaint = null;
        weatherForePaint = null;

        timeStrokePaint = null;
        dateStrokePaint = null;
        weatherStrokePaint = null;
        weatherStyle = null;
        styleLoaded = false;

        // The receiver is unregistered once and then set to null, so a second reset skips
        // unregistration.
        if (receiver != null) {
            AppConfig.context.unregisterReceiver(receiver);
        }
        receiver = null;
    }
}
