package com.brilezo.lock.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.thehungergames2.R;
import com.gl.view.GameRenderer;
import com.gl.view.RecordingGL10;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.lockscreen.CoreService;
import com.telmerex.flocker.lockscreen.LockScreenJobTest;
import com.telmerex.flocker.lockscreen.LockscreenActivity;
import com.telmerex.flocker.settings.CodeSettingActivity;
import com.telmerex.flocker.settings.SettingsActivity;
import com.telmerex.flocker.settings.widget.MyCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 4: a code set on the pad of the hub's "Unlock code" screen is asked by the lock screen after its slide: a wrong
 * one is refused, the right one unlocks. Every touch lands inside the view it is meant for. The screen is the lock
 * scene's design size, 480x800: the lock's own pads are laid out up from the bottom of 800 design pixels, and on
 * Robolectric's default 320x470 their top row lies above the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class UnlockCodeJobTest {
    /**
     * JUnit makes a new instance for each test, so this is read fresh every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // "level" and "scale" are the values of BatteryManager.EXTRA_LEVEL and EXTRA_SCALE: 80 of
        // 100.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
    }

    @After
    public void tearDown() {
        // intentSender is static and outlives the test. It is cleared so the next test cannot
        // reach this test's lock scene.
        AppConfig.intentSender = null;
        // The code and both enabled flags are removed so none carries into the next test. commit()
        // writes at once.
        PrefsUtil.getInstance(app).edit().remove("prefs_code_setting").remove("prefs_numbercode_enabled")
                .remove("prefs_figurecode_enabled").commit();
    }

    /** Clicks a preference's row in its screen's list, as a touch would. */
    private static void clickRow(PreferenceActivity screen, String key) {
        ListView list = screen.getListView();
        // Rows are matched by identity with the preference. An absent key clicks nothing and does
        // not fail here.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == screen.findPreference(key)) list.performItemClick(null, i, i);
        }
    }

    /** Opens the unlock-code screen from its entry in the settings hub. */
    private CodeSettingActivity openCodeSettings() {
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        clickRow(hub, "prefs_code_setting");
        // If the hub starts nothing, getNextStartedActivity() is null and getComponent() throws.
        Intent started = shadowOf(hub).getNextStartedActivity();
        assertEquals(CodeSettingActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CodeSettingActivity.class, started).setup().get();
    }

    /** Ticks a code's box, which shows the pad, and returns the pad. */
    private static MyCodeView openPad(CodeSettingActivity screen, String key) {
        clickRow(screen, key);
        MyCodeView pad = screen.findViewById(R.id.codesetting_view);
        assertEquals(View.VISIBLE, pad.getVisibility());
        return pad;
    }

    /** Touches the window at the view's own point x,y, which must lie inside the view's rectangle. */
    private static void touch(View view, int action, float x, float y) {
        // This enforces the class rule that every touch lands inside its view. A point outside
        // could reach a neighbouring view.
        assertTrue(x + "," + y + " inside " + view.getWidth() + "x" + view.getHeight(),
                x >= 0 && y >= 0 && x < view.getWidth() && y < view.getHeight());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's local point plus its window location gives window coordinates. Sent to the
        // root view, the event is routed through the whole hierarchy as a real touch would be.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + x, at[1] + y, 0));
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /** Taps the digits on the settings number pad (keys 1-9, then "", 0, <). */
    private static void typeOnPad(MyCodeView pad, String digits) {
        RectF[] keys = ReflectionHelpers.getField(ReflectionHelpers.getField(pad, "patternView"), "keyBounds");
        for (char c : digits.toCharArray()) {
            // '1'..'9' map to keys 0..8 and '0' to 10; slot 9 is the empty key. For example '7' is
            // 6.
            RectF k = keys[c == '0' ? 10 : c - '1'];
            tap(pad, k.centerX(), k.centerY());
        }
    }

    /** Draws a figure through the settings figure pad's cells (0-8, row by row). */
    private static void drawOnPad(MyCodeView pad, int... cells) {
        RectF[] bounds = ReflectionHelpers.getField(ReflectionHelpers.getField(pad, "numberView"), "cellBounds");
        // DOWN on the first cell, MOVE through every cell (the first one included), then UP on the
        // last.
        touch(pad, MotionEvent.ACTION_DOWN, bounds[cells[0]].centerX(), bounds[cells[0]].centerY());
        for (int c : cells) touch(pad, MotionEvent.ACTION_MOVE, bounds[c].centerX(), bounds[c].centerY());
        RectF last = bounds[cells[cells.length - 1]];
        touch(pad, MotionEvent.ACTION_UP, last.centerX(), last.centerY());
    }

    /** Screen off opens the lock screen and slides it: it asks for the code, or closes when none is set. */
    private LockscreenActivity lockAndSlide(RecordingGL10 gl) throws InterruptedException {
        // CoreService exists before SCREEN_OFF is sent, because the lock screen is expected to
        // start in response to it.
        Robolectric.buildService(CoreService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling the main looper delivers the broadcast and whatever it starts.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = null;
        // All started activities are drained and the last LockscreenActivity kept. With none,
        // started stays null.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (LockscreenActivity.class.getName().equals(i.getComponent().getClassName())) started = i;
        }
        LockscreenActivity lock = LockScreenJobTest.showLockScreen(started, gl);
        LockScreenJobTest.slide(lock, gl);
        GameRenderer renderer = ReflectionHelpers.getField(lock, "renderer");
        // Frames are drawn until the lock either closes (no code set) or shows a code view in
        // fastAppView.
        assertTrue(LockScreenJobTest.waitFor(() -> {
            renderer.onDrawFrame(gl);
            return lock.isFinishing() || AppConfig.intentSender.fastAppView != null;
        }));
        return lock;
    }

    /** Taps digits on the lock's PasswordScene, on its GL view. */
    private static void typeOnLock(LockscreenActivity lock, RecordingGL10 gl, String digits) {
        View view = lock.findViewById(R.id.gv);
        DigitButton[] buttons = ReflectionHelpers.getField(AppConfig.intentSender.fastAppView, "digitButtons");
        for (char ch : digits.toCharArray()) {
            // On the lock pad '0' maps to 9, unlike the settings pad's 10; '1'..'9' map to 0..8.
            DigitButton b = buttons[ch == '0' ? 9 : ch - '1'];
            tap(view, b.centerX, b.centerY);
        }
        // One frame after the taps lets the scene act on them before the asserts.
        ReflectionHelpers.<GameRenderer>getField(lock, "renderer").onDrawFrame(gl);
    }

    /** Drags through the lock's PatternView dots, on its GL view. */
    private static void drawOnLock(LockscreenActivity lock, RecordingGL10 gl, int... dots) {
        View view = lock.findViewById(R.id.gv);
        Dot[] d = ReflectionHelpers.getField(AppConfig.intentSender.fastAppView, "dots");
        touch(view, MotionEvent.ACTION_DOWN, d[dots[0]].x, d[dots[0]].y);
        for (int i : dots) touch(view, MotionEvent.ACTION_MOVE, d[i].x, d[i].y);
        touch(view, MotionEvent.ACTION_UP, d[dots[dots.length - 1]].x, d[dots[dots.length - 1]].y);
        ReflectionHelpers.<GameRenderer>getField(lock, "renderer").onDrawFrame(gl);
    }

    @Test
    public void numberCodeSetInSettingsIsAskedWrongRefusedRightUnlocks() throws Exception {
        MyCodeView pad = openPad(openCodeSettings(), "prefs_numbercode_enabled");
        typeOnPad(pad, "7390");
        // The second entry confirms the first. Only after it is "7390" stored.
        typeOnPad(pad, "7390");
        assertEquals("7390", PrefsUtil.getInstance(app).getString("prefs_code_setting", null));
        assertTrue(PrefsUtil.getInstance(app).getBoolean("prefs_numbercode_enabled", false));

        RecordingGL10 gl = new RecordingGL10();
        LockscreenActivity lock = lockAndSlide(gl);
        assertTrue(AppConfig.intentSender.fastAppView instanceof PasswordScene);
        typeOnLock(lock, gl, "1111");
        // A wrong code leaves the same kind of view asking and the lock open.
        assertTrue(AppConfig.intentSender.fastAppView instanceof PasswordScene);
        assertFalse(lock.isFinishing());
        typeOnLock(lock, gl, "7390");
        assertTrue(LockScreenJobTest.waitFor(lock::isFinishing));
    }

    @Test
    public void figureCodeSetInSettingsIsAskedWrongRefusedRightUnlocks() throws Exception {
        MyCodeView pad = openPad(openCodeSettings(), "prefs_figurecode_enabled");
        drawOnPad(pad, 6, 4, 2, 5, 8);
        drawOnPad(pad, 6, 4, 2, 5, 8);
        // A figure is stored as its cell indices in order: 6,4,2,5,8 gives "64258".
        assertEquals("64258", PrefsUtil.getInstance(app).getString("prefs_code_setting", null));
        assertTrue(PrefsUtil.getInstance(app).getBoolean("prefs_figurecode_enabled", false));
        assertFalse(PrefsUtil.getInstance(app).getBoolean("prefs_numbercode_enabled", true));

        RecordingGL10 gl = new RecordingGL10();
        LockscreenActivity lock = lockAndSlide(gl);
        assertTrue(AppConfig.intentSender.fastAppView instanceof PatternView);
        drawOnLock(lock, gl, 0, 3, 6);
        assertTrue(AppConfig.intentSender.fastAppView instanceof PatternView);
        assertFalse(lock.isFinishing());
        drawOnLock(lock, gl, 6, 4, 2, 5, 8);
        assertTrue(LockScreenJobTest.waitFor(lock::isFinishing));
    }

    @Test
    public void changingOrClearingTheCodeAsksTheOldOneFirst() throws Exception {
        CodeSettingActivity screen = openCodeSettings();
        MyCodeView pad = openPad(screen, "prefs_figurecode_enabled");
        drawOnPad(pad, 6, 7, 8, 5);
        drawOnPad(pad, 6, 7, 8, 5);

        // switching to a number code: the old figure is asked first
        pad = openPad(screen, "prefs_numbercode_enabled");
        // A wrong old figure leaves the stored code unchanged.
        drawOnPad(pad, 0, 3, 6);
        assertEquals("6785", PrefsUtil.getInstance(app).getString("prefs_code_setting", null));
        // The right old figure, then the new number twice to set and confirm it.
        drawOnPad(pad, 6, 7, 8, 5);
        typeOnPad(pad, "7390");
        typeOnPad(pad, "7390");
        assertEquals("7390", PrefsUtil.getInstance(app).getString("prefs_code_setting", null));
        assertTrue(PrefsUtil.getInstance(app).getBoolean("prefs_numbercode_enabled", false));
        assertFalse(PrefsUtil.getInstance(app).getBoolean("prefs_figurecode_enabled", true));

        // unticking the number code: the code is asked, then cleared and the lock no longer asks
        pad = openPad(screen, "prefs_numbercode_enabled");
        typeOnPad(pad, "7390");
        // The cleared code is an empty string, not a removed key: getString returns "" rather than
        // the null default.
        assertEquals("", PrefsUtil.getInstance(app).getString("prefs_code_setting", null));
        assertFalse(PrefsUtil.getInstance(app).getBoolean("prefs_numbercode_enabled", true));
        // With no code set, sliding closes the lock screen at once.
        assertTrue(lockAndSlide(new RecordingGL10()).isFinishing());
    }
}
