/*
 * Shows a quick-settings panel drawn with OpenGL, either on the lock screen or standalone. It has
 * a rotating banner row when BannerManager returns any banners, two rows of five system toggle
 * tiles, and a scrollable four-column grid that mixes shortcut apps with downloaded recommended
 * apps. Each tile slot keeps a state code in itemStates: update* methods read the system setting
 * into the code, toggle* methods advance the code and write the setting, and refresh*Icon methods
 * rebuild the slot's texture only when the code differs from lastItemStates. loadAppPositions
 * fills appPositionMap, popupAppIndexes and appCount, and loadAppIcons then builds appItems from
 * them. onTouchEvent handles drags, swipes and taps, onIdle advances the banner animation and the
 * scroll glide, and drawContent renders everything shifted by scrollOffset.
 */
package com.brilezo.lock.object.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.brilezo.lock.audio.AudioHelper;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.net.BannerManager;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.net.ReappTasks;
import com.brilezo.lock.object.listener.ActionLinkResolver;
import com.brilezo.lock.object.listener.EventListener;
import com.brilezo.lock.object.listener.StateListener;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.storage.ReAppStore;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AirplaneMode;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.util.BluetoothController;
import com.brilezo.lock.util.BrightnessSettings;
import com.brilezo.lock.util.LocationUtils;
import com.brilezo.lock.util.Logger;
import com.brilezo.lock.myview.CBaseView;
import com.brilezo.lock.service.FastAppService;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.DeviceHelper;
import com.telmerex.flocker.common.database.AdRecord;
import com.telmerex.flocker.common.database.FastAppRecord;
import com.telmerex.flocker.lockscreen.LockscreenActivity;
import com.telmerex.flocker.settings.OneKeyCheckActivity;
import com.telmerex.flocker.settings.function.DialogUtils;
import com.telmerex.flocker.settings.function.FlockerFunction;
import com.telmerex.flocker.settings.sync.ShortcutManager;
import com.telmerex.locker.api.dtd.app.AppPositionData;
import com.telmerex.locker.api.dtd.app.AppPositionResult;
import com.gl.bitmap.BitmapLoader;
import com.gl.render.SpriteRenderer;
import com.gl.render.TextTexture;
import com.gl.texture.TextureSprite;
import com.gl.view.TouchEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * 快捷设置锁屏元素
 *
 */
public final class QuickSettingsView extends BaseRemindSprite {

    /**
     * Panel geometry in screen pixels, fixed in the constructor. The panel is 456 by 637 density
     * units (95 fewer in height without banners) and centred, so with screenWidth 1080 and density
     * 2 it is 912 px wide and panelLeft is 84.
     */
    private float panelLeft;
    private float panelTop;
    private float panelHeight;
    private float panelWidth;
    /**
     * Horizontal scale factor, copied from AppConfig.density. densityHeight holds the same value
     * and is used for vertical sizes, so getScaleFactor and getDensity return equal numbers.
     */
    private float density2;
    /**
     * Horizontal inset of the banner row from the panel edges; contentWidth is the panel width
     * less this inset on both sides.
     */
    private float padding;
    private float contentWidth;
    /**
     * Height of the banner row. initRects moves the tiles down by this amount when banners exist,
     * and the constructor removes the same amount from panelHeight when they do not.
     */
    private float headerHeight;
    private float appRowHeight;
    /**
     * Whole panel rectangle; it only decides whether a press landed inside, which becomes the
     * onTouchEvent return value.
     */
    private RectF panelRect;
    /**
     * Clip and hit area for the banner, tiles and grid: the panel inset 12 units from the top and
     * 30 from the bottom. Its height caps how far the grid can scroll.
     */
    private RectF appAreaRect;
    /**
     * A 29-unit square ending 18 units inside the panel's bottom-right corner. The background
     * texture is drawn into it, and taps are accepted 8 px beyond each side.
     */
    private RectF closeButtonRect;
    /**
     * Banner row directly below the header, spanning the padded content width and appRowHeight
     * tall.
     */
    private RectF popupBounds;
    /**
     * Ten tile rectangles in content coordinates, five per row; itemIconRects holds the centred
     * icon square inside each one.
     */
    private RectF[] itemRects;
    private RectF[] itemIconRects;
    /**
     * Tile icon textures, indexed like itemStates. A slot stays null when its state code has no
     * image, and drawContent skips null slots.
     */
    private TextureSprite[] iconTextures;
    private TextureSprite backgroundTexture;
    private TextTexture labelTexture;
    /**
     * Asset folder prefix; the high-density set is chosen when the screen is wider than 480 px.
     */
    String resourceDir;
    /**
     * True on the lock screen. It selects how textures load, the status-bar correction of touch y,
     * popup apps, the close action and how brightness is applied.
     */
    boolean lockscreen;
    /**
     * Tile layout computed in initRects: iconsTop becomes the absolute top of the first tile row,
     * iconCellHeight the tile height, and iconWidth and iconHeight the icon size.
     */
    private float iconCellHeight;
    private float iconsTop;
    private float iconWidth;
    private float iconHeight;
    /**
     * Height of appAreaRect, cached by loadAppIcons; the largest in-range scrollOffset is
     * maxScrollOffset minus this.
     */
    private float appAreaHeight;

    /**
     * Vertical scroll of the tiles and grid: drawing subtracts it from y and hit tests add it to
     * the touch y. Values below zero or above maxScrollOffset minus appAreaHeight are overscroll
     * that the release glide pulls back.
     */
    private float scrollOffset;
    /**
     * Content height measured from the panel top, set by loadAppIcons from the number of grid
     * rows.
     */
    private float maxScrollOffset;
    /**
     * Grid cells in row-major order, four per row. A cell is null when its shortcut record was
     * null or no popup app filled it.
     */
    private RecommendBubble[] appItems;
    /**
     * Zero-based grid slots for which loadAppPositions found a cached popup-app icon, in the
     * stored list's order. loadAppIcons walks this list with a forward cursor.
     */
    ArrayList<Integer> popupAppIndexes = new ArrayList<Integer>();
    /**
     * Parallel to appItems: true when the cell shows a popup app, which opens an AppPositionPanel
     * instead of launching.
     */
    private boolean[] hasPopupApp;
    private float densityHeight;
    /**
     * Per-tile state codes by slot: 0 Wi-Fi, 1 mobile data, 2 ringer (1 to 4), 3 music volume (1
     * to 4), 4 rotation (1 locked), 5 Bluetooth, 6 location, 7 airplane mode, 8 brightness (1
     * auto, 2 to 4 high to low), 9 one-key lock (1 or 2). The other two-state slots use 0 for off
     * and 1 for on.
     */
    byte[] itemStates;
    /**
     * The state code each slot's texture was built for; a mismatch with itemStates makes the
     * refresh method reload the texture.
     */
    private byte[] lastItemStates;
    /**
     * Receives the new brightness level when the panel is not on the lock screen; reset clears it.
     */
    private CBaseView fastAppCallback;

    private Activity activity;

    /**
     * Draw scale of the current banner: 1 at rest, shrinking to 0.2 and growing back during a
     * change.
     */
    private static final float PAGE_SCALE_INIT = 1;
    private float pageScale = PAGE_SCALE_INIT;

    /**
     * Time the banner last came to rest; onIdle waits more than 10 seconds past it before starting
     * the next change. Setting it to 0 starts a change on the next idle call.
     */
    private long lastSwitchTime = 0;
    /**
     * Index into adRecords and adTextures of the banner being drawn and acted on.
     */
    private int currentIndex = 0;
    /**
     * Amount added to pageScale on each idle call during a change: −0.1 while shrinking and +0.1
     * while growing.
     */
    private float pageScaleStep = 0;
    /**
     * Number of banners; banner indexes wrap within 0 to totalItems − 1.
     */
    int totalItems = 0;

    /**
     * Set by a horizontal swipe. When the banner reaches its smallest size, onIdle jumps to
     * nextIndex instead of the following banner, and the flag clears once the banner is back at
     * full size.
     */
    private boolean transitioning = false;
    private int nextIndex = 0;

    private boolean adsEnabled = false;
    /**
     * Set when a press starts on the banner, so that a release there runs the banner's action.
     */
    private boolean popupPending = false;
    /**
     * Set by markPreviewReady and cleared by releasePreviews; drawContent draws the banner texture
     * only while it is true.
     */
    boolean previewReady = false;
    /**
     * Press tracking between down and up: whether the close button was pressed, and which tile or
     * grid cell is under the finger, with −1 meaning none.
     */
    private boolean closePressed = false;
    private int pressedAppIndex = -1;
    private int pressedItemIndex = -1;
    /**
     * Popup-app data keyed by zero-based grid slot (stored position minus one), filled by
     * loadAppPositions.
     */
    SparseArray<AppPositionData> appPositionMap = new SparseArray<AppPositionData>();
    /**
     * While true, every touch goes to appPopupView and drawContent draws it on top; Back clears
     * it.
     */
    private boolean popupOpen = false;
    /**
     * Frame counter reset by onGlPrepare and onDetach. While it is 0, drawContent draws only the
     * base content and increments it.
     */
    byte frameSkip = 0;

    /**
     * Popup built lazily on the first tap of a popup app and dropped on Back.
     */
    private AppPositionPanel appPopupView;

    /**
     * touchStartX is the press x used for banner swipes. touchStartY starts at the press y and
     * creeps toward the finger by a sixth of the gap on each move; dragY is the latest finger y.
     */
    private float touchStartX = 0;
    private float touchStartY = 0;
    private float dragX = 0;
    private float dragY = 0;
    /**
     * lastDragY records the press y. fromScroll and targetScroll are the two ends of the glide
     * onIdle runs after release, and only their difference moves the content.
     */
    private float lastDragY = 0;
    private float targetScroll = 0;
    private float fromScroll = 0;

    /**
     * bouncing means a glide is running, scrolling means the glide has moved at least once, and
     * dragging means a press inside the grid columns is being tracked as a scroll.
     */
    private boolean bouncing = false;
    private boolean scrolling = false;
    private boolean dragging = false;

