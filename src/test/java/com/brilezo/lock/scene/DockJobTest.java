package com.brilezo.lock.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.RectF;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.fastapp.FastAppActivity;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.service.CameraService;
import com.brilezo.lock.service.FastAppService;
import com.brilezo.lock.thehungergames2.R;
import com.gl.texture.TextureSprite;
import com.gl.view.GameRenderer;
import com.gl.view.GameView;
import com.gl.view.GameView2;
import com.gl.view.RecordingGL10;
import com.google.zxing.client.android.CaptureActivity;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.lockscreen.CoreService;
import com.telmerex.flocker.lockscreen.LockscreenActivity;
import com.telmerex.flocker.settings.MainActivity;
import com.telmerex.flocker.settings.PopAppScreenActivity;
import com.telmerex.flocker.settings.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** The dock's functions and quick apps open from the lock screen (no code set); the desk sprite opens FastAppActivity. */
@RunWith(RobolectricTestRunner.class)
public class DockJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppConfig.intentSender = null;
    }

    private Intent unlockWith(LockViewController controller, String extra) {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // only what this unlock starts counts
        }
        controller.handleUnlock(new Intent().putExtra(extra, true));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void quickAppOpensFromDock() {
        new LockViewController().openFastApp(app.getPackageName(), SettingsActivity.class.getName());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void cameraPhoneSmsCallLogQrAndPopAppsOpenTheirScreens() {
        Robolectric.buildService(CoreService.class).create();
        LockViewController controller = new LockViewController();
        AppConfig.intentSender = controller;

        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, unlockWith(controller, "camera").getAction());
        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
        } while (service != null && !CameraService.class.getName().equals(service.getComponent().getClassName()));
        assertNotNull(service);

        assertEquals(Intent.ACTION_DIAL, unlockWith(controller, "gotophone").getAction());
        Intent sms = unlockWith(controller, "gotosms");
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals(CallLog.Calls.CONTENT_TYPE, unlockWith(controller, "uncall").getType());

        // the dock's QR icon (touch type 10) hands its bundle to the scene, which opens the scanner
        Element qr = new Element(0);
        qr.setTouchType((byte) 10);
        qr.setBundleListener(new SceneMode());
        qr.dispatchBundle(null);
        assertEquals(CaptureActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // its pop-apps icon (touch type 11) opens the promoted apps over the lock screen
        Robolectric.buildActivity(LockscreenActivity.class).create();
        qr.setTouchType((byte) 11);
        qr.dispatchBundle(null);
        assertEquals(PopAppScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deskSpriteShowsAndItsTapOpensFastAppActivity() throws Exception {
        assertTrue(PrefsUtil.getInstance(app).edit().putBoolean("prefs_desksprite_enabled", true).commit());
        // a launcher is on top: the sprite shows over the home screen (the default show type)
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.example.launcher", "Home");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));

        FastAppService service = Robolectric.buildService(FastAppService.class).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        View sprite = ReflectionHelpers.getField(service, "lockView");
        assertEquals(View.VISIBLE, sprite.getVisibility());
        assertNotNull(sprite.getParent());

        sprite.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FastAppActivity.class.getName(), started.getComponent().getClassName());
        assertNull(FastAppActivity.instance);
        FastAppActivity panel = Robolectric.buildActivity(FastAppActivity.class, started).setup().get();
        assertNotNull(FastAppActivity.instance);

        // its GL panel draws the quick apps' icons (the own app first); a tap inside one opens that app
        GameRenderer renderer = ReflectionHelpers.getField(panel, "renderer");
        RecordingGL10 gl = new RecordingGL10();
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, AppConfig.screenWidth, AppConfig.screenHeight);
        Object[] icons = null;
        for (long end = System.currentTimeMillis() + 10000; icons == null && System.currentTimeMillis() < end; ) {
            renderer.onDrawFrame(gl);
            Thread.sleep(5);
            GameView2 shown = renderer.getSceneManager(); // FastAppRenderer, once the activity's task has made it
            Object[] items = shown == null ? null : ReflectionHelpers.getField(ReflectionHelpers.getField(shown, "scene"), "appItems");
            boolean drawn = items != null && items.length > 0;
            for (int i = 0; drawn && i < items.length; i++) {
                TextureSprite icon = items[i] == null ? null : ReflectionHelpers.callInstanceMethod(items[i], "getTexture");
                drawn = icon != null && icon.hasTexture() && gl.calls.contains("glBindTexture(3553, " + icon.getTextureId() + ")");
            }
            icons = drawn ? items : null;
        }
        assertNotNull("the panel's icons drawn", icons);
        RectF bounds = ReflectionHelpers.getField(icons[0], "bounds");
        GameView view = panel.findViewById(R.id.gv);
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
        view.onTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), 0));
        renderer.onDrawFrame(gl);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
