package com.brilezo.lock.object.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.scene.SceneMode;
import com.gl.render.SpriteRenderer;
import com.gl.render.TextLabel;
import com.gl.view.GameRenderer;
import com.gl.view.RecordingGL10;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Scene 111's clock, date and battery elements show the values of the moment. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenElementsJobTest {
    private final RecordingGL10 gl = new RecordingGL10();
    private final SpriteRenderer renderer = new SpriteRenderer();
    private TimeZone zone;
    private Application app;

    @Before
    public void setUp() {
        // Saved so the zone set by one test does not leak into the tests that follow.
        zone = TimeZone.getDefault();
        app = RuntimeEnvironment.getApplication();
        // Every test starts from an 80% discharging battery.
        battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private void battery(int level, int status) {
        // Sticky, so an element that registers after this still receives the last state; scale 100
        // makes the level read as a percent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status));
        // Delivers the queued broadcast on the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An element of scene 111 as the scene makes it: by its type code, from its script. */
    private Element load(String file, int type) {
        Element element = SceneMode.createElement(file, type);
        element.onGlPrepare(gl);
        return element;
    }

    /** The text a label of the element shows. */
    private static String shown(Object owner, String label) throws Exception {
        // Reads a private TextLabel field, then its text, by reflection; renaming either field
        // makes this throw NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(label);
        f.setAccessible(true);
        TextLabel l = (TextLabel) f.get(owner);
        Field t = TextLabel.class.getDeclaredField("text");
        t.setAccessible(true);
        return (String) t.get(l);
    }

    @Test
    public void clockAndDateShowTheTimeOfTheZoneTheTestSets() throws Exception {
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        Element clock = load("clock.bin", 9502);
        WeatherDateWidget date = (WeatherDateWidget) load("date.bin", 9507);
        // the moment: the framework's clock at the JVM's, seen from a zone half an hour off whole hours
        long at = System.currentTimeMillis();
        // The framework clock and the JVM clock are set to the same instant, so the elements and
        // Calendar agree on the time.
        SystemClock.setCurrentTimeMillis(at);
        // With a zone whose offset includes 30 minutes, a clock that ignored part of the offset
        // would show the wrong minutes.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        // The elements learn of the new zone only through this broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        Calendar now = Calendar.getInstance();
        clock.onGlDraw(gl, renderer);
        date.onGlDraw(gl, renderer);
        if (Calendar.getInstance().get(Calendar.MINUTE) != now.get(Calendar.MINUTE)) {
            return; // a minute turned while drawing: nothing to compare
        }
        // Two-digit padding: a time of 9:05 is expected as "09:05".
        assertEquals(String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)),
                shown(clock, "hourTensLabel") + shown(clock, "hourOnesLabel") + ":"
                        + shown(clock, "minuteTensLabel") + shown(clock, "minuteOnesLabel"));
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(at);
        assertEquals(String.format("%02d", day.get(Calendar.DAY_OF_MONTH)),
                shown(date, "dayTensText") + shown(date, "dayOnesText"));
        // Calendar.MONTH counts from 0, so March is 2 and is expected as "3", without padding.
        assertEquals(String.valueOf(day.get(Calendar.MONTH) + 1), shown(date, "monthText"));
        // Only the end is compared: the English short day name, such as "Mon", must close the
        // label's text.
        assertTrue(shown(date, "weekText").endsWith(new SimpleDateFormat("EEE", Locale.ENGLISH).format(new Date(at))));
    }

    @Test
    public void textClockDrawsItsDigitsInsideAClipOfSomeHeight() {
        // the lock screen's surface, as the renderer sets it up: the clip's scale comes from it
        new GameRenderer(AppConfig.screenWidth, AppConfig.screenHeight)
                .onSurfaceChanged(gl, AppConfig.screenWidth, AppConfig.screenHeight);
        load("clock.bin", 9502).onGlDraw(gl, renderer); // scene 111's clock: its digits are text
        String scissor = null;
        for (String call : gl.calls) {
            // Keeps the last glScissor call, the clip the digits are drawn in.
            if (call.startsWith("glScissor(")) scissor = call;
        }
        // Strips "glScissor(" and ")" and splits the four arguments; the fourth is the height.
        // Throws if no glScissor call was recorded.
        String[] args = scissor.substring("glScissor(".length(), scissor.length() - 1).split(", ");
        assertTrue("the digits' clip " + scissor + " has no height", Integer.parseInt(args[3]) > 0);
    }

    @Test
    public void batteryFollowsTheBatteryBroadcast() throws Exception {
        Element widget = load("battery.bin", 9505);
        widget.onGlDraw(gl, renderer);
        // The 80% from setUp is shown as soon as the widget is first drawn.
        assertEquals("80%", shown(widget, "numberLabel"));
        battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING);
        widget.onGlDraw(gl, renderer);
        assertEquals("15%", shown(widget, "numberLabel"));
    }
}
