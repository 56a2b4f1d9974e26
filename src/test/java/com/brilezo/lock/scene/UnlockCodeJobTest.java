package com.brilezo.lock.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.RectF;
import android.preference.CheckBoxPreference;
import android.view.MotionEvent;

import com.brilezo.lock.config.AppConfig;
import com.gl.view.TouchEvent;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.settings.CodeSettingActivity;
import com.telmerex.flocker.settings.widget.MyCodeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A code set in CodeSettingActivity (entered twice on its pad) is then asked by the lock: wrong refused, right unlocks. */
@RunWith(RobolectricTestRunner.class)
public class UnlockCodeJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static boolean killSent(Application app) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.brilezo.lock.kill_lockview".equals(i.getAction())) return true;
        }
        return false;
    }

    /** Ticks the code's box in CodeSettingActivity (its listener opens the pad) and returns the pad view. */
    private static MyCodeView openPad(CodeSettingActivity activity, String key) {
        CheckBoxPreference box = (CheckBoxPreference) activity.findPreference(key);
        box.getOnPreferenceChangeListener().onPreferenceChange(box, true);
        return activity.findViewById(com.brilezo.lock.thehungergames2.R.id.codesetting_view);
    }

    private static void touch(MyCodeView view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Taps the digits on the settings number pad (keys 1-9, then "", 0, <). */
    private static void typeOnPad(MyCodeView view, String digits) {
        RectF[] keys = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "patternView"), "keyBounds");
        for (char c : digits.toCharArray()) {
            RectF k = keys[c == '0' ? 10 : c - '1'];
            touch(view, MotionEvent.ACTION_DOWN, k.centerX(), k.centerY());
            touch(view, MotionEvent.ACTION_UP, k.centerX(), k.centerY());
        }
    }

    /** Draws a figure through the settings figure pad's cells (indices 0-8). */
    private static void drawOnPad(MyCodeView view, int... cells) {
        RectF[] bounds = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "numberView"), "cellBounds");
        touch(view, MotionEvent.ACTION_DOWN, bounds[cells[0]].centerX(), bounds[cells[0]].centerY());
        for (int c : cells) touch(view, MotionEvent.ACTION_MOVE, bounds[c].centerX(), bounds[c].centerY());
        RectF last = bounds[cells[cells.length - 1]];
        touch(view, MotionEvent.ACTION_UP, last.centerX(), last.centerY());
    }

    private static TouchEvent lockTouch(LockViewController c, TouchEvent prev, int action, float x, float y) {
        TouchEvent e = new TouchEvent(prev, MotionEvent.obtain(0, 0, action, x, y, 0), 10, 1, 1);
        c.onTouchEvent(e);
        return e;
    }

    /** Taps digits on the lock's PasswordScene through the controller's touch handling. */
    private static void typeOnLock(LockViewController c, String digits) {
        DigitButton[] buttons = ReflectionHelpers.getField(c.fastAppView, "digitButtons");
        for (char ch : digits.toCharArray()) {
            DigitButton b = buttons[ch == '0' ? 9 : ch - '1'];
            TouchEvent down = lockTouch(c, null, MotionEvent.ACTION_DOWN, b.centerX, b.centerY);
            lockTouch(c, down, MotionEvent.ACTION_UP, b.centerX, b.centerY);
        }
    }

    /** Drags through the lock's PatternView dots. */
    private static void drawOnLock(LockViewController c, int... dots) {
        Dot[] d = ReflectionHelpers.getField(c.fastAppView, "dots");
        TouchEvent e = lockTouch(c, null, MotionEvent.ACTION_DOWN, d[dots[0]].x, d[dots[0]].y);
        for (int i : dots) e = lockTouch(c, e, MotionEvent.ACTION_MOVE, d[i].x, d[i].y);
        lockTouch(c, e, MotionEvent.ACTION_UP, d[dots[dots.length - 1]].x, d[dots[dots.length - 1]].y);
    }

    @Test
    public void numberCodeSetInSettingsIsAskedWrongRefusedRightUnlocks() {
        CodeSettingActivity activity = Robolectric.buildActivity(CodeSettingActivity.class).setup().get();
        MyCodeView pad = openPad(activity, "prefs_numbercode_enabled");
        typeOnPad(pad, "2580");
        typeOnPad(pad, "2580");
        assertEquals("2580", PrefsUtil.getInstance(app).getString("prefs_code_setting", null));
        assertTrue(PrefsUtil.getInstance(app).getBoolean("prefs_numbercode_enabled", false));

        LockViewController controller = new LockViewController();
        AppConfig.intentSender = controller;
        assertFalse(controller.handleUnlock(new Intent()));
        assertTrue(controller.fastAppView instanceof PasswordScene);

        typeOnLock(controller, "1111");
        assertTrue(controller.fastAppView instanceof PasswordScene);
        assertFalse(killSent(app));

        typeOnLock(controller, "2580");
        assertNull(controller.fastAppView);
        assertTrue(killSent(app));
    }

    @Test
    public void figureCodeSetInSettingsIsAskedWrongRefusedRightUnlocks() {
        CodeSettingActivity activity = Robolectric.buildActivity(CodeSettingActivity.class).setup().get();
        MyCodeView pad = openPad(activity, "prefs_figurecode_enabled");
        drawOnPad(pad, 0, 1, 2, 5, 8);
        drawOnPad(pad, 0, 1, 2, 5, 8);
        assertEquals("01258", PrefsUtil.getInstance(app).getString("prefs_code_setting", null));
        assertTrue(PrefsUtil.getInstance(app).getBoolean("prefs_figurecode_enabled", false));
        assertFalse(PrefsUtil.getInstance(app).getBoolean("prefs_numbercode_enabled", true));

        LockViewController controller = new LockViewController();
        AppConfig.intentSender = controller;
        assertFalse(controller.handleUnlock(new Intent()));
        assertTrue(controller.fastAppView instanceof PatternView);

        drawOnLock(controller, 0, 3, 6);
        assertTrue(controller.fastAppView instanceof PatternView);
        assertFalse(killSent(app));

        drawOnLock(controller, 0, 1, 2, 5, 8);
        assertNull(controller.fastAppView);
        assertTrue(killSent(app));
    }

    @Test
    public void changingOrClearingTheCodeAsksTheOldOneFirst() {
        CodeSettingActivity activity = Robolectric.buildActivity(CodeSettingActivity.class).setup().get();
        MyCodeView pad = openPad(activity, "prefs_figurecode_enabled");
        drawOnPad(pad, 0, 1, 2, 5, 8);
        drawOnPad(pad, 0, 1, 2, 5, 8);

        // switching to a number code: the old figure is asked first
        pad = openPad(activity, "prefs_numbercode_enabled");
        drawOnPad(pad, 0, 3, 6);
        assertEquals("01258", PrefsUtil.getInstance(app).getString("prefs_code_setting", null));
        drawOnPad(pad, 0, 1, 2, 5, 8);
        typeOnPad(pad, "2580");
        typeOnPad(pad, "2580");
        assertEquals("2580", PrefsUtil.getInstance(app).getString("prefs_code_setting", null));
        assertTrue(PrefsUtil.getInstance(app).getBoolean("prefs_numbercode_enabled", false));
        assertFalse(PrefsUtil.getInstance(app).getBoolean("prefs_figurecode_enabled", true));

        // unticking the number code: the code is asked, then cleared and the lock no longer asks
        pad = openPad(activity, "prefs_numbercode_enabled");
        typeOnPad(pad, "2580");
        assertEquals("", PrefsUtil.getInstance(app).getString("prefs_code_setting", null));
        assertFalse(PrefsUtil.getInstance(app).getBoolean("prefs_numbercode_enabled", true));
        AppConfig.intentSender = new LockViewController();
        assertTrue(AppConfig.intentSender.handleUnlock(new Intent()));
        assertNull(AppConfig.intentSender.fastAppView);
    }

    @After
    public void tearDown() {
        AppConfig.intentSender = null;
        PrefsUtil.getInstance(app).edit().remove("prefs_code_setting").remove("prefs_numbercode_enabled")
                .remove("prefs_figurecode_enabled").commit();
    }
}
