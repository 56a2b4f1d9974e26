package com.brilezo.lock.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.RectF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.fastapp.FastAppActivity;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.object.widget.LampRemind;
import com.brilezo.lock.receiver.LockerRunningReceiver;
import com.brilezo.lock.service.FastAppService;
import com.brilezo.lock.thehungergames2.R;
import com.gl.texture.NinePatchSprite;
import com.gl.texture.TextureSprite;
import com.gl.view.GameRenderer;
import com.gl.view.GameView;
import com.gl.view.GameView2;
import com.brilezo.lock.standin.StandInServerRule;
import com.brilezo.lock.util.CameraFlash;
import com.gl.view.RecordingGL10;
import com.google.zxing.client.android.CaptureActivity;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.lockscreen.CoreService;
import com.telmerex.flocker.lockscreen.LockScreenJobTest;
import com.telmerex.flocker.lockscreen.LockscreenActivity;
import com.telmerex.flocker.settings.MainActivity;
import com.telmerex.flocker.lockscreen.RestartLockTask;
import com.telmerex.flocker.settings.FunctionChoiceSettingActivity;
import com.telmerex.flocker.settings.LauncherAppSettingActivity;
import com.telmerex.flocker.settings.PopAppScreenActivity;
import com.telmerex.flocker.settings.model.ThemeDetail;
import com.telmerex.flocker.settings.model.ThemeItem;
import com.telmerex.flocker.settings.widget.MyScrollLayout;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Scene 111's dock opens its functions and the chosen quick app from the lock screen; its lamp switches the torch;
 *  the desk sprite opens FastAppActivity. */