    /**
     * Set once a drag moves more than 10 px; while it is set, touches are not treated as taps or
     * swipes. onIdle clears it during and at the end of the glide.
     */
    private boolean scrollLocked = false;
    /**
     * Rows of four in the grid, (appCount − 1) / 4 + 1; vertical scrolling is enabled only when
     * there are more than two.
     */
    int pageCount = 0;
    /**
     * Total grid cells: the shortcut count plus the cached popup apps, set by loadAppPositions.
     */
    int appCount;
    /**
     * Banners from BannerManager; adTextures holds one texture slot per banner, which the load
     * task fills.
     */
    List<AdRecord> adRecords;
    TextureSprite[] adTextures;

    /**
     * Builds the panel for the lock screen or for standalone use. The order of steps matters:
     * adsEnabled must be known before the height and initRects; initRects and appAreaRect must
     * exist before loadAppIcons reads iconsTop and appAreaRect.height(); and loadAppIcons builds
     * nothing while appCount is zero.
     */
    public QuickSettingsView(boolean lockscreen, Activity activity) {
        super(0);
        this.activity = activity;
        this.density2 = AppConfig.density;
        this.densityHeight = AppConfig.density;

        resourceDir = "ui_mdpi/";
        if (AppConfig.screenWidth > 480) {
            resourceDir = "ui_hdpi/";
        }

        this.lockscreen = lockscreen;

        if (adRecords != null) {
            adRecords.clear();
            adRecords = null;
        }
        // Banner set 2 from BannerManager; any non-empty result turns on the banner row and the
        // carousel.
        adRecords = BannerManager.getInstance().getBanners(2);
        if (adRecords != null && adRecords.size() != 0) {
            adsEnabled = true;
            totalItems = adRecords.size();
            // Releases any earlier banner textures and clears previewReady before one slot per
            // banner is allocated; the load task submitted next fills the slots.
            releasePreviews();
            adTextures = new TextureSprite[totalItems];
            if (AppConfig.taskPool != null) {
                AppConfig.taskPool.submit(null, "fastapploadad", new ItemsLoadCallback(this));
            }
            currentIndex = 0;
            pageScaleStep = -0.1f;
            // The first change begins once more than 10 seconds have passed since this time, so
            // about 11 seconds after construction, and it starts by shrinking.
            lastSwitchTime = System.currentTimeMillis() + 1000;
        } else {
            adsEnabled = false;
        }

        // Example with screenWidth 1080, screenHeight 1920, density 2 and banners: width 912, left
        // 84, height 1274 and top 323. Without banners the height is 1084 and the top is 418.
        this.panelWidth = 456 * density2;
        this.panelLeft = (AppConfig.screenWidth - panelWidth) / 2;
        this.panelHeight = 637 * densityHeight;
        if (!adsEnabled) {
            this.panelHeight = this.panelHeight - 95 * densityHeight;
        }
        this.panelTop = (AppConfig.screenHeight - panelHeight) / 2 ;
        // Outside the lock screen the panel moves down by half the status bar height.
        if (!lockscreen) {
            this.panelTop += AppConfig.statusBarHeight / 2f;
        }
        this.padding = 12 * density2;
        this.contentWidth = panelWidth - padding * 2;
        this.headerHeight = 42 * densityHeight;
        this.appRowHeight = 95 * densityHeight;
        this.panelRect = new RectF(this.panelLeft, this.panelTop, this.panelLeft + panelWidth, this.panelTop + panelHeight);
        // The lock screen loads the asset through BitmapLoader.getTexture, and standalone mode
        // loads the same asset through BitmapLoader.createTexture.
        if (lockscreen) {
            this.backgroundTexture = BitmapLoader.getTexture(resourceDir + "ui_fast_change.png");
        } else {
            this.backgroundTexture = BitmapLoader.createTexture(resourceDir + "ui_fast_change.png");
        }
        // Close button: a 29-unit square ending 18 units inside the bottom-right corner, which is
        // 58 px at density 2.
        this.closeButtonRect = new RectF(panelRect.right - 47 * density2, panelRect.bottom - 47 * density2,
                panelRect.right - 18 * density2, panelRect.bottom - 18 * density2);
        // The banner row sits right under the header whether or not banners exist; without banners
        // it is neither drawn nor hit-tested.
        this.popupBounds = new RectF(panelLeft + padding, panelTop + headerHeight, panelLeft + padding + contentWidth, panelTop + headerHeight + appRowHeight);
        initRects();
        // Clip and hit area for the scrolling content: the panel inset 12 units from the top and
        // 30 from the bottom.
        appAreaRect = new RectF(panelLeft, panelTop + 12 * densityHeight, panelLeft + this.panelWidth, panelTop + panelHeight - 30 * densityHeight);
        loadAppIcons();
        show(panelWidth, panelHeight);
        setElementId(9888025);
        setObjType(9016);
    }


