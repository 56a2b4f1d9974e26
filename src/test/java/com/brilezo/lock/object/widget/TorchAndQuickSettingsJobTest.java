package com.brilezo.lock.object.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;

import com.brilezo.lock.config.AppConfig;
import com.gl.view.TouchEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Job 7 (quick settings): quick settings switch the system (the lamp's torch: DockJobTest). */
@RunWith(RobolectricTestRunner.class)
public class TorchAndQuickSettingsJobTest {

    private static void tap(com.brilezo.lock.object.element.Element element, float x, float y) {
        TouchEvent down = new TouchEvent(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0), 10, 1, 1);
        element.onTouchEvent(down);
        element.onTouchEvent(new TouchEvent(down, MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, x, y, 0), 10, 1, 1));
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void quickSettingsSwitchWifiBluetoothAndBrightness() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        bluetooth.disable();
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);

        QuickSettingsView view = new QuickSettingsView(true, null);
        view.onGlPrepare(null);
        waitFor(() -> view.itemStates[8] != 0);
        for (int i = 0; i < 30; i++) {
            view.onInit();
        }
        Field field = QuickSettingsView.class.getDeclaredField("itemRects");
        field.setAccessible(true);
        RectF[] items = (RectF[]) field.get(view);
        float statusBar = AppConfig.statusBarHeight;

        tap(view, items[0].centerX(), items[0].centerY() + statusBar);
        assertTrue(wifi.isWifiEnabled());
        tap(view, items[5].centerX(), items[5].centerY() + statusBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bluetooth.isEnabled());
        // 200 shows as the high step; the next steps are automatic, then low, then middle
        tap(view, items[8].centerX(), items[8].centerY() + statusBar);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        tap(view, items[8].centerX(), items[8].centerY() + statusBar);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(63, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        tap(view, items[8].centerX(), items[8].centerY() + statusBar);
        assertEquals(127, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        tap(view, items[0].centerX(), items[0].centerY() + statusBar);
        assertFalse(wifi.isWifiEnabled());
        tap(view, items[5].centerX(), items[5].centerY() + statusBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bluetooth.isEnabled());

        // only the system switches airplane mode: its settings screen opens for the user
        shadowOf(app).clearNextStartedActivities(); // only what the airplane item starts counts
        tap(view, items[7].centerX(), items[7].centerY() + statusBar);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, started == null ? null : started.getAction());
    }
}