@RunWith(RobolectricTestRunner.class)
public class DockJobTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private final RecordingGL10 gl = new RecordingGL10();
    private LockscreenActivity activity;

    @After
    public void tearDown() {
        // getInstance is null when a test never showed the lock screen, as in the desk sprite
        // test.
        if (LockscreenActivity.getInstance() != null) ReflectionHelpers.callInstanceMethod(LockscreenActivity.getInstance(), "releaseResources");
        // These statics outlive the test; they are reset so the next test's boot and screen-off
        // start clean.
        AppConfig.lockSuppressed = false;
        AppConfig.intentSender = null;
    }

    /**
     * Every touch is followed by one frame and an idle main looper, so its effects, including
     * started activities, can be checked right away.
     */
    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        ((GameView) activity.findViewById(R.id.gv)).onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        ((GameRenderer) ReflectionHelpers.getField(activity, "renderer")).onDrawFrame(gl);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void draw(BooleanSupplier until) throws InterruptedException {
        GameRenderer renderer = ReflectionHelpers.getField(activity, "renderer");
        // Fails the test if the condition is not met within waitFor's time, drawing a frame before
        // each check.
        assertTrue(LockScreenJobTest.waitFor(() -> {
            renderer.onDrawFrame(gl);
            return until.getAsBoolean();
        }));
    }

    /** Screen off: the lock screen opens on scene 111. */
    private Element lock() throws InterruptedException {
        // Empties the started-activity queue so the next read is the lock screen this screen-off
        // starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // only the lock screen this screen-off starts counts
        }
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        activity = LockScreenJobTest.showLockScreen(shadowOf(app).getNextStartedActivity(), gl);
        // Returns the element of type 9019, which callers use as the dock.
        return AppConfig.intentSender.lockScreen.findElementByType(9019);
    }

    /** Swipes the dock out from the right edge and returns its icons (the contents of its items) once they are in. */
    private List<Element> openDock(Element dock) throws InterruptedException {
        // The swipe starts at the centre of the edge's touch rectangle and moves 40 px left.
        Rect edge = ReflectionHelpers.getField(dock, "touchRect");
        touch(MotionEvent.ACTION_DOWN, edge.centerX(), edge.centerY());
        touch(MotionEvent.ACTION_MOVE, edge.centerX() - 40, edge.centerY());
        touch(MotionEvent.ACTION_UP, edge.centerX() - 40, edge.centerY());
        List<Object> items = ReflectionHelpers.getField(dock, "visibleItems");
        draw(() -> (boolean) ReflectionHelpers.getField(dock, "expanded") && !(boolean) ReflectionHelpers.getField(dock, "sliding")
                && items.stream().allMatch(i -> (byte) ReflectionHelpers.getField(i, "state") == 7)); // all in place
        List<Element> icons = new ArrayList<>();
        // The icons are the items' content elements, in the order the items are shown.
        items.forEach(i -> icons.add(ReflectionHelpers.getField(i, "content")));
        return icons;
    }

    /** Taps the dock icon of the function (its touch type) inside the icon's drawn rectangle. */
    private void tap(List<Element> icons, int function) {
        for (Element icon : icons) {
            if (icon.getTouchType() == function) {
                float x = icon.getLeft() + icon.getWidth() / 2, y = icon.getTop() + icon.getHeight() / 2;
                while (shadowOf(app).getNextStartedActivity() != null) {
                    // only what this tap starts counts
                }
                touch(MotionEvent.ACTION_DOWN, x, y);
                touch(MotionEvent.ACTION_UP, x, y);
                return;
            }
        }
        // Reached when the dock has no icon for the function, for example after it was taken off
        // in the settings.
        throw new AssertionError("no dock icon for function " + function);
    }

    private String started() {
        Intent started = shadowOf(app).getNextStartedActivity();
        // An explicit intent is reported by class name and an implicit one by action, so callers
        // compare a single string either way.
        return started.getComponent() != null ? started.getComponent().getClassName() : started.getAction();
    }

    /**
     * Registers a launcher activity named pkg + ".Main"; for com.example.chat that is
     * com.example.chat.Main, which the panel tap must start.
     */
    private void installLauncherApp(String pkg) {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        launcher.activityInfo.applicationInfo = new ApplicationInfo();
        launcher.activityInfo.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    @Test
    public void dockIconsOpenTheirScreensAndTheLampSwitchesTheTorch() throws Exception {
        // boot, then screen off: scene 111 with its dock
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(CoreService.class).create().startCommand(0, 1);
        // The screen-off in lock() needs the locker neither suppressed nor restarting.
        assertTrue(LockScreenJobTest.waitFor(() -> !AppConfig.lockSuppressed && !RestartLockTask.restarting));
        Element dock = lock();
        assertNotNull(dock);

        // As asserted below, function 10 starts CaptureActivity and 11 starts
        // PopAppScreenActivity.
        tap(openDock(dock), 10);
        assertTrue("nine-patch art keeps its chunk", ReflectionHelpers.<NinePatchSprite>getField(dock, "edgeTexture").isNinePatch());
        assertEquals(CaptureActivity.class.getName(), started());
        tap(openDock(dock), 11);
        assertEquals(PopAppScreenActivity.class.getName(), started());

        // a quick app chosen in the quick-app settings
        installLauncherApp("com.example.chat");
        LauncherAppSettingActivity apps = Robolectric.buildActivity(LauncherAppSettingActivity.class).setup().get();
        MyScrollLayout pages = apps.findViewById(R.id.appsetting_scrollLayout);
        // The settings pages are filled asynchronously.
        assertTrue(LockScreenJobTest.waitFor(() -> pages.getChildCount() > 0));
        GridView grid = (GridView) pages.getChildAt(0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // In this grid the ThemeDetail author holds the package name, so the click chooses
            // com.example.chat.
            if ("com.example.chat".equals(((ThemeDetail) grid.getAdapter().getItem(i)).getAuthor())) {
                grid.performItemClick(null, i, i);
            }
        }

        // the store updates the chosen app (removed and added again, replacing): it stays in the dock
        shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.broadcastReceiver instanceof LockerRunningReceiver)
                .forEach(r -> r.intentFilter.addDataScheme("package")); // as in the manifest (Robolectric registers its actions only)
        Uri chat = Uri.parse("package:com.example.chat");
        // Removed, added and replaced, each with EXTRA_REPLACING, is the sequence of an update;
        // the chosen app must survive it.
        for (String action : new String[] {Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REPLACED}) {
            app.sendBroadcast(new Intent(action, chat).putExtra(Intent.EXTRA_REPLACING, true));
        }
        shadowOf(Looper.getMainLooper()).idle();

        // the quick-app icon opens the panel of the chosen apps; a tap on one starts it
        tap(openDock(dock), 1);
        Element panel = AppConfig.intentSender.lockScreen.findElementByType(9016);
        draw(() -> (boolean) ReflectionHelpers.callInstanceMethod(panel, "isShown") && ReflectionHelpers.getField(panel, "appItems") != null);
        RectF screen = new RectF(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
        assertTrue("panel inside the screen", screen.contains(ReflectionHelpers.<RectF>getField(panel, "panelRect")));
        assertTrue("the updated app stays in the dock", Arrays.stream((Object[]) ReflectionHelpers.getField(panel, "appItems"))
                .anyMatch(item -> "com.example.chat".equals(ReflectionHelpers.getField(item, "title"))));
        for (Object item : (Object[]) ReflectionHelpers.getField(panel, "appItems")) {
            RectF bounds = ReflectionHelpers.getField(item, "bounds");
            assertTrue("icon inside the screen", bounds.left >= 0 && bounds.right <= AppConfig.screenWidth);
            if ("com.example.chat".equals(ReflectionHelpers.getField(item, "title"))) {
                // Item bounds are in the panel's scrolled content, so the scroll offset is
                // subtracted and the status bar height added to get screen y.
                float y = bounds.centerY() - (float) ReflectionHelpers.getField(panel, "scrollOffset") + AppConfig.statusBarHeight;
                touch(MotionEvent.ACTION_DOWN, bounds.centerX(), y);
                touch(MotionEvent.ACTION_UP, bounds.centerX(), y);
            }
        }
        assertEquals("com.example.chat.Main", started());

        // the lamp asks first; the torch switch it shows turns the flash on, then off
        tap(openDock(dock), 3);
        Element remind = AppConfig.intentSender.lockScreen.findElementByType(9015);
        assertTrue(remind instanceof LampRemind);
        // The torch switch is touched only once the reminder waits for a key; the same wait
        // precedes the second touch.
        draw(() -> ReflectionHelpers.getField(remind, "keyPending"));
        Rect torch = ReflectionHelpers.getField(remind, "touchArea");
        touch(MotionEvent.ACTION_DOWN, torch.centerX(), torch.centerY());
        touch(MotionEvent.ACTION_UP, torch.centerX(), torch.centerY());
        assertTrue(CameraFlash.torchOn);
        Camera camera = ReflectionHelpers.getStaticField(CameraFlash.class, "camera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        draw(() -> ReflectionHelpers.getField(remind, "keyPending"));
        touch(MotionEvent.ACTION_DOWN, torch.centerX(), torch.centerY());
        touch(MotionEvent.ACTION_UP, torch.centerX(), torch.centerY());
        // The torch may turn off asynchronously, so this waits instead of asserting at once.
        assertTrue(LockScreenJobTest.waitFor(() -> !CameraFlash.torchOn));
        // The reminder leaves the scene after the torch is off.
        draw(() -> AppConfig.intentSender.lockScreen.findElementByType(9015) == null);

        // camera, phone and SMS unlock into their apps
        tap(openDock(dock), 2);
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, started());
        // The camera start left the lock screen, so a new screen-off (lock()) brings it back
        // before the next dock swipe; the same holds after the phone.
        tap(openDock(lock()), 6);
        assertEquals(Intent.ACTION_DIAL, started());
        tap(openDock(lock()), 5);
        // The SMS start is identified by its MIME type, not by an action or class.
        assertEquals("vnd.android-dir/mms-sms", shadowOf(app).getNextStartedActivity().getType());

        // a function taken off in the function-choice settings leaves the dock; the others keep working
        FunctionChoiceSettingActivity functions = Robolectric.buildActivity(FunctionChoiceSettingActivity.class).setup().get();
        GridView choices = functions.findViewById(R.id.functionchoice_gridview);
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            // Index 5 is the SMS function tapped above; clicking it takes it off.
            if (((ThemeItem) choices.getAdapter().getItem(i)).getIndex() == 5) {
                choices.performItemClick(null, i, i);
            }
        }
        List<Element> icons = openDock(lock());
        assertFalse(icons.stream().anyMatch(icon -> icon.getTouchType() == 5));
        // The panel is absent before the tap, so its presence afterwards comes from this tap.
        assertNull(AppConfig.intentSender.lockScreen.findElementByType(9016));
        tap(icons, 1);
        assertNotNull(AppConfig.intentSender.lockScreen.findElementByType(9016));
    }

    /** A launcher is the home app and the top task, as when the user is on the home screen. */
    public static void putLauncherOnTop(Application app) {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.example.launcher", "Home");
        // Only the launcher's task is listed, so it is the top task.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
    }

    @Test
    public void deskSpriteShowsAndItsTapOpensFastAppActivity() throws Exception {
        // commit returns true only when the pref was written.
        assertTrue(PrefsUtil.getInstance(app).edit().putBoolean("prefs_desksprite_enabled", true).commit());
        // a launcher is on top: the sprite shows over the home screen (the default show type)
        putLauncherOnTop(app);

        FastAppService service = Robolectric.buildService(FastAppService.class).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        View sprite = ReflectionHelpers.getField(service, "lockView");
        assertEquals(View.VISIBLE, sprite.getVisibility());
        assertNotNull(sprite.getParent());

        sprite.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        sprite.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FastAppActivity.class.getName(), started.getComponent().getClassName());
        // instance stays null until the activity is built from the started intent.
        assertNull(FastAppActivity.instance);
        FastAppActivity panel = Robolectric.buildActivity(FastAppActivity.class, started).setup().get();
        assertNotNull(FastAppActivity.instance);

        // its GL panel draws the quick apps' icons (the own app first); a tap inside one opens that app
        GameRenderer renderer = ReflectionHelpers.getField(panel, "renderer");
        RecordingGL10 gl = new RecordingGL10();
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, AppConfig.screenWidth, AppConfig.screenHeight);
        Object[] icons = null;
        // Draws for up to 10 s until the scene manager exists, it has icons, and every icon's
        // texture has been bound (3553 is GL_TEXTURE_2D).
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
        for (Object icon : icons) {
            RectF inside = ReflectionHelpers.getField(icon, "bounds");
            assertTrue("icon inside the screen", inside.left >= 0 && inside.right <= AppConfig.screenWidth);
        }
        // The first icon is this app's own, so its tap must start MainActivity.
        RectF bounds = ReflectionHelpers.getField(icons[0], "bounds");
        GameView view = panel.findViewById(R.id.gv);
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
        // The up comes 40 ms after the down, as in the sprite tap, so it counts as a tap.
        view.onTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), 0));
        renderer.onDrawFrame(gl);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