    /**
     * Flips slot i between 0 (rotation follows the sensor) and 1 (rotation locked) by writing
     * ACCELEROMETER_ROTATION, shows the matching toast and refreshes the icon. Any other code
     * leaves the setting alone but still refreshes.
     */
    private synchronized void toggleAutoRotate(int i) {
        switch (itemStates[i]) {
            case 0:
                itemStates[i] = 1;
                // State 1 means locked, so the setting is written as 0 here; updateRotationState
                // maps it back the same way.
                Settings.System.putInt(FLockerApp.appContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                String s = FLockerApp.appContext.getString(R.string.lockscreen);
                if (FLockerApp.appContext != null) {
                    DialogUtils.showToast(FLockerApp.appContext, s);
                }
                break;
            case 1:
                itemStates[i] = 0;
                Settings.System.putInt(FLockerApp.appContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                s = FLockerApp.appContext.getString(R.string.unlockscreen);
                if (FLockerApp.appContext != null) {
                    DialogUtils.showToast(FLockerApp.appContext, s);
                }
                break;
        }
        refreshRotationIcon(i);
    }

    /**
     * Flips slot i between 0 and 1, switches Bluetooth through BluetoothController and shows a
     * toast. The code changes at once, without waiting for the adapter to report its new state.
     */
    private synchronized void toggleBluetooth(int i) {
        switch (itemStates[i]) {
            case 0:
                itemStates[i] = 1;
                BluetoothController.enableBluetooth();
                String s = FLockerApp.appContext.getString(R.string.openbluetooth);
                if (FLockerApp.appContext != null) {
                    DialogUtils.showToast(FLockerApp.appContext, s);
                }
                break;
            case 1:
                itemStates[i] = 0;
                BluetoothController.disableBluetooth();
                s = FLockerApp.appContext.getString(R.string.closebluetooth);
                if (FLockerApp.appContext != null) {
                    DialogUtils.showToast(FLockerApp.appContext, s);
                }
                break;
        }
        refreshBluetoothIcon(i);
    }

    /**
     * Location is not switched here. The method opens the system location settings in a new task
     * and then re-reads slot i from LocationUtils. The re-read happens immediately, so it reflects
     * the setting before the user changes anything.
     */
    private synchronized void openLocationSettings(int i) {
        Context context = FLockerApp.appContext;
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        updateGpsState(i);
        refreshGpsIcon(i);
    }

    /**
     * Flips slot i between 0 and 1 and sets airplane mode through AirplaneMode. The toast is
     * skipped when DeviceHelper.getDeviceType() returns 393216.
     */
    private synchronized void toggleAirplaneMode(int i) {
        switch (itemStates[i]) {
            case 0:
                itemStates[i] = 1;
                AirplaneMode.setEnabled(FLockerApp.appContext, true);
                if (DeviceHelper.getDeviceType() != 393216) {
                    String s = FLockerApp.appContext.getString(R.string.openairplanemode);
                    if (FLockerApp.appContext != null) {
                        DialogUtils.showToast(FLockerApp.appContext, s);
                    }
                }
                break;
            case 1:
                itemStates[i] = 0;
                AirplaneMode.setEnabled(FLockerApp.appContext, false);
                if (DeviceHelper.getDeviceType() != 393216) {
                    String s = FLockerApp.appContext.getString(R.string.closeairplanemode);
                    if (FLockerApp.appContext != null) {
                        DialogUtils.showToast(FLockerApp.appContext, s);
                    }
                }
                break;
        }
        refreshAirplaneIcon(i);
    }



    /**
     * Steps slot i through auto, low, mid, high and back to auto (codes 1 → 4 → 3 → 2 → 1). The
     * levels applied are 63, 127 and 191 out of 255, with −1 for auto; each value goes to the
     * system setting first and then to the visible window.
     */
    private synchronized void toggleBrightness(int i) {
        // Leaving auto (code 1) first switches the system to manual mode, so the fixed level
        // written below takes effect.
        if (itemStates[i] == 1) {
            Context context = FLockerApp.appContext;
            try {
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // -1 表示自动亮度
        int bright;
        switch (itemStates[i]) {
            case 1:
                itemStates[i] = 4;
                bright = 63;
                break;
            // Returning to auto turns on automatic mode, and bright −1 is then passed on to the
            // window.
            case 2: {
                itemStates[i] = 1;
                Context context = FLockerApp.appContext;
                try {
                    Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bright = -1;
                break;
            }
            case 3:
                itemStates[i] = 2;
                bright = 191;
                break;
            case 4:
                itemStates[i] = 3;
                bright = 127;
                break;
            default:
                bright = -1;
                break;
        }
        Context context = FLockerApp.appContext;
        try {
            // notifyChange tells observers of SCREEN_BRIGHTNESS that the value was rewritten.
            Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, bright);
            context.getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On the lock screen the activity window's own brightness is overridden: −1 follows the
        // system, and a level maps to level / 255, so 127 becomes about 0.498.
        if (lockscreen) {
            if(LockscreenActivity.getInstance()!=null){
                Window window = LockscreenActivity.getInstance().getWindow();
                if (window != null) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.screenBrightness = (bright==-1)?-1:Float.valueOf(bright)*(1f/255f);
                    window.setAttributes(params);
                }
            }
        } else {
            // In standalone mode the raw level, or −1, is handed to fastAppCallback, and the step
            // is skipped when the callback is null.
            if (fastAppCallback != null) {
                fastAppCallback.updateScreenBrightness(bright);
            }
        }
        refreshBrightnessIcon(i);
    }

    /**
     * Opens OneKeyCheckActivity in a new task. It then recomputes slot i with refreshOneKeyIcon
     * and rebuilds its texture with refreshOneLockIcon; both run right after startActivity
     * returns.
     */
    private synchronized void openOneKeyCheck(int i) {
        Intent openApkIntent = new Intent(FLockerApp.appContext, OneKeyCheckActivity.class);
        openApkIntent.addFlags(
                Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        FLockerApp.appContext.startActivity(openApkIntent);
        refreshOneKeyIcon(i);
        refreshOneLockIcon(i);
    }

    /**
     * Adds y to scrollOffset, but halves it when the content is already past an end and the move
     * pushes further out, which gives a rubber-band feel. Example: offset −20 with y −10 gives
     * −25, while an in-range offset of 100 with y −10 gives 90. Because of the integer cast,
     * offsets between −1 and 0 count as in range.
     */
    private void scrollBy(float y) {

        if ((int)scrollOffset < 0 && y < 0) {
            scrollOffset += y/2;
        } else if ((int)scrollOffset > maxScrollOffset - appAreaHeight && y > 0) {
            scrollOffset += y/2;
        } else {
            scrollOffset += y;
        }
    }
    /**
     * Slot i becomes 1 when LocationUtils reports location enabled, and 0 otherwise.
     */
    private synchronized void updateGpsState(int i) {
        boolean locationEnabled = LocationUtils.isLocationEnabled(FLockerApp.appContext);
        if (locationEnabled) {
            this.itemStates[i] = 1;
        } else {
            this.itemStates[i] = 0;
        }
    }

    /**
     * Slot 7 becomes 1 when AIRPLANE_MODE_ON is 1; a missing setting counts as off.
     */
    final synchronized void updateAirplaneState() {
        boolean isAirplaneModeOn = Settings.System.getInt(FLockerApp.appContext.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) == 1;
        if (isAirplaneModeOn) {
            this.itemStates[7] = 1;
        } else {
            this.itemStates[7] = 0;
        }
    }

    /**
     * Maps the system brightness onto slot 8 using the levels toggleBrightness writes. Auto mode
     * gives 1, a level above 127 gives 2, 64 to 127 gives 3, and 63 or less gives 4; for example,
     * level 100 gives 3 and level 191 gives 2.
     */
    final synchronized void updateBrightnessState() {
        if (BrightnessSettings.isAutoBrightness(FLockerApp.appContext)) {
            this.itemStates[8] = 1;
        } else {
            int brightness = BrightnessSettings.getBrightness(FLockerApp.appContext);
            if (brightness > 127) {
                this.itemStates[8] = 2;
            } else {
                if (brightness > 63) {
                    this.itemStates[8] = 3;
                } else {
                    this.itemStates[8] = 4;
                }
            }
        }
    }

    /**
     * Builds appItems and hasPopupApp for appCount cells by merging the ShortcutManager list with
     * the popup apps in popupAppIndexes and appPositionMap. Cell i sits at column i % 4 and row i
     * / 4. Popup apps take their own slot when it comes up and fill the remaining cells once the
     * shortcuts run out.
     */
    final void loadAppIcons() {
        List<FastAppRecord> list = ShortcutManager.loadApps(FLockerApp.appContext);
        if (appCount > 0) {
            RecommendBubble[] items = new RecommendBubble[appCount];
            boolean[] popups = new boolean[appCount];
            /**x坐标最左侧padding值**/
            float contentPaddingLeft = this.panelLeft + 41 * density2;
            /**y坐标最上侧padding值**/
            float contentPaddingTop = this.iconsTop + iconCellHeight + (iconCellHeight + 3.0f) + 30 * densityHeight;
            /**x坐标每个item的宽度值**/
            float placementX = 56 * density2;
            /**y坐标每个item的高度值**/
            float placementY = 56 * densityHeight;
            /**x坐标每个item之间的间隔值**/
            float paddingX = 50 * density2;
            /**y坐标每个item之间的间隔值**/
            float paddingY = 66 * densityHeight;
            // Grid layout above: columns start 41 units in from the panel and rows start 30 units
            // below the two tile rows. Each cell is 56 units square on a pitch of 106 across and
            // 122 down, and popupBottom is the gap kept below the last row.
            float popupBottom = 12 * densityHeight;
            // The next statement sets maxScrollOffset to the bottom of the last row plus one gap,
            // measured from 12 units below panelTop. Example: 9 apps give (9 − 1) / 4 = 2 extra
            // rows, so the content ends three 122-unit pitches below contentPaddingTop.
            appAreaHeight = appAreaRect.height();
            /**scroll的最大偏移量**/
            maxScrollOffset = (contentPaddingTop + placementY + paddingY + ((appCount - 1)/4) * (placementY + paddingY)) - (popupBottom + panelTop);
            // A new grid means new scroll limits, so drag and glide state start over; scrollOffset
            // itself is kept.
            touchStartY = 0;
            dragY = 0;
            lastDragY = 0;
            targetScroll = 0;
            fromScroll = 0;
            bouncing = false;
            scrolling = false;
            // 快捷应用与弹窗应用合并排入网格：sys_idx 为已放入的弹窗应用数，null_idx 为空条目数，pop_idx 为弹窗索引游标
            int sys_idx = 0;
            int null_idx = 0;
            int pop_idx = 0;
            // Example on the lock screen with shortcuts A and B, popupAppIndexes [1] and appCount
            // 3: cell 0 gets A, cell 1 gets the popup for slot 1 (sys_idx becomes 1), and cell 2
            // gets list.get(2 − 1), which is B.
            for (int i = 0; i < appCount; i++) {
                boolean loaded = false;
                int next_idx;
                // Only the lock screen places popup apps in their own slot, and slot 0 never
                // receives one here.
                if (lockscreen && popupAppIndexes != null && popupAppIndexes.size() > 0) {
                    int size = popupAppIndexes.size();
                    boolean found = false;
                    next_idx = pop_idx;
                    // Scans forward from the cursor for an entry equal to i. On a match next_idx
                    // moves past that entry; otherwise next_idx keeps the old cursor, so later
                    // cells rescan the same entries.
                    for (; pop_idx < size && !found && pop_idx >= next_idx; pop_idx++) {
                        if (popupAppIndexes.get(pop_idx) == i && i != 0) {
                            popups[i] = true;
                            loaded = true;
                            String name = appPositionMap.get(i).getAppName();
                            String url = appPositionMap.get(i).getPackageName();
                            items[i] = new RecommendBubble(this);
                            items[i].setTitle(appPositionMap.get(i).getPackageName());
                            // The icon file name is the part of the icon URL after the last '/',
                            // looked up in the ReAppImage cache that loadAppPositions checked.
                            String bgFileName = appPositionMap.get(i).getIcon().substring(appPositionMap.get(i).getIcon().lastIndexOf("/") + 1);
                            TextureSprite bgTexture = BitmapLoader.loadCachedTexture("/DockLock_Full/ReAppImage/" + bgFileName, lockscreen);
                            //loadFlag为true时为应用弹窗
                            items[i].loadFlag = true;
                            items[i].setTexture(bgTexture);
                            items[i].setBounds(contentPaddingLeft+(placementX+paddingX)*(i%4),contentPaddingTop+(placementY+paddingY)*(i/4), contentPaddingLeft+placementX+(placementX+paddingX)*(i%4), contentPaddingTop+placementY+(placementY+paddingY)*(i/4));
                            items[i].setText(name);
                            items[i].show();
                            sys_idx ++;
                            next_idx = pop_idx + 1;
                            found = true;
                        }
                    }
                } else {
                    next_idx = pop_idx;
                }
                if (!loaded) {
                    // Once the shortcuts are used up, the cell takes the first remaining popup
                    // entry whose slot is beyond i − null_idx, using that slot's data rather than
                    // slot i's.
                    if (i - sys_idx >= list.size()) {
                        int size = popupAppIndexes.size();
                        boolean found = false;
                        for (int j = next_idx; j < size && !found && j >= next_idx; j++) {
                            int index = popupAppIndexes.get(j);
                            if (index > i - null_idx) {
                                popups[i] = true;
                                String name = appPositionMap.get(index).getAppName();
                                String url = appPositionMap.get(index).getPackageName();
                                items[i] = new RecommendBubble(this);
                                items[i].setTitle(appPositionMap.get(index).getPackageName());
                                String iconFileName = appPositionMap.get(index).getIcon().substring(appPositionMap.get(index).getIcon().lastIndexOf("/") + 1);
                                TextureSprite iconTexture;
                                // Cell 0 shows the app's own name and settings icon unless
                                // showSelfAsNormalApp is set.
                                if (i == 0 && !com.telmerex.flocker.common.AppConfig.showSelfAsNormalApp) {
                                    name = AppUtils.getStringSafe(FLockerApp.appContext, R.string.lenovo_app_name);
                                    Drawable icon = FLockerApp.appContext.getResources().getDrawable(R.drawable.appicon_setting);
                                    iconTexture = BitmapLoader.loadDrawableTexture(name + url, icon, lockscreen);
                                    items[i].loadFlag = false;
                                } else {
                                    iconTexture = BitmapLoader.loadCachedTexture("/DockLock_Full/ReAppImage/" + iconFileName, lockscreen);
                                    //loadFlag为true时为应用弹窗
                                    items[i].loadFlag = true;
                                }
                                items[i].setTexture(iconTexture);
                                items[i].setBounds(contentPaddingLeft+(placementX+paddingX)*(i%4),contentPaddingTop+(placementY+paddingY)*(i/4), contentPaddingLeft+placementX+(placementX+paddingX)*(i%4), contentPaddingTop+placementY+(placementY+paddingY)*(i/4));
                                items[i].setText(name);
                                items[i].show();
                                sys_idx ++;
                                next_idx = j + 1;
                                found = true;
                            }
                        }
                    } else {
                        popups[i] = false;
                        // The shortcut index skips the cells that popup apps have taken.
                        final FastAppRecord appInfo = list.get(i-sys_idx);
                        // A null record leaves the cell null and increments null_idx, which lowers
                        // the threshold used when popup apps fill the tail.
                        if (appInfo == null) {
                            null_idx ++;
                        } else {
                            String name = appInfo.getName();
                            String url = appInfo.getPackageName();
                            String className = appInfo.getClassName();
                            items[i] = new RecommendBubble(this);
                            items[i].setTitle(url);
                            items[i].setUrl(className);
                            TextureSprite iconTexture;
                            if (i == 0 && !com.telmerex.flocker.common.AppConfig.showSelfAsNormalApp) {
                                name = AppUtils.getStringSafe(FLockerApp.appContext, R.string.lenovo_app_name);
                                Drawable d = FLockerApp.appContext.getResources().getDrawable(R.drawable.appicon_setting);
                                iconTexture = BitmapLoader.loadDrawableTexture(name+url+"_appicon", d, lockscreen);
                            } else {
                                // If the activity icon yields no texture, the lookup falls back to
                                // a bundled drawable named after the package, e.g. com.example.app
                                // becomes app_icon_com_example_app. A failure there is swallowed
                                // and the cell keeps a null texture, which drawContent skips.
                                Drawable d = com.telmerex.flocker.common.AppUtils.getActivityIcon(FLockerApp.appContext, url, className);
                                iconTexture = BitmapLoader.loadDrawableTexture(name+url+"_appicon", d, lockscreen);
                                if (iconTexture == null) {
                                    try {
                                        String drawableId = "app_icon_" + url.replaceAll("\\.", "_").toLowerCase();
                                        int curId = AppUtils.getDrawableResId(FLockerApp.appContext, drawableId);
                                        d = FLockerApp.appContext.getResources().getDrawable(curId);
                                        iconTexture = BitmapLoader.loadDrawableTexture(name+url+"_appicon", d, lockscreen);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            items[i].loadFlag = false;
                            items[i].setTexture(iconTexture);
                            items[i].setBounds(contentPaddingLeft+(placementX+paddingX)*(i%4),contentPaddingTop+(placementY+paddingY)*(i/4), contentPaddingLeft+placementX+(placementX+paddingX)*(i%4), contentPaddingTop+placementY+(placementY+paddingY)*(i/4));
                            items[i].setText(name);
                        }
                    }
                }
                // The cursor advances past a popup entry only once that entry has been placed.
                pop_idx = next_idx;
            }
            // the drawing and touch threads see the new icons only once they are all in place
            appItems = items;
            hasPopupApp = popups;
        }
    }

    /**
     * Marks the banner textures as ready to draw; it always returns true.
     */
    static boolean markPreviewReady(QuickSettingsView view) {
        view.previewReady = true;
        return true;
    }

    // 读取已保存的应用位置，缓存图标已就绪的弹窗应用，未就绪的重新下载
    static void loadAppPositions(QuickSettingsView view) {
        // Static, so a background task can run it with the view. Popup apps are read only on the
        // lock screen, but every mode recounts the shortcuts and derives appCount and pageCount,
        // which loadAppIcons depends on.
        int popupCount = 0;
        if (view.appPositionMap != null) {
            view.appPositionMap.clear();
        }
        if (view.lockscreen) {
            ReAppStore store = new ReAppStore(FLockerApp.appContext);
            String json = store.getReTitle();
            store.release();
            // With no stored list yet, ReappTasks is asked to fetch one, and this pass shows
            // shortcuts only.
            if (TextUtils.isEmpty(json)) {
                ReappTasks.refreshFetcher();
            } else {
                // Gson maps the stored JSON onto AppPositionResult.
                AppPositionResult result = new Gson().fromJson(json, AppPositionResult.class);
                if (result != null) {
                    List<AppPositionData> appPositionList = result.getAppPositionList();
                    if (view.popupAppIndexes != null && view.popupAppIndexes.size() > 0) {
                        view.popupAppIndexes.clear();
                    }
                    popupCount = 0;
                    for (int i = 0; i < appPositionList.size(); i++) {
                        AppPositionData data = appPositionList.get(i);
                        // An entry qualifies when its 1-based position is above 1 and its package
                        // is not installed. Position 3 maps to grid slot 2, and slot 0 never
                        // receives an entry.
                        if (data.getPosition() > 1 && AppUtils.getPackageInfo(FLockerApp.appContext, data.getPackageName()) == null) {
                            if (view.appPositionMap.get(data.getPosition() - 1) == null) {
                                String icon = data.getIcon();
                                File dir = AppUtils.ensureDir("/DockLock_Full/ReAppImage/");
                                String fileName = data.getIcon().substring(data.getIcon().lastIndexOf("/") + 1);
                                File iconFile = new File(dir, fileName);
                                // A .tmp sibling, named by dropping the last four characters of
                                // the icon name (icon.png becomes icon.tmp), marks a download in
                                // progress. The icon counts only when the final file exists, no
                                // .tmp file exists, and the file loads as a texture.
                                File tmpFile = new File(dir, fileName.substring(0, fileName.length() - 4) + ".tmp");
                                boolean needDownload;
                                if (iconFile.exists() && !tmpFile.exists() && BitmapLoader.getTexture(iconFile.getAbsolutePath()) != null) {
                                    // Each counted icon adds a grid cell, because popupCount is
                                    // added to appCount below.
                                    popupCount++;
                                    view.appPositionMap.put(data.getPosition() - 1, data);
                                    view.popupAppIndexes.add(data.getPosition() - 1);
                                    needDownload = false;
                                } else {
                                    needDownload = true;
                                }
                                if (needDownload) {
                                    // Icons that are missing or unreadable are requested for
                                    // download, so they can qualify on a later load.
                                    ReappTasks.requestAppPosition(icon, iconFile.getAbsolutePath(), 1, data.getPackageName() + "-1", null);
                                }
                            } else if (AppUtils.randomBetween(0, 100) >= 50) {
                                String icon = data.getIcon();
                                File dir = AppUtils.ensureDir("/DockLock_Full/ReAppImage/");
                                String fileName = data.getIcon().substring(data.getIcon().lastIndexOf("/") + 1);
                                File iconFile = new File(dir, fileName);
                                File tmpFile = new File(dir, fileName.substring(0, fileName.length() - 4) + ".tmp");
                                boolean needDownload;
                                if (iconFile.exists() && !tmpFile.exists() && BitmapLoader.getTexture(iconFile.getAbsolutePath()) != null) {
                                    view.appPositionMap.put(data.getPosition() - 1, data);
                                    needDownload = false;
                                } else {
                                    needDownload = true;
                                }
                                if (needDownload) {
                                    ReappTasks.requestAppPosition(icon, iconFile.getAbsolutePath(), 1, data.getPackageName() + "-1", null);
                                }
                            }
                        }
                    }
                } else {
                    popupCount = 0;
                }
            }
        }
        // Shortcut count; an empty list triggers one sync and a recount.
        view.appCount = ShortcutManager.loadApps(FLockerApp.appContext).size();
        if (view.appCount == 0) {
            ShortcutManager.syncShortcuts(FLockerApp.appContext);
            view.appCount = ShortcutManager.loadApps(FLockerApp.appContext).size();
        }
        view.appCount += popupCount;
        // Rows of four: 9 cells give 3 rows and 8 give 2. Zero cells give 1, because Java integer
        // division of −1 by 4 is 0.
        view.pageCount = (view.appCount - 1) / 4 + 1;
    }

    /**
     * Reads every tile's system state and then builds each texture. The update calls must come
     * first, because each refresh method reloads only when the code differs from the one its
     * texture was built for. No update call writes slot 5; registerStateListener passes a
     * BoolFlagListener to BluetoothController.queryState instead, and refreshOneKeyIcon sets slot
     * 9.
     */
    static void refreshAllStates(QuickSettingsView view) {
        view.updateWifiState();
        view.updateBluetoothState();
        view.updateRingState();
        view.updateVolumeState();
        view.updateRotationState();
        view.registerStateListener();
        view.updateGpsState(6);
        view.updateAirplaneState();
        view.updateBrightnessState();
        view.refreshOneKeyIcon(9);
        view.refreshWifiIcon(0);
        view.refreshGprsIcon(1);
        view.refreshRingIcon(2);
        view.refreshVolumeIcon(3);
        view.refreshRotationIcon(4);
        view.refreshBluetoothIcon(5);
        view.refreshGpsIcon(6);
        view.refreshAirplaneIcon(7);
        view.refreshBrightnessIcon(8);
        view.refreshOneLockIcon(9);
    }

    /**
     * Queues ReadyCallback on the shared task pool under the name fastappreload; nothing is queued
     * when the pool is null.
     */
    private void resetState() {
        if (AppConfig.taskPool != null) {
            AppConfig.taskPool.submit(null, "fastappreload", new ReadyCallback(this));
        }
    }

    /**
     * Lays out the ten tiles in two rows of five, each 84 by 68 units with a 3-unit gap, starting
     * 12 units from the panel's left edge. The rows sit below the header, and also below the
     * banner row when banners exist. The method also allocates the icon texture and state arrays,
     * so it must run before any refresh or update method.
     */
    private void initRects() {
        // 计算图标区域矩形的尺寸
        final float TITLE_AREA_HEIGHT = 12 * density2;
        final float ICON_AREA_WIDTH = 84 * density2;
        this.iconsTop = 4 * densityHeight;
        this.iconCellHeight = 68 * densityHeight;
        final float ICON_GAP = 3 * density2;

        this.iconWidth = 29 * density2;
        this.iconHeight = 29 * densityHeight;

        if (adsEnabled) {
            this.iconsTop = this.panelTop + this.headerHeight + this.iconsTop + this.appRowHeight;
        } else {
            this.iconsTop = this.panelTop + this.headerHeight + this.iconsTop;
        }

        // 创建图标对应的矩形区域
        itemRects = new RectF[10];
        itemIconRects = new RectF[10];

        // 依次得到每个图标的矩形区域和图标区域相关信息
        for (int i = 0; i < 10; ++i) {
            // Example at density 2 with panelLeft 84: tile 7 is in column 2, row 1, so left = 84 +
            // 24 + 2 × 174 = 456 and top = iconsTop + 142.
            itemRects[i] = new RectF(this.panelLeft + TITLE_AREA_HEIGHT + (ICON_AREA_WIDTH + ICON_GAP) * (i % 5),
                    this.iconsTop + (iconCellHeight + ICON_GAP)*(i/5),
                    this.panelLeft + TITLE_AREA_HEIGHT + ICON_AREA_WIDTH + (ICON_AREA_WIDTH + ICON_GAP) * (i % 5),
                    this.iconsTop + iconCellHeight + (iconCellHeight + ICON_GAP)*(i/5));
            // The icon square is centred in its tile, 29 units on each side.
            itemIconRects[i] = new RectF(itemRects[i].centerX() - iconWidth / 2,
                    itemRects[i].centerY() - iconHeight / 2, itemRects[i].centerX() + iconWidth / 2,
                    itemRects[i].centerY() + iconHeight / 2);
        }

        this.iconTextures = new TextureSprite[10];
        this.itemStates = new byte[10];
        this.lastItemStates = new byte[10];
    }

    /**
     * Only sets slot i to 1 when isDockOneLockActive reports true and to 2 otherwise; no texture
     * is touched here, and refreshOneLockIcon turns the code into an image.
     */
    private synchronized void refreshOneKeyIcon(int i) {
        if (com.telmerex.flocker.common.AppUtils.isDockOneLockActive(FLockerApp.appContext)) {
            itemStates[i] = 1;
        } else {
            itemStates[i] = 2;
        }
    }


    /**
     * Rebuilds slot i's texture when it is missing or the state has changed since the last build,
     * releasing the old texture first. A code other than 0 or 1 leaves the slot null, so nothing
     * is drawn. The new texture is uploaded later on the GL thread by drawContent.
     */
    private synchronized void refreshWifiIcon(int i) {
        if (iconTextures[i] == null || lastItemStates[i] != itemStates[i]) {
            lastItemStates[i] = itemStates[i];
            if (iconTextures[i] != null) {
                iconTextures[i].release();
                iconTextures[i] = null;
            }
            switch (itemStates[i]) {
                case 0:
                    iconTextures[i] = BitmapLoader.createTexture(resourceDir + "ui_wifi_off.png");
                    break;
                case 1:
                    iconTextures[i] = BitmapLoader.createTexture(resourceDir + "ui_wifi_on.png");
                    break;
            }
        }
    }

    /**
     * Follows the same rebuild rule as the Wi-Fi slot, using the mobile-data off and on images.
     */
    private synchronized void refreshGprsIcon(int i) {
        if (iconTextures[i] == null || lastItemStates[i] != itemStates[i]) {
            lastItemStates[i] = itemStates[i];
            if (iconTextures[i] != null) {
                iconTextures[i].release();
                iconTextures[i] = null;
            }
            switch (itemStates[i]) {
                case 0:
                    iconTextures[i] = BitmapLoader.createTexture(resourceDir + "ui_gprs_off.png");
                    break;
                case 1:
                    iconTextures[i] = BitmapLoader.createTexture(resourceDir + "ui_gprs_on.png");
                    break;
            }
        }
    }

    /**
     * Releases every banner texture and drops the array. previewReady is cleared first so
     * drawContent stops drawing the banner; a failure is only printed.
     */
    private void releasePreviews() {
        try {
            previewReady = false;
            if (adTextures != null) {
                for (TextureSprite sprite : adTextures) {
                    if (sprite != null) {
                        sprite.release();
                    }
                }
                adTextures = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ringer images for codes 1 (silent), 2 (vibrate), 3 (ring) and 4 (ring with vibrate), under
     * the same rebuild rule.
     */
    final synchronized void refreshRingIcon(int i) {
        if (iconTextures[i] == null || lastItemStates[i] != itemStates[i]) {
            lastItemStates[i] = itemStates[i];
            if (iconTextures[i] != null) {
                iconTextures[i].release();
                iconTextures[i] = null;
            }
            switch (itemStates[i]) {
                case 1:
                    iconTextures[i] = BitmapLoader.createTexture(resourceDir + "ui_ring_silent.png");
                    break;
                case 2:
                    iconTextures[i] = BitmapLoader.createTexture(resourceDir + "ui_ring_vib.png");
                    break;
                case 3:
                    iconTextures[i] = BitmapLoader.createTexture(resourceDir + "ui_ring_call.png");
                    break;
                case 4:
                    iconTextures[i] = BitmapLoader.createTexture(resourceDir + "ui_ring_call_vib.png");
                    break;
            }
        }
    }

    /**
     * Slot 0 reflects whether Wi-Fi is connected, as reported by NetworkUtils.isWifiConnected.
     */
    final synchronized void updateWifiState() {
        boolean isWifiConnected = NetworkUtils.isWifiConnected(FLockerApp.appContext);
        if (isWifiConnected) {
            this.itemStates[0] = 1;
        } else {
            this.itemStates[0] = 0;
        }
    }

    /**
     * Volume images from code 1 (zero) to code 4 (high), under the same rebuild rule.
     */
    final synchronized void refreshVolumeIcon(int i) {
        if (iconTextures[i] == null || lastItemStates[i] != itemStates[i]) {
            lastItemStates[i] = itemStates[i];
            if (iconTextures[i] != null) {
                iconTextures[i].release();
                iconTextures[i] = null;
            }
            switch (itemStates[i]) {
                case 1:
                    iconTextures[i] = BitmapLoader.createTexture(resourceDir + "ui_music_v_zero.png");
                    break;
                case 2:
                    iconTextures[i] = BitmapLoader.createTexture(resourceDir + "ui_music_v_low.png");
                    break;
                case 3:
                    iconTextures[i] = BitmapLoader.createTexture(resourceDir + "ui_music_v_mid.png");
                    break;
                case 4:
                    iconTextures[i] = BitmapLoader.createTexture(resourceDir + "ui_music_v_high.png");
                    break;
            }
        }
    }

    /**
     * Code 0 shows the rotation-unlocked image and code 1 the locked image.
     */
    final synchronized void refreshRotationIcon(int i) {
        if (iconTextures[i] == null || lastItemStates[i] != itemStates[i]) {
            lastItemStates[i] = itemStates[i];
            if (iconTextures[i] != null) {
                iconTextures[i].release();
                iconTextures[i] = null;
            }
            switch (itemStates[i]) {
                case 0:
                    iconTextures[i] = BitmapLoader.createTexture(resourceDir + "ui_screen_unlock.png");
                    break;
                case 1:
                    iconTextures[i] = BitmapLoader.createTexture(resourceDir + "ui_screen_lock.png");
                    break;
            }
        }
    }

    /**
     * Writes slot 1, the mobile-data tile, from NetworkUtils.isMobileDataEnabled.
     */
    final synchronized void updateBluetoothState() {
        boolean isMobileDataEnabled = NetworkUtils.isMobileDataEnabled(FLockerApp.appContext);
        if (isMobileDataEnabled) {
            this.itemStates[1] = 1;
        } else {
            this.itemStates[1] = 0;
        }
    }

    /**
     * Bluetooth off and on images for codes 0 and 1, under the same rebuild rule.
     */
    final synchronized void refreshBluetoothIcon(int i) {
        if (iconTextures[i] == null || lastItemStates[i] != itemStates[i]) {
            lastItemStates[i] = itemStates[i];
            if (iconTextures[i] != null) {
                iconTextures[i].release();
                iconTextures[i] = null;
            }
            switch (itemStates[i]) {
                case 0:
                    iconTextures[i] = BitmapLoader.createTexture(resourceDir + "ui_bluetooth_off.png");
                    break;
                case 1:
                    iconTextures[i] = BitmapLoader.createTexture(resourceDir + "ui_bluetooth_on.png");
                    break;
            }
        }
    }

    /**
     * Maps the ringer mode to slot 2. Mode 0 (silent) gives 1 and mode 1 (vibrate) gives 2. Mode 2
     * (normal) gives 4 when the ringer should vibrate and 3 otherwise, and any other value also
     * gives 3.
     */
    final synchronized void updateRingState() {

        boolean defMode = (0 == AudioHelper.getRingerMode(FLockerApp.appContext));
        if (defMode) {
            this.itemStates[2] = 1;
        } else {

            defMode = (1 == AudioHelper.getRingerMode(FLockerApp.appContext));
            if (defMode) {
                this.itemStates[2] = 2;
            } else {

                AudioManager audioManager = (AudioManager) FLockerApp.appContext
                        .getSystemService(Context.AUDIO_SERVICE);

                defMode = (2 == AudioHelper.getRingerMode(FLockerApp.appContext)) ?
                        audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER) : false;
                if (defMode) {
                    this.itemStates[2] = 4;
                } else {
                    this.itemStates[2] = 3;
                }
            }
        }
    }

    /**
     * Location off and on images for codes 0 and 1.
     */
    final synchronized void refreshGpsIcon(int i) {
        if (iconTextures[i] == null || lastItemStates[i] != itemStates[i]) {
            lastItemStates[i] = itemStates[i];
            if (iconTextures[i] != null) {
                iconTextures[i].release();
                iconTextures[i] = null;
            }
            switch (itemStates[i]) {
                case 0:
                    iconTextures[i] = BitmapLoader.createTexture(resourceDir + "ui_gps_off.png");
                    break;
                case 1:
                    iconTextures[i] = BitmapLoader.createTexture(resourceDir + "ui_gps_on.png");
                    break;
            }
        }
    }

    /**
     * Maps the music stream volume to slot 3: zero gives 1, above 66% of the maximum gives 4,
     * above 33% gives 3, and anything else gives 2. Example with a maximum of 15: volume 10 gives
     * 4, volume 5 gives 3 and volume 4 gives 2.
     */
    final synchronized void updateVolumeState() {
        int mCurVol = ((AudioManager) FLockerApp.appContext.getSystemService(Context.AUDIO_SERVICE))
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        int mMaxVol = ((AudioManager) FLockerApp.appContext.getSystemService(Context.AUDIO_SERVICE))
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (mCurVol == 0) {
            this.itemStates[3] = 1;
        } else if (mCurVol > mMaxVol * 0.66f) {
            this.itemStates[3] = 4;
        } else if (mCurVol > mMaxVol * 0.33f) {
            this.itemStates[3] = 3;
        } else {
            this.itemStates[3] = 2;
        }
    }

    /**
     * Airplane-mode off and on images for codes 0 and 1.
     */
    final synchronized void refreshAirplaneIcon(int i) {
        if (iconTextures[i] == null || lastItemStates[i] != itemStates[i]) {
            lastItemStates[i] = itemStates[i];
            if (iconTextures[i] != null) {
                iconTextures[i].release();
                iconTextures[i] = null;
            }
            switch (itemStates[i]) {
                case 0:
                    iconTextures[i] = BitmapLoader.createTexture(resourceDir + "ui_airplanemode_off.png");
                    break;
                case 1:
                    iconTextures[i] = BitmapLoader.createTexture(resourceDir + "ui_airplanemode_on.png");
                    break;
            }
        }
    }

    /**
     * Slot 4 is 1 when ACCELEROMETER_ROTATION is 0 (rotation locked); a missing setting counts as
     * locked.
     */
    final synchronized void updateRotationState() {
        boolean isRotationLocked = Settings.System.getInt(FLockerApp.appContext.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
        if (isRotationLocked) {
            this.itemStates[4] = 1;
        } else {
            this.itemStates[4] = 0;
        }
    }

    /**
     * Brightness images for codes 1 (auto) and 2 to 4 (high to low).
     */
    final synchronized void refreshBrightnessIcon(int i) {
        if (iconTextures[i] == null || lastItemStates[i] != itemStates[i]) {
            lastItemStates[i] = itemStates[i];
            if (iconTextures[i] != null) {
                iconTextures[i].release();
                iconTextures[i] = null;
            }
            switch (itemStates[i]) {
                case 1:
                    iconTextures[i] = BitmapLoader.createTexture(resourceDir + "ui_bright_auto.png");
                    break;
                case 2:
                    iconTextures[i] = BitmapLoader.createTexture(resourceDir + "ui_bright_high.png");
                    break;
                case 3:
                    iconTextures[i] = BitmapLoader.createTexture(resourceDir + "ui_bright_mid.png");
                    break;
                case 4:
                    iconTextures[i] = BitmapLoader.createTexture(resourceDir + "ui_bright_low.png");
                    break;
            }
        }
    }

    /**
     * Asks BluetoothController for the current state, passing a BoolFlagListener bound to this
     * view.
     */
    final synchronized void registerStateListener() {
        BluetoothController.queryState(new BoolFlagListener(this));
    }

    /**
     * One-key lock images for codes 1 and 2, under the same rebuild rule.
     */
    final synchronized void refreshOneLockIcon(int i) {

        if (iconTextures[i] == null || lastItemStates[i] != itemStates[i]) {
            lastItemStates[i] = itemStates[i];
            if (iconTextures[i] != null) {
                iconTextures[i].release();
                iconTextures[i] = null;
            }
            switch (itemStates[i]) {
                case 1:
                    iconTextures[i] = BitmapLoader.createTexture(resourceDir + "ui_onelockscreen.png");
                    break;
                case 2:
                    iconTextures[i] = BitmapLoader.createTexture(resourceDir + "ui_onelockscreen_none.png");
                    break;
            }
        }
    }

    /**
     * Builds an anti-aliased paint from a packed ARGB colour, with the text size scaled by
     * density2; size 14 at density 2 gives 28 px. Bold and italic choose a sans-serif style, and
     * when neither is set the default typeface is kept.
     */
    @Override
    public final Paint createPaint(int color, float size, boolean bold, boolean italic) {
        Paint p = new Paint();
        p.setARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
        p.setTextSize(density2 * size);
        p.setAntiAlias(true);
        p.setSubpixelText(true);
        if (bold && italic) {
            p.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));
        } else {
            if (bold) {
                p.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
            } else {
                if (italic) {
                    p.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC));
                }
            }
        }
        return p;
    }

    @Override
    protected final void onDrag(float offsetX, float offsetY) {
    }

    /**
     * Flips slot i between off and on. Enabling calls WifiManager directly, and only when Wi-Fi is
     * disabled; disabling goes through NetworkUtils. The code changes before any connection
     * exists, while updateWifiState later reads the connection state.
     */
    private synchronized void toggleWifi(int i) {
        switch (itemStates[i]) {
            case 0:
                this.itemStates[i] = 1;
                if(FLockerApp.appContext!=null){
                    WifiManager wifiManager = (WifiManager) FLockerApp.appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager!=null && !wifiManager.isWifiEnabled()){
                        wifiManager.setWifiEnabled(true);
                    }
                }
                String s = FLockerApp.appContext.getString(R.string.openwifi);
                if (FLockerApp.appContext != null) {
                    DialogUtils.showToast(FLockerApp.appContext, s);
                }
                break;
            case 1:
                this.itemStates[i] = 0;
                NetworkUtils.disableWifi(FLockerApp.appContext);
                s = FLockerApp.appContext.getString(R.string.closewifi);
                if (FLockerApp.appContext != null) {
                    DialogUtils.showToast(FLockerApp.appContext, s);
                }
                break;
        }

        refreshWifiIcon(i);

    }

    /**
     * Flips slot i between 0 and 1, sets mobile data through NetworkUtils and shows a toast.
     */
    private synchronized void toggleGprs(int i) {
        switch (itemStates[i]) {
            case 0:
                this.itemStates[i] = 1;
                NetworkUtils.setMobileDataEnabled(FLockerApp.appContext, true);
                String s = FLockerApp.appContext.getString(R.string.opengprs);
                if (FLockerApp.appContext != null) {
                    DialogUtils.showToast(FLockerApp.appContext, s);
                }
                break;
            case 1:
                this.itemStates[i] = 0;
                NetworkUtils.setMobileDataEnabled(FLockerApp.appContext, false);
                s = FLockerApp.appContext.getString(R.string.closegprs);
                if (FLockerApp.appContext != null) {
                    DialogUtils.showToast(FLockerApp.appContext, s);
                }
                break;
        }

        refreshGprsIcon(i);

    }

    /**
     * Steps slot i through silent, vibrate, ring and ring with vibrate, then back to silent (1 → 2
     * → 3 → 4 → 1). Each step sets the ringer mode and the ringer and notification vibrate
     * settings to match, then refreshes the icon.
     */
    private synchronized void toggleRingMode(int i) {
        AudioManager audioManager = null;

        switch (itemStates[i]) {
            case 1:
                itemStates[i] = 2;
                audioManager = (AudioManager) FLockerApp.appContext
                        .getSystemService(Context.AUDIO_SERVICE);
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                audioManager.setVibrateSetting(
                        AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
                audioManager.setVibrateSetting(
                        AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
                break;
            case 2:
                itemStates[i] = 3;
                audioManager = (AudioManager) FLockerApp.appContext
                        .getSystemService(Context.AUDIO_SERVICE);
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                audioManager.setVibrateSetting(
                        AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
                audioManager.setVibrateSetting(
                        AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
                break;
            case 3:
                itemStates[i] = 4;
                audioManager = (AudioManager) FLockerApp.appContext
                        .getSystemService(Context.AUDIO_SERVICE);
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                audioManager.setVibrateSetting(
                        AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
                audioManager.setVibrateSetting(
                        AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
                break;
            case 4:
                itemStates[i] = 1;
                audioManager = (AudioManager) FLockerApp.appContext
                        .getSystemService(Context.AUDIO_SERVICE);
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                audioManager.setVibrateSetting(
                        AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
                audioManager.setVibrateSetting(
                        AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
                break;
        }
        refreshRingIcon(i);
    }

    /**
     * Steps slot i through 1 → 2 → 3 → 4 → 1 and passes 0.33, 0.66, 1 or 0 to
     * AudioHelper.setMusicVolume, matching the 33% and 66% bands that updateVolumeState reads.
     */
    private synchronized void toggleVolume(int i) {
        switch (itemStates[i]) {
            case 1:
                itemStates[i] = 2;
                AudioHelper.setMusicVolume(
                        FLockerApp.appContext, 0.33f);
                break;
            case 2:
                itemStates[i] = 3;
                AudioHelper.setMusicVolume(
                        FLockerApp.appContext, 0.66f);
                break;
            case 3:
                itemStates[i] = 4;
                AudioHelper.setMusicVolume(
                        FLockerApp.appContext, 1f);
                break;
            case 4:
                itemStates[i] = 1;
                AudioHelper.setMusicVolume(
                        FLockerApp.appContext, 0.0f);
                break;
        }
        refreshVolumeIcon(i);

    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public final void onRelease() {

    }

    @Override
    public final void dispatchBundle(Bundle bundle) {

    }

    /**
     * On the lock screen the base class prepares GL; in standalone mode the inherited bgImage is
     * replaced with a resource texture after the old one is released. In both cases frameSkip
     * restarts, so the next frame draws only the base content, and the reload task is queued.
     */
    @Override
    public final void onGlPrepare(GL10 gl10) {
        if (lockscreen) {
            super.onGlPrepare(gl10);
        } else {
            if (bgImage != null) {
                bgImage.release();
            }
            bgImage = BitmapLoader.loadResourceTexture("atom_ui_bg_v3_1.9.png",
                    R.drawable.ui_bg_v3_1);
        }
        frameSkip = 0;
        resetState();
    }

    /**
     * Handles one touch event and returns whether the press was inside the panel. With a popup
     * open, every event goes to the popup and true is returned. Otherwise a vertical drag in the
     * grid columns scrolls, a horizontal swipe on the banner row changes the banner, and a press
     * and release on the same close button, tile, grid cell or banner runs its action.
     */
    @Override
    public final boolean onTouchEvent(TouchEvent event) {
        if (!isShown()) {
            return true;
        }

        // On the lock screen, touch y is reduced by the status bar height to match the panel's
        // coordinates.
        boolean inPanel = this.panelRect.contains((int) event.getDownPoint().x,
                (int) (event.getDownPoint().y - (lockscreen? AppConfig.statusBarHeight : 0)));
        if (popupOpen) {
            try {
                appPopupView.onTouchEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            boolean scrollEvent = false;

            if (event.isDown() && !dragging) {
                // Scrolling starts only when there are more than two rows and the press lies
                // horizontally within the content area.
                if (pageCount > 2 && event.getDownPoint().x >= appAreaRect.left && event.getDownPoint().x <= appAreaRect.right) {
                    touchStartY = dragY = lastDragY = event.getDownPoint().y;
                    //若在惯性滚动时点击屏幕暂停移动
                    if (!scrolling) {
                        fromScroll = lastDragY;
                    }
                    bouncing = false;
                    dragging = true;
                    // A press that arrives while an earlier drag is still locked is kept from
                    // acting as a tap.
                    scrollEvent = scrollLocked;
                }
            } else {
                // On release a glide target is chosen. When overscrolled, the glide returns to 0
                // or to the bottom limit; when the finger is more than 50 px from touchStartY, it
                // throws three times that gap; otherwise it settles by a small amount.
                if (event.isUp() && dragging) {
                    dragging = false;
                    bouncing = true;
                    if (scrollOffset < 0) {
                        fromScroll = scrollOffset;
                        targetScroll = 0;
                    } else if (scrollOffset > maxScrollOffset - appAreaHeight) {
                        fromScroll = scrollOffset;
                        targetScroll = maxScrollOffset - appAreaHeight;
                    } else {
                        // Example: touchStartY 500 and dragY 560 give a target of 320 from 500, so
                        // the glide moves scrollOffset by about −180. When that target is below 0,
                        // the glide instead runs from the current offset to 0.
                        if (dragY - touchStartY > 50) {
                            fromScroll = touchStartY;
                            targetScroll = touchStartY - (dragY - touchStartY)*3;
                            if (targetScroll < 0) {
                                fromScroll = scrollOffset;
                                targetScroll = 0;
                            }
                        } else if (dragY - touchStartY < -50) {
                            fromScroll = touchStartY;
                            targetScroll = touchStartY - (dragY - touchStartY)*3;
                            if (targetScroll > maxScrollOffset - appAreaHeight) {
                                fromScroll = scrollOffset;
                                targetScroll = maxScrollOffset - appAreaHeight;
                            }
                        } else {
                            // After a small drag, the glide moves by the remaining gap between the
                            // finger and touchStartY.
                            fromScroll = touchStartY;
                            targetScroll = event.getPoint().y;
                        }
                    }
                } else if (event.isMoved() && dragging) {
                    // Each move scrolls by a sixth of the gap between the finger and touchStartY
                    // and moves touchStartY the same sixth toward the finger, so the content
                    // follows with a lag. Example: start 500 and finger 560 give sY 10,
                    // touchStartY 510 and a scrollOffset lower by 10. Gaps of 10 px or less are
                    // ignored.
                    dragY = event.getPoint().y;
                    float sY = (dragY-touchStartY)/6;
                    if (Math.abs(dragY-touchStartY) > 10) {
                        scrollLocked = true;
                        touchStartY = touchStartY + sY;
                        scrollBy(-sY);
                    }
                }
                scrollEvent = scrollLocked;
            }

            if (!scrollEvent) {
                boolean dragEvent = false;
                // Banner swipes are tested only while the banner is at rest (pageScale 1) and the
                // press falls within the banner's vertical range, with no scroll or status-bar
                // correction.
                if (pageScale == 1 && !(event.getDownPoint().y < popupBounds.top) && !(event.getDownPoint().y > popupBounds.bottom)) {
                    if (event.isDown()) {
                        touchStartX = event.getDownPoint().x;
                    } else if (!event.isUp() && event.isMoved()) {
                        if (!transitioning) {
                            dragX = event.getPoint().x;
                            // More than 30 px to the right picks the previous banner and more than
                            // 30 px to the left picks the next, wrapping at both ends; with 3
                            // banners, index 0 swiped right goes to 2. pageScale 0.9 and
                            // lastSwitchTime 0 make onIdle start shrinking on its next call.
                            if (dragX - touchStartX > 30) {
                                transitioning = true;
                                lastSwitchTime = 0;
                                pageScale = 0.9f;
                                nextIndex = currentIndex - 1;
                                if (nextIndex < 0) {
                                    nextIndex = totalItems - 1;
                                }
                                dragEvent = true;
                            } else if (dragX - touchStartX < -30) {
                                transitioning = true;
                                lastSwitchTime = 0;
                                pageScale = 0.9f;
                                nextIndex = currentIndex + 1;
                                if (nextIndex > totalItems - 1) {
                                    nextIndex = 0;
                                }
                                dragEvent = true;
                            }
                        }
                    }
                }
                if (!dragEvent) {
                    if (event.isDown()) {
                        int pressX = (int) event.getDownPoint().x;
                        int pressY = (int) event.getDownPoint().y - (lockscreen? AppConfig.statusBarHeight : 0);
                        // Close-button hit test with 8 px of slack on each side.
                        if (closeButtonRect != null && pressX > closeButtonRect.left - 8 && pressX < closeButtonRect.right + 8
                                && pressY > closeButtonRect.top - 8 && pressY < closeButtonRect.bottom + 8) {
                            closePressed = true;
                            return inPanel;
                        }
                        // Inside the content area a press is matched to a tile first, then a grid
                        // cell, then the banner. Adding scrollOffset converts screen y to content
                        // y.
                        if (appAreaRect.contains(pressX, pressY)) {
                            if (itemRects != null) {
                                for (byte i = 0; i < 10; i++) {
                                    if (itemRects[i].contains(pressX, pressY + scrollOffset)) {
                                        // 按下了某一个图标区域
                                        pressedItemIndex = i;
                                        break;
                                    }
                                }

                                if (pressedItemIndex != -1) {
                                    return inPanel;
                                }
                            }
                            if (appCount > 0) {
                                for (byte i = 0; i < appCount; i++) {
                                    if (appItems[i] != null && appItems[i].bounds.contains(pressX, pressY + scrollOffset)) {
                                        pressedAppIndex = i;
                                        break;
                                    }
                                }
                                if (pressedAppIndex != -1) {
                                    return inPanel;
                                }
                            }

                            if (adsEnabled) {
                                if (!transitioning && popupBounds.contains(pressX, pressY + scrollOffset)) {
                                    popupPending = true;
                                    return inPanel;
                                }
                            }
                        }
                    } else if (event.isUp()) {
                        int pressX2 = (int) event.getPoint().x;
                        int pressY2 = (int) event.getPoint().y - (lockscreen? AppConfig.statusBarHeight : 0);
                        // The close action needs both the press and the release on the button. The
                        // lock screen releases the view through intentSender, and standalone mode
                        // opens the launcher settings.
                        if (closePressed && pressX2 > closeButtonRect.left - 8 && pressX2 < closeButtonRect.right + 8
                                && pressY2 > closeButtonRect.top - 8 && pressY2 < closeButtonRect.bottom + 8) {
                            if (lockscreen) {
                                if (AppConfig.intentSender != null) {
                                    AppConfig.intentSender.releaseFastAppView();
                                    return true;
                                }
                            } else {
                                AppUtils.openLauncherAppSettings();
                            }
                        }

                        if (appAreaRect.contains(pressX2, pressY2)) {
                            // A tile acts only when the release is still on the tile that was
                            // pressed.
                            if (pressedItemIndex != -1 && itemRects[pressedItemIndex].contains(pressX2, pressY2+scrollOffset)) {
                                // 按下了某一个图标区域
                                // 实现相应功能
                                switch (pressedItemIndex) {
                                    case 0: // WiFi
                                        toggleWifi(pressedItemIndex);
                                        break;
                                    case 1: // GPRS
                                        toggleGprs(pressedItemIndex);
                                        break;
                                    case 2: // 响铃模式
                                    {
                                        toggleRingMode(pressedItemIndex);
                                        break;
                                    }
                                    case 3: // 音频
                                    {
                                        toggleVolume(pressedItemIndex);
                                        break;
                                    }
                                    case 4: // 转屏
                                    {
                                        toggleAutoRotate(pressedItemIndex);
                                        break;
                                    }
                                    case 5: // 蓝牙状态
                                        toggleBluetooth(pressedItemIndex);
                                        break;
                                    case 6: // GPS
                                        openLocationSettings(pressedItemIndex);
                                        break;
                                    case 7: // 飞行模式
                                        toggleAirplaneMode(pressedItemIndex);
                                        break;
                                    case 8: // 亮度
                                        toggleBrightness(pressedItemIndex);
                                        break;
                                    case 9:
                                        openOneKeyCheck(pressedItemIndex);
                                        break;
                                }
                            } else if (pressedAppIndex != -1 && appItems[pressedAppIndex].bounds.contains(pressX2, pressY2+scrollOffset)){
                                // Popup apps open an AppPositionPanel that is created for the
                                // pressed cell's package when none exists and kept until Back.
                                // onGlPrepare and release run once at creation, and onDetach runs
                                // on every open.
                                if (hasPopupApp[pressedAppIndex]) {
                                    if (appPopupView == null) {
                                        appPopupView = new AppPositionPanel(AppConfig.sceneId, appItems[pressedAppIndex].getTitle());
                                        appPopupView.setFileName("testOpenPopApp.bin");
                                        Element elem = appPopupView;
                                        if (elem != null) {
                                            try {
                                                elem.setSticky(false);
                                                elem.setFileListener(null);
                                                elem.setResultCallback(LockTracker.getInstance());
                                                elem.setActionHandler(null);
                                                elem.setActionListener(null);
                                                elem.setBundleListener(null);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        appPopupView.onGlPrepare(null);
                                        appPopupView.release();
                                    }
                                    appPopupView.onDetach();
                                    popupOpen = true;
                                    return true;
                                }
                                // On the lock screen a cell launches through openLink when
                                // intentSender exists, and the dockonelock package first triggers
                                // deactivate. In standalone mode the activity is started by
                                // package and class name and the launch is reported.
                                if (lockscreen) {
                                    if (AppConfig.intentSender != null) {
                                        if ("com.brilezo.dockonelock".equals(appItems[pressedAppIndex].getTitle())) {
                                            deactivate();
                                        }
                                        appItems[pressedAppIndex].openLink();
                                        return true;
                                    }
                                } else {
                                    AppUtils.startAppActivity(FLockerApp.appContext, appItems[pressedAppIndex].getTitle(), appItems[pressedAppIndex].getUrl());
                                    LockTracker.getInstance().reportBoxApp(appItems[pressedAppIndex].getTitle(), lockscreen);
                                }
                            } else {
                                // The banner action runs only when the press began on the banner,
                                // no swipe is in progress, and the release is still on it. It
                                // reports the banner's id and then runs its action with the
                                // activity.
                                if (adsEnabled) {
                                    if (popupPending && !transitioning) {
                                        if (popupBounds.contains(pressX2, pressY2+scrollOffset)) {
                                            AdRecord ad = adRecords.get(currentIndex);
                                            try {
                                                LockTracker.getInstance().reportBanBox(String.valueOf(ad.getAdId()));
                                                FlockerFunction.doAction2(activity, ad.getAction(), ad.getActionParams());
                                            } catch (Exception e) {
                                                Logger.logException(e);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Press tracking is cleared for the next gesture.
                        popupPending = false;
                        closePressed = false;
                        pressedItemIndex = -1;
                        pressedAppIndex = -1;
                    }
                }
            }
            // A touch outside the panel on the lock screen calls resetIfShown.
            if (!inPanel && lockscreen) {
                resetIfShown();
            }
            return inPanel;
        }

        return true;
    }

    /**
     * Draws the base content first. From the second frame after a prepare or detach, it also draws
     * the clipped banner, the tile backgrounds and icons, and the grid cells, each shifted by
     * scrollOffset, and then the close image and the popup without clipping.
     */
    @SuppressLint("WrongCall")
    @Override
    public final void drawContent(GL10 gl, SpriteRenderer renderer) {
        super.drawContent(gl, renderer);
        // Skips one frame: frameSkip goes from 0 to 1, and later frames draw normally.
        if (frameSkip <= 0) {
            frameSkip++;
            return;
        }
        renderer.setClipRect(gl, appAreaRect);
        try {
            if (adsEnabled) {
                renderer.drawFilledRect(gl, popupBounds.left, popupBounds.right, popupBounds.top - scrollOffset, popupBounds.bottom - scrollOffset, Color.WHITE);
                // The white banner backing is drawn even before the banner textures are ready.
                if (previewReady) {
                    renderer.drawImage(gl, adTextures[currentIndex], popupBounds.left, popupBounds.top - scrollOffset, popupBounds.width(), popupBounds.height(), pageScale);
                }
            }

            //绘制边缘图标
            for (RectF rect : itemRects) {
                // Tile backgrounds are black with alpha 0x3c, about 24% opaque.
                renderer.drawFilledRect(gl, rect.left, rect.right, rect.top - scrollOffset, rect.bottom - scrollOffset, 0x3c000000);
            }
            //绘制中间icon
            for (int i = 0; i < 10; i++) {
                // Textures built on other threads are uploaded here, on the GL thread, the first
                // time they are drawn.
                if (iconTextures[i] != null && !iconTextures[i].hasTexture()) {
                    iconTextures[i].uploadTexture(gl);
                }
                if (iconTextures[i] != null) {
                    renderer.drawImage(gl, iconTextures[i],
                            itemIconRects[i].left, itemIconRects[i].top - scrollOffset,
                            itemIconRects[i].width(), itemIconRects[i].height());
                }
            }
            //绘制主屏icon
            if (appCount > 0 && appItems != null && appItems.length > 0) {
                for (int i = 0; i < appCount; i ++) {
                    if(appItems[i] != null && appItems[i].getTexture() != null) {
                        appItems[i].draw(gl, renderer, scrollOffset);
                    }
                }
            }

        } catch (Exception e) {
        }
        // An error above skips the rest of the clipped content for that frame. The scissor is
        // turned off here so the close image and the popup are not clipped.
        SpriteRenderer.disableScissor(gl);
        if (backgroundTexture != null && !backgroundTexture.hasTexture()) {
            backgroundTexture.uploadTexture(gl);
        }
        renderer.drawImage(gl, backgroundTexture, closeButtonRect);

        if (popupOpen) {
            try {
                appPopupView.onGlDraw(gl, renderer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back closes an open popup and consumes the key, resetting and dropping appPopupView so the
     * next tap rebuilds it. With no popup open, Back goes to the base class; other keys return
     * false.
     */
    @Override
    public final boolean onKeyUp(int keycode, KeyEvent event) {
        boolean res = false;
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                if (popupOpen) {
                    if (appPopupView != null) {
                        appPopupView.reset();
                        appPopupView = null;
                    }
                    popupOpen = false;
                    return true;
                } else {
                    return super.onKeyUp(keycode, event);
                }
        }
        return res;
    }

    /**
     * Both factors come from AppConfig.density, so this method and getDensity return the same
     * value.
     */
    @Override
    public final float getScaleFactor() {
        return this.density2;
    }

    @Override
    public final float getDensity() {
        return this.densityHeight;
    }

    /**
     * Runs once per idle tick. With a popup open it only calls the popup's onInit; otherwise it
     * advances the banner animation and the scroll glide.
     */
    @Override
    public final void onIdle() {
        super.onIdle();
        if (popupOpen && appPopupView != null) {
            appPopupView.onInit();
        } else {
            if (adsEnabled) {
                // Banner change: after more than 10 seconds at rest, the scale falls by 0.1 per
                // call down to 0.2, where the banner switches. It then rises back to 1, and a new
                // rest period starts.
                if ((System.currentTimeMillis() - lastSwitchTime) > 10000) {
                    pageScale += pageScaleStep;
                    if (pageScale <= 0.2f) {
                        pageScale = 0.2f;
                        pageScaleStep = 0.1f;
                        // A swipe has already chosen nextIndex; otherwise the index advances and
                        // wraps to 0.
                        if (transitioning) {
                            currentIndex = nextIndex;
                        } else {
                            currentIndex++;
                            if (currentIndex > totalItems - 1) {
                                currentIndex = 0;
                            }
                        }
                    } else if (pageScale >= 1.0f) {
                        transitioning = false;
                        pageScale = 1.0f;
                        pageScaleStep = -0.1f;
                        lastSwitchTime = System.currentTimeMillis();
                    }
                }
            }

            if (bouncing) {
                // Glide: each call moves a sixth of the remaining distance between fromScroll and
                // targetScroll, so the steps shrink geometrically and the total movement
                // approaches targetScroll − fromScroll. A remaining 180 moves 30, then 25, and so
                // on. The glide stops once 1 px or less remains.
                float sY = (targetScroll-fromScroll)/6;
                if (Math.abs(targetScroll-fromScroll) > 1) {
                    scrolling = true;
                    fromScroll = fromScroll + sY;
                    scrollBy(sY);
                    // scrollLocked is cleared while more than 2 px remain, so taps are accepted
                    // during the glide.
                    if (Math.abs(targetScroll-fromScroll) > 2){
                        scrollLocked = false;
                    }
                } else {
                    if (scrollOffset < -2) {
                    } else if (scrollOffset > maxScrollOffset - appAreaHeight) {
                    }
                    scrolling = false;
                    scrollLocked = false;
                    bouncing = false;
                }
            }
        }
    }

    /**
     * Restarts the one-frame skip and queues the reload task, as onGlPrepare does.
     */
    @Override
    public final void onDetach() {
        frameSkip = 0;
        resetState();
    }

    /**
     * After the base attach it runs deactivate and then resetIfShown.
     */
    @Override
    public final void onAttached() {
        super.onAttached();
        deactivate();
        resetIfShown();
    }

    /**
     * After the base call, the lock screen reports this element through the callback's
     * onItemAdded, and standalone mode asks FastAppService to update its state. Each step is
     * skipped when its target is null.
     */
    @Override
    public final void deactivate() {
        super.deactivate();
        if (lockscreen) {
            if (getCallback() != null) {
                getCallback().onItemAdded(this);
            }
        } else {
            if (FastAppService.getInstance() != null) {
                FastAppService.getInstance().updateState();
            }
        }
    }

    /**
     * Releases the background, banner, tile icon, label and grid textures, clears the popup-app
     * data and drops fastAppCallback. Errors are printed or ignored, so the rest of the release
     * still runs.
     */
    @Override
    public final void reset() {
        try {
            super.reset();
            try {
                if (backgroundTexture != null) {
                    backgroundTexture.release();
                    backgroundTexture = null;
                }
                releasePreviews();
            } catch (Exception e) {
            }

            if (iconTextures != null) {
                for (TextureSprite sp : iconTextures) {
                    if (sp != null) {
                        sp.release();
                    }
                }
            }
            if (labelTexture != null) {
                labelTexture.release();
                labelTexture = null;
            }
            if (appItems != null) {
                for (RecommendBubble item : appItems) {
                    if (item != null)
                        item.release();

                }
            }
            if (appPositionMap.size() > 0) {
                appPositionMap.clear();
            }
            if (popupAppIndexes != null && popupAppIndexes.size() > 0) {
                popupAppIndexes.clear();
            }
            fastAppCallback = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
