/*
 * Runs a lock-screen scene on the GL thread as a byte-coded state machine. restartWith queues a
 * scene id. The next onDrawFrame clears the old elements and, a few frames later, restartLoad
 * starts a loader thread and waits in LOAD_SCENE with a 90-second limit. In LOAD_ELEMENTS each
 * frame performs one loading step, building elements from the scene's JSON beans through
 * createElement and addElement; the last step links the unlock panel, sorts by layer and calls
 * startScene. While running, drawScene paints the elements list from lowest to highest layer, and
 * touches and back keys walk it in reverse so the topmost element answers first. The lists, the
 * loadStep and loadIndex counters and the overlay flags are shared by the loading steps, the input
 * handlers and the lifecycle callbacks onShow, onSleep2 and onRelease.
 */
package com.brilezo.lock.scene;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.gl.cache.FlashSprite;
import com.gl.cache.SpriteCache;
import com.gl.control.ScreenController;
import com.gl.render.SpriteRenderer;
import com.gl.pool.ResourcePool;
import com.gl.texture.TextureSprite;
import com.gl.view.GameView2;
import com.gl.view.TouchEvent;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.client.android.CaptureActivity;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.image.ScreenCapture;
import com.brilezo.lock.texture.ChickNotifier;
import com.brilezo.lock.object.diy.DiyElementList;
import com.brilezo.lock.object.diy.DiySceneSelector;
import com.brilezo.lock.object.diy.DiyV3Widget;
import com.brilezo.lock.object.element.BatteryWidget;
import com.brilezo.lock.object.element.BatteryWidget2;
import com.brilezo.lock.object.element.BubbleContainer;
import com.brilezo.lock.object.element.BubbleDockLayer;
import com.brilezo.lock.object.element.ClockWidget;
import com.brilezo.lock.object.element.DecorationElement;
import com.brilezo.lock.object.element.DiyElement;
import com.brilezo.lock.object.element.EffectElement;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.object.element.ElementBounds;
import com.brilezo.lock.object.element.ForegroundElement;
import com.brilezo.lock.object.element.HelpScene;
import com.brilezo.lock.object.element.PlantElement;
import com.brilezo.lock.object.element.QuartzClock;
import com.brilezo.lock.object.element.SceneState;
import com.brilezo.lock.object.element.SpriteGroup;
import com.brilezo.lock.object.element.SpriteObject;
import com.brilezo.lock.object.element.StaticScene;
import com.brilezo.lock.object.element.WeatherDateWidget;
import com.brilezo.lock.object.element.WeatherElement;
import com.brilezo.lock.object.element.WeatherScene;
import com.brilezo.lock.object.element.WeatherWidget;
import com.brilezo.lock.object.element.WeatherWidget2;
import com.brilezo.lock.object.json.ActionLinkBean;
import com.brilezo.lock.object.json.ElementBean;
import com.brilezo.lock.object.json.FrameLinkBean;
import com.brilezo.lock.object.json.SenceRootBean;
import com.brilezo.lock.object.json.UnLockRootBean;
import com.brilezo.lock.object.listener.ActionLinkResolver;
import com.brilezo.lock.object.listener.EventListener;
import com.brilezo.lock.object.listener.FrameLinkListener;
import com.brilezo.lock.object.listener.StateListener;
import com.brilezo.lock.object.unlock.BaseSlideObject;
import com.brilezo.lock.object.unlock.PasswordLockView;
import com.brilezo.lock.object.unlock.SlideObject;
import com.brilezo.lock.object.unlock.TimeDateWidget;
import com.brilezo.lock.object.unlock.UnlockElementObject;
import com.brilezo.lock.object.unlock.UnlockFrame;
import com.brilezo.lock.object.unlock.UnlockObject;
import com.brilezo.lock.object.unlock.UnlockObject2;
import com.brilezo.lock.object.unlock.UnlockObject3;
import com.brilezo.lock.object.unlock.UnlockScape;
import com.brilezo.lock.object.widget.ActionTipsItem;
import com.brilezo.lock.object.widget.CameraScene;
import com.brilezo.lock.object.widget.LampObject;
import com.brilezo.lock.object.widget.LampObject2;
import com.brilezo.lock.object.widget.LampRemind;
import com.brilezo.lock.object.widget.MusicWidget;
import com.brilezo.lock.object.widget.NotificationStack;
import com.brilezo.lock.object.widget.NotifyListView;
import com.brilezo.lock.object.widget.PhoneAndSmsRemindBox;
import com.brilezo.lock.object.widget.PopAppView;
import com.brilezo.lock.object.widget.QQMusicWidget;
import com.brilezo.lock.object.widget.QuickSettingsView;
import com.brilezo.lock.object.widget.RemindObject;
import com.brilezo.lock.object.widget.TransitionScene;
import com.brilezo.lock.render.DefaultResourceListener;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.storage.FlockerStore;
import com.brilezo.lock.storage.FunctionStore;
import com.brilezo.lock.storage.LockSettings;
import com.brilezo.lock.storage.QqMusicStore;
import com.brilezo.lock.storage.WeatherStore;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.common.QqMusicPrefs;
import com.telmerex.flocker.common.database.SceneObjectDao;
import com.telmerex.flocker.common.database.SceneObjectRecord;
import com.telmerex.flocker.lockscreen.CoreService;
import com.telmerex.flocker.lockscreen.LockscreenActivity;
import com.telmerex.flocker.settings.PopAppScreenActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * clock and plant game scence
 *
 */
@SuppressLint("WrongCall")
public final class SceneMode extends GameView2 implements ErrorListener,
        ToggleCallback, ActionLinkResolver, FrameLinkListener, StateListener,
        EventListener {
    /** Scene states */
    private static final int UPDATE_LIVE = 0;
    /**
     * Only in SCENE_RUNNING does onUpdate tick the elements and do onTouchEvent, onBackKey and
     * onKeyUp act. startScene is the one place in this class that sets it, at the end of
     * LOAD_ELEMENTS and at the end of RELOAD_TEXTURES.
     */
    private static final int SCENE_RUNNING = 1;
    /**
     * GO_SCENE is set by restartWith, by showToast and by a failed prepareScene. On the next frame
     * onDrawFrame clears the elements and moves to RESTART_LOAD when pendingSceneId is positive,
     * otherwise to SCENE_FAILED.
     */
    private static final int GO_SCENE = 2;
    /**
     * In LOAD_ELEMENTS onDrawFrame runs a single loadStep, or a single array entry of it, per
     * frame and then draws the partial list, so loading is spread over many frames.
     */
    private static final int LOAD_ELEMENTS = 3;
    /**
     * SCENE_FAILED shows the load-failed message once and drops to UPDATE_LIVE. UPDATE_LIVE has no
     * case in onDrawFrame, so from then on the frames are counted by the stuck-frame branch.
     */
    private static final int SCENE_FAILED = 4;
    /**
     * LOAD_SCENE is entered through restartLoad. onDrawFrame fails the load once more than 90000
     * ms have passed since startTime.
     */
    private static final int LOAD_SCENE = 5;
    /**
     * RESTART_LOAD uses loadStep as a frame counter before it calls restartLoad.
     */
    private static final int RESTART_LOAD = 6;
    /**
     * RELOAD_TEXTURES rebuilds GL textures over several frames. loadStep drives the fixed phases,
     * loadIndex then refreshes one element per frame, and the state ends in startScene.
     */
    private static final int RELOAD_TEXTURES = 7;

    /** DIY guide sprite stages */
    private static final int STAGE_INIT = 0;
    /**
     * The guide sprite stages work as follows. In INIT the sprite plays and touches are ignored.
     * SHOWED is reached at the last sub-frame, and the sprite is no longer drawn. HIDED starts
     * after a touch-down; the sprite is drawn again until a touch-up turns diyActive off.
     */
    private static final int STAGE_SHOWED = 1;
    private static final int STAGE_HIDED = 2;

    /** Loading scene */
    int scapeMode;
    /**
     * Holds the root bean parsed by loadSceneData. prepareScene destroys the previous root bean
     * before replacing it, and every loading step reads its arrays from scene.rootBean.
     */
    SceneState scene;
    boolean editMode;
    /**
     * The thread started by restartLoad. RESTART_LOAD waits many more frames before reloading
     * while it is non-null, and onRelease waits for it before tearing down.
     */
    Thread loadThread;
    /**
     * Shared by three states: the LOAD_ELEMENTS sub-step (0 to 4, then finish), the RESTART_LOAD
     * frame count and the RELOAD_TEXTURES phase. Each state therefore needs it at 0 on entry;
     * prepareScene and the GO_SCENE frame reset it.
     */
    int loadStep;
    /**
     * Position inside the current loading step's bean array, reset to 0 whenever loadStep
     * advances. RELOAD_TEXTURES reuses it as the index of the next element whose surface is
     * refreshed.
     */
    int loadIndex;
    /**
     * Elements built in loading step 0. A type 9504 SpriteGroup created in step 1 receives them as
     * children, and the list is dropped when loading finishes.
     */
    ArrayList<Element> containerList;

    /** Sdcard mount status */
    boolean sdCardMounted;

    /** User interaction */
    FlashSprite spriteView;
    /**
     * Overlay drawn after the elements, in place of the panel when both are flagged. onKeyUp's
     * back press closes it before the panel.
     */
    private Element dialogElement;
    /**
     * Overlay that gets the first chance at every touch while appShown. A touch-up it does not
     * consume closes it.
     */
    private QuickSettingsView appElement = null;
    private boolean appShown = false;
    private boolean dialogShown;
    /**
     * Overlay that swallows every touch while panelShown and no app overlay is up.
     * releasePanelElement only hides it; it is reset only in onRelease.
     */
    private PopAppView panelElement;
    private boolean panelShown;
    /**
     * Whether the guide sprite is in use at all. prepareScene clears it for non-edit scenes,
     * enableDiy clears it, and onSleep2 recomputes it from the stored stage.
     */
    boolean diyEnabled;
    /**
     * Whether the guide sprite is being shown now. onTouchEvent refuses every touch while this is
     * set and the stage is still STAGE_INIT.
     */
    boolean diyActive;
    /**
     * Current guide stage. onShow sets it back to STAGE_INIT, drawScene advances it to
     * STAGE_SHOWED, and onTouchEvent moves it to STAGE_HIDED.
     */
    private byte diyStage = STAGE_INIT;
    /**
     * Set in onShow when the stored slot value for the current scene is 0 or less. It stops onShow
     * from activating the guide and onSleep2 from advancing its stage.
     */
    private boolean diyDisabled;

    /** State machine */
    byte state;
    /**
     * Counts frames spent in a state that onDrawFrame has no case for. restartWith and onSleep2
     * reset it, and so does the branch itself once the count passes 50.
     */
    private int stuckCount;
    /**
     * Set by onRelease to stop onUpdate and onDrawFrame; restartWith clears it again.
     */
    private boolean destroyed;
    /**
     * Start of the LOAD_SCENE timeout. A value of 0 means not started, so the first LOAD_SCENE
     * frame stamps it.
     */
    long startTime;
    /**
     * Scene to load on the next GO_SCENE frame. A value of -1, or any value not above 0, makes
     * that frame fail instead of reloading.
     */
    int pendingSceneId = -1;

    /** Static view transition */
    private boolean needStaticView;
    /**
     * Saved screen capture drawn full-screen as a cover while loading. It is released when
     * LOAD_ELEMENTS finishes.
     */
    private TextureSprite staticViewSprite;
    private float staticViewAlpha;

    /** Input handling */
    private PasscodeMatcher keyHandler;
    /**
     * Set by a field initializer, which runs before the constructor body, so the initialize call
     * from the constructor can hand it to the passcode matcher.
     */
    UnlockCallback keyListener = new ReloadCallback(this);
    private long touchStartTime;
    private long touchEndTime;
    private float touchDistance;

    /** Resource loading */
    private DefaultResourceListener loadLock = null;

    /** Element collections */
    List<Element> elements = null;
    List<Element> runtimeElements = null;
    /**
     * First type 9008 element found when loading finishes; onShow calls refreshBattery on it.
     */
    private WeatherElement weatherElement = null;
    long stateStartTime;
    /**
     * File names gathered by collectElementName in loading step 2. The DIY list built in step 4
     * excludes them, and the list is cleared when loading finishes.
     */
    private List<String> elementNames;
    /**
     * Per-touch flag. onTouchEvent sets it when an unfocused type 9504 group handles the touch. If
     * no later element stops dispatch, the group's focus is toggled after the loop.
     */
    private boolean pendingSwitch;
    /**
     * Asset folder and file of the guide sprite that loading step 3 creates.
     */
    private static final String DIY_SPRITE_PATH = "LOC_SPRITE/";
    private static final String DIY_SPRITE_FILE = "jc_jiesuoqidong.bin";

    /** 构造方法 */
    public SceneMode() {
        touchStartTime = 0;
        touchEndTime = 0;
        touchDistance = 0.0f;
        stateStartTime = System.currentTimeMillis();
        elementNames = new ArrayList<String>();
        pendingSwitch = false;
        // Runs before the passcode flag is read. It relies on the keyListener and actionReceiver
        // field initializers having already run.
        initialize();
        final LockSettings lockSettings = new LockSettings(
                AppConfig.context);
        // Initial passcode flag. onShow reads it again each time the lock is shown, and onKeyUp
        // feeds keys to the matcher only while it is true.
        this.keyEnabled = PrefsUtil
                .isPasscodeEnabled(AppConfig.context);
        lockSettings.release();
    }

    /**
     * broadcast receiver to remove element
     */
    BroadcastReceiver actionReceiver = new SpriteReceiver(this);

    private long initTime = System.currentTimeMillis();

    /**
     * Key handler enabled
     */
    private boolean keyEnabled;

    /**
     * @param fileName
     * @param type
     * @return element object
     */
    public static Element createElement(String fileName, int type) {
        // Maps a numeric element type from the scene script to an element class. Every case passes
        // AppConfig.sceneId and sets the file name, and some also set a touch type that
        // onTouchEvent and onRestoreState branch on. An unknown type leaves element null, which
        // addElement ignores.
        Element element = null;
        switch (type) {
            case 1000:
                element = new DecorationElement(
                        AppConfig.sceneId);
                element.setFileName(fileName);
                break;

            case 1500:
                element = new StaticScene(
                        AppConfig.sceneId);
                element.setFileName(fileName);
                break;
            case 1501:
                element = new ForegroundElement(
                        AppConfig.sceneId);
                element.setFileName(fileName);
                break;
            case 2002:
                // The two remind-box codes differ in the byte given to the constructor and in the
                // touch type: 6 here, 5 below. onTouchEvent can stop dispatch only for touch types
                // 0 to 3, so a touch consumed by either box still reaches the elements under it.
                element = new PhoneAndSmsRemindBox(
                        AppConfig.sceneId, (byte) 1);
                element.setFileName(fileName);
                element.setTouchType((byte) 6);
                break;
            case 2003:
                element = new PhoneAndSmsRemindBox(
                        AppConfig.sceneId, (byte) 0);
                element.setFileName(fileName);
                element.setTouchType((byte) 5);
                break;
            case 2005:
                element = new LampObject(
                        AppConfig.sceneId);
                element.setFileName(fileName);
                break;
            case 2006:
                element = new CameraScene(
                        AppConfig.sceneId);
                element.setFileName(fileName);
                // Touch type 2 puts this element in onTouchEvent's type 1-or-2 branch, where its
                // object type decides whether dispatch stops there.
                element.setTouchType((byte) 2);
                break;
            case 3001:
                element = new PlantElement(fileName,
                        AppConfig.sceneId);
                element.setFileName(fileName);
                break;
            // Codes 9003 and 9004 both build a WeatherScene.
            case 9003:
                element = new WeatherScene(
                        AppConfig.sceneId);
                element.setFileName(fileName);
                break;
            case 9004:
                element = new WeatherScene(
                        AppConfig.sceneId);
                element.setFileName(fileName);
                break;
            case 9012:
                element = new BubbleContainer(
                        AppConfig.sceneId);
                element.setFileName(fileName);
                break;
            case 9014:
                element = new WeatherWidget(
                        AppConfig.sceneId);
                element.setFileName(fileName);
                break;
            case 9018:
                element = new DiyV3Widget(
                        AppConfig.sceneId);
                element.setFileName(fileName);
                break;
            case 9019:
                element = new BubbleDockLayer(
                        AppConfig.sceneId);
                element.setFileName(fileName);
                break;
            case 9020:
                element = new WeatherWidget2(
                        AppConfig.sceneId);
                element.setFileName(fileName);
                break;

            case 9021:
                element = new BatteryWidget(
                        AppConfig.sceneId);
                element.setFileName(fileName);
                break;
            case 9022:
                element = new QuartzClock(
                        AppConfig.sceneId);
                element.setFileName(fileName);
                break;
            case 9023:
                element = new TimeDateWidget(
                        AppConfig.sceneId);
                element.setFileName(fileName);
                break;
            case 9024:
                element = new EffectElement(
                        AppConfig.sceneId);
                element.setFileName(fileName);
                break;
            case 9500:
                element = new MusicWidget(
                        AppConfig.sceneId);
                element.setFileName(fileName);
                // Touch type 4 matches no case in onTouchEvent or onRestoreState, so a touch this
                // widget consumes does not stop dispatch.
                element.setTouchType((byte) 4);
                break;
            case 9501:
                element = new DiyElement(
                        AppConfig.sceneId);
                element.setFileName(fileName);
                break;
            case 9502:
                element = new ClockWidget(
                        AppConfig.sceneId);
                element.setFileName(fileName);
                break;
            case 9503:
                element = new RemindObject(
                        AppConfig.sceneId);
                element.setFileName(fileName);
                break;
            case 9504:
                element = new SpriteGroup(
                        AppConfig.sceneId);
                element.setFileName(fileName);
                break;
            case 9505:
                element = new BatteryWidget2(
                        AppConfig.sceneId);
                element.setFileName(fileName);
                break;
            case 9507:
                element = new WeatherDateWidget(
                        AppConfig.sceneId);
                element.setFileName(fileName);
                break;
            case 9508:
                element = new SlideObject(
                        AppConfig.sceneId);
                element.setFileName(fileName);
                break;
            case 9509:
                element = new TransitionScene(
                        AppConfig.sceneId);
                element.setFileName(fileName);
                break;
            case 9510:
                element = new LampObject2(
                        AppConfig.sceneId);
                element.setFileName(fileName);
                break;
            // All nine codes from 10001 to 10009 map to SpriteObject. collectElementName treats
            // the same range as one group.
            case 10001:
            case 10002:
            case 10003:
            case 10004:
            case 10005:
            case 10006:
            case 10007:
            case 10008:
            case 10009:
                element = new SpriteObject(
                        AppConfig.sceneId);
                element.setFileName(fileName);
                break;
            default:
        }
        // Null for any unmatched type.
        return element;
    }

    /**
     * Builds the DIY element chosen by mode. Mode 0 gives a DiyElementList over the root bean
     * minus the names gathered in loading step 2. Mode 1 gives a DiySceneSelector around the first
     * type 9501 element, which may be null. Any other mode gives null. A built element is added,
     * prepared with the given GL handle and released, then loading step 4 hands it to
     * attachToRemind.
     */
    Element createDiyElement(GL10 gl10, int scapeId, int mode) {
        Element element = null;
        switch (mode) {
            case 0:
                // Mode 0 returns null when there is no scene, no root bean or no full element
                // list, and step 4 then passes that null to attachToRemind.
                if (scene == null || scene.rootBean == null
                        || scene.rootBean.getAllElementList() == null) {
                    return element;
                }
                // elementNames is still filled at this point; it is cleared only when loading
                // finishes.
                element = new DiyElementList(scapeId,
                        scene.rootBean);
                ((DiyElementList) element).removeElements(elementNames);
                break;
            case 1:
                element = new DiySceneSelector(scapeId,
                        findElementByType(9501),
                        scene.rootBean);
                break;
            default:
                break;
        }
        if (element != null) {
            // Every DIY element uses this fixed file name, whatever the mode.
            element.setFileName("testDiyDown");
            // addElement comes first so that initElement wires the listeners and visibility before
            // onGlPrepare loads resources. release then follows prepare, the same add, prepare,
            // release order most loaders in this class use.
            this.addElement(element);
            element.onGlPrepare(gl10);
            element.release();
        }
        return element;
    }

    /**
     * Resets an ActionTipsItem in state 10001 back to state 0. It does so only when the touch was
     * cancelled, is a touch-up, or hasPending is true, and any other element is left alone.
     * onTouchEvent passes true for an element that did not consume the touch, so such a tip is
     * reset on every event. It passes false for elements beneath the consumer on a touch-down,
     * where the reset happens only if that down was cancelled.
     */
    private static void resetIfTouched(Element element, final TouchEvent touchEvent,
                                       boolean hasPending) {
        if (!touchEvent.isCanceled() && !touchEvent.isUp() && !hasPending)
            return;
        if (!(element instanceof ActionTipsItem))
            return;
        ActionTipsItem actionTipsItem = (ActionTipsItem) element;
        if (actionTipsItem.getState() == 10001) {
            actionTipsItem.setState(0);
        }
        return;
    }

    /** Attaches the element to the DIY container, creating the container when missing. */
    void attachToRemind(Element element, String finder) {
        // Uses the first type 9018 element. If there is none, a new DiyV3Widget is built around
        // element under the file name finder and prepared with a null GL handle; nothing is built
        // when element is null. An existing widget of that class is rebound even to a null
        // element. A type 9018 element of another class is left untouched.
        final Element foundElement = findElementByType(9018);
        if (foundElement == null) {
            if (element != null) {
                final DiyV3Widget diyV3Container = new DiyV3Widget(
                        AppConfig.sceneId);
                diyV3Container.bindTarget(element);
                diyV3Container.setFileName(finder);
                addElement(diyV3Container);
                diyV3Container.onGlPrepare((GL10) null);
                diyV3Container.release();
            }
        } else if (foundElement instanceof DiyV3Widget) {
            ((DiyV3Widget) foundElement).bindTarget(element);
        }
    }

    /**
     * Forces an element visible when isNotEditShow is true or its object type is one of the nine
     * listed codes; otherwise the visible argument decides. initElement passes false, so a newly
     * added type 9014 widget without isNotEditShow starts hidden, while a type 9002 unlock object
     * stays visible. refreshElements passes the element's own not-hidden state.
     */
    private static void markVisibility(Element element, boolean visible) {
        element.setVisible(element.isNotEditShow()
                || element.getObjType() == 9002
                || element.getObjType() == 9005
                || element.getObjType() == 9006
                || element.getObjType() == 9009
                || element.getObjType() == 100
                || element.getObjType() == 9600
                || element.getObjType() == 9508
                || element.getObjType() == 9013
                || element.getObjType() == 9017 ? true : visible);
    }

    /**
     * Shows the message through openPendingApp and then, even if that throws, clears
     * pendingSceneId and sets GO_SCENE. With no pending id, the next frame clears every element
     * and moves to SCENE_FAILED, so each caller ends the current scene.
     */
    private void showToast(String message) {
        try {
            LockViewController.openPendingApp(message);
        } catch (Exception e) {
        } finally {
            pendingSceneId = -1;
            state = GO_SCENE;
        }
    }

    /**
     * Sort by order
     */
    public static void sortByOrder(List<Element> el) {
        // In-place exchange sort on getLayer, ascending. Lower layers come first, so drawScene
        // draws them first and the reverse touch loop reaches them last; unlock objects at layer
        // 9888005 end up on top. The swaps are not stable: layers [5a, 3, 5b, 1] become [1, 3, 5b,
        // 5a]. A null entry throws, and the swallowed exception leaves the list partly sorted.
        try {
            if (el != null && el.size() != 0) {
                for (int i = 0; i < el.size() - 1; i++) {
                    for (int j = i + 1; j < el.size(); j++) {
                        Element tempElement = el.get(j);
                        if (tempElement.getLayer() < el
                                .get(i).getLayer()) {
                            el.set(j, el.get(i));
                            el.set(i, tempElement);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    void loadElements(GL10 gl10) {
        // Builds the scene and weather layers in the order getSceneElementBeans returns them:
        // foreground, background, weather foreground, weather background. The final draw order
        // comes later from sortElements, not from this order.
        List<ElementBean> elBeans = getSceneElementBeans();
        // load and initialize background and other lock screen elements
        for (int eleSize = 0; eleSize < elBeans.size(); eleSize++) {
            ElementBean eb = elBeans.get(eleSize);
            Element element = createElement(eb.getFileName(),
                    eb.getType());
            // addElement ignores a null returned for an unknown type, and the null check below
            // skips preparing it.
            addElement(element);
            if (element != null) {
                element.onGlPrepare(gl10);
                element.release();
            }

        }
    }

    /**
     * Returns the first element whose object type and index both match, or null when the list is
     * missing, nothing matches or the scan throws. The link callbacks use it to turn an
     * objType/objId pair into an element; for elements from loading step 2 the index is their copy
     * number.
     */
    private Element findElementAt(int type, int index) {
        Element element = null;
        if (elements == null) {
            return null;
        }
        try {
            for (int i = 0; i < this.elements
                    .size(); i++) {
                element = this.elements.get(i);
                if (element != null && element.getObjType() == type
                        && element.getIndex() == index) {
                    return element;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    private static ElementBean createElementBean(String fileName, int type) {
        // Wraps a file name and type into a bean so the scene and weather layers can pass through
        // createElement like script entries.
        ElementBean eBean = new ElementBean();
        eBean.setFileName(fileName);
        eBean.setType(type);
        return eBean;
    }

    /**
     * Same in-place exchange sort as sortByOrder, keyed on getIndex instead. findFreeIndex needs
     * the indices in ascending order to spot the first gap.
     */
    private static void sortByIndex(List<Element> el) {
        try {

            if (el != null && el.size() != 0) {
                for (int i = 0; i < el.size() - 1; i++) {
                    for (int j = i + 1; j < el.size(); j++) {
                        Element tempElement = el.get(j);
                        if (tempElement.getIndex() < el
                                .get(i).getIndex()) {
                            el.set(j, el.get(i));
                            el.set(i, tempElement);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    void loadSceneFromFile(GL10 gl10) {
        try {
            // The newer unlock script takes priority. The older unlock file name is consulted only
            // when this one is empty.
            String unlockFileName = scene.rootBean.getNewUnLockFileName();
            try {
                if (!TextUtils.isEmpty(unlockFileName)) {
                    DataInputStream dis = SceneLoader.loadScript(
                            AppConfig.context, unlockFileName);
                    String inData = dis

                            .readUTF();
                    // The newer script is accepted only when it contains both bean and mode after
                    // its first character and is shorter than 96 characters. For example,
                    // {"bean":"u1","mode":1}, 22 characters, qualifies and builds an UnlockFrame.
                    // Longer or non-matching text adds no unlock object.
                    if (inData.indexOf("bean") > 0 && inData.indexOf("mode") > 0
                            && inData.length() < 96) {
                        Gson gson = new Gson();
                        UnLockRootBean root = gson.fromJson(
                                inData, UnLockRootBean.class);
                        // Modes 0 to 5 choose the unlock class. Each branch registers this view as
                        // the object's ToggleCallback and gives it object type 9002 and layer
                        // 9888005, so sorting puts it last and the finishing load step finds it as
                        // unlockPanel. Modes 1 and 2 also register this view as frame link
                        // listener.
                        if (root.getMode() == 0) {
                            BaseSlideObject slidLineObject = new UnlockObject3(
                                    AppConfig.sceneId);
                            slidLineObject.setFileName(root.getBean());
                            this.addElement(slidLineObject);
                            slidLineObject.onGlPrepare(gl10);
                            slidLineObject.setSlideListener((ToggleCallback) this);
                            slidLineObject
                                    .setObjType(9002);
                            slidLineObject.setDefaultAnchor();
                            slidLineObject.setLayer(9888005);
                            slidLineObject.release();
                        } else if (root.getMode() == 1) {
                            UnlockFrame slidLineObject = new UnlockFrame(
                                    root.getBean(), AppConfig.sceneId);
                            slidLineObject.setSlideListener((ToggleCallback) this);
                            slidLineObject.setListener((FrameLinkListener) this);
                            slidLineObject
                                    .setObjType(9002);
                            slidLineObject.setLayer(9888005);
                            this.addElement(slidLineObject);
                            slidLineObject.onGlPrepare(gl10);
                            slidLineObject.release();
                        } else if (root.getMode() == 2) {
                            UnlockScape slidLineObject = new UnlockScape(
                                    root.getBean(), AppConfig.sceneId);
                            slidLineObject.setSlideListener((ToggleCallback) this);
                            slidLineObject.setListener((FrameLinkListener) this);
                            slidLineObject
                                    .setObjType(9002);
                            slidLineObject.setLayer(9888005);
                            this.addElement(slidLineObject);
                            slidLineObject.onGlPrepare(gl10);
                            slidLineObject.release();
                        } else if (root.getMode() == 3) {
                            UnlockElementObject slidLineObject = new UnlockElementObject(
                                    root.getBean(), AppConfig.sceneId);
                            slidLineObject.setSlideListener((ToggleCallback) this);
                            slidLineObject
                                    .setObjType(9002);
                            slidLineObject.setLayer(9888005);
                            this.addElement(slidLineObject);
                            slidLineObject.onGlPrepare(gl10);
                            slidLineObject.release();
                        } else if (root.getMode() == 4) {
                            UnlockObject2 slidLineObject = new UnlockObject2(
                                    root.getBean(), AppConfig.sceneId);
                            slidLineObject.setSlideListener((ToggleCallback) this);
                            slidLineObject
                                    .setObjType(9002);
                            slidLineObject.setLayer(9888005);
                            this.addElement(slidLineObject);
                            slidLineObject.onGlPrepare(gl10);
                        } else if (root.getMode() == 5) {
                            PasswordLockView slidLineObject = new PasswordLockView(
                                    root.getBean(), AppConfig.sceneId);
                            slidLineObject.setSlideListener((ToggleCallback) this);
                            slidLineObject
                                    .setObjType(9002);
                            slidLineObject.setLayer(9888005);
                            this.addElement(slidLineObject);
                            slidLineObject.onGlPrepare(gl10);
                        }
                    }
                    dis.close();

                } else {
                    // Older scripts follow a separate path. JSON without position, movestartAction
                    // or topdown, and with bean after its first character, is parsed like the
                    // newer script, with modes 0 to 4. Any other text is treated as a full slide
                    // script: the file itself goes to UnlockObject3 when it mentions comversion,
                    // otherwise to UnlockObject.
                    unlockFileName = scene.rootBean.getUnlockFileName();
                    if (!TextUtils.isEmpty(unlockFileName)) {
                        DataInputStream dis = SceneLoader.loadScript(
                                AppConfig.context, unlockFileName);
                        String inData = dis.readUTF();
                        if (inData != null) {
                            if (inData.indexOf("position") < 0
                                    && inData.indexOf("movestartAction") < 0
                                    && inData.indexOf("topdown") < 0
                                    && inData.indexOf("bean") > 0) {

                                Gson gson = new Gson();
                                UnLockRootBean root = gson.fromJson(
                                        inData, UnLockRootBean.class);
                                if (root.getMode() == 0) {
                                    BaseSlideObject slidLineObject = new UnlockObject3(
                                            AppConfig.sceneId);
                                    slidLineObject.setFileName(root.getBean());
                                    slidLineObject.setSlideListener((ToggleCallback) this);
                                    slidLineObject
                                            .setObjType(9002);
                                    slidLineObject.setLayer(9888005);
                                    this.addElement(slidLineObject);
                                    slidLineObject.onGlPrepare(gl10);
                                    slidLineObject.release();
                                } else if (root.getMode() == 1) {
                                    UnlockFrame slidLineObject = new UnlockFrame(
                                            root.getBean(), AppConfig.sceneId);
                                    slidLineObject.setSlideListener((ToggleCallback) this);
                                    slidLineObject
                                            .setListener((FrameLinkListener) this);
                                    slidLineObject
                                            .setObjType(9002);
                                    slidLineObject.setLayer(9888005);
                                    this.addElement(slidLineObject);
                                    slidLineObject.onGlPrepare(gl10);
                                    slidLineObject.release();
                                } else if (root.getMode() == 2) {
                                    UnlockScape slidLineObject = new UnlockScape(
                                            root.getBean(), AppConfig.sceneId);
                                    slidLineObject.setSlideListener((ToggleCallback) this);
                                    slidLineObject
                                            .setListener((FrameLinkListener) this);
                                    slidLineObject
                                            .setObjType(9002);
                                    slidLineObject.setLayer(9888005);
                                    this.addElement(slidLineObject);
                                    slidLineObject.onGlPrepare(gl10);
                                    slidLineObject.release();
                                } else if (root.getMode() == 3) {
                                    UnlockElementObject slidLineObject = new UnlockElementObject(
                                            root.getBean(), AppConfig.sceneId);
                                    slidLineObject.setSlideListener((ToggleCallback) this);
                                    slidLineObject
                                            .setObjType(9002);
                                    slidLineObject.setLayer(9888005);
                                    this.addElement(slidLineObject);
                                    slidLineObject.onGlPrepare(gl10);
                                    slidLineObject.release();
                                } else if (root.getMode() == 4) {
                                    UnlockObject2 slidLineObject = new UnlockObject2(
                                            root.getBean(), AppConfig.sceneId);
                                    slidLineObject.setSlideListener((ToggleCallback) this);
                                    slidLineObject
                                            .setObjType(9002);
                                    slidLineObject.setLayer(9888005);
                                    this.addElement(slidLineObject);
                                    slidLineObject.onGlPrepare(gl10);
                                }

                            } else {
                                // Type 9002 and the top layer are set here as well, so unlockPanel
                                // is found on this path too.
                                BaseSlideObject b = null;
                                if (inData.indexOf("comversion") > 0) {
                                    b = new UnlockObject3(
                                            AppConfig.sceneId);
                                } else {
                                    b = new UnlockObject(
                                            AppConfig.sceneId);
                                }

                                b.setFileName(unlockFileName);
                                b.setSlideListener((ToggleCallback) this);
                                b
                                        .setObjType(9002);
                                b.setLayer(9888005);
                                this.addElement(b);
                                b.onGlPrepare(gl10);
                                b.release();
                            }
                        }
                        dis.close();
                    }
                }

            } catch (SceneFallbackException e) {
                Logger.logException(e);
                e.printStackTrace();
                onError(LoadError.filenotfound, null);
            } catch (ImageNotFoundException e) {
                e.printStackTrace();
                Logger.logException(e);
                onError(LoadError.sdcardisnotready, null);
            } catch (IOException e) {
                e.printStackTrace();
                Logger.logException(e);
                onError(LoadError.unkownerror, null);
            }
        } catch (Exception e) {
            Logger.logException(e);
            onError(LoadError.unkownerror, null);
            e.printStackTrace();
        }
    }

    /**
     * Draws the list in order during loading, without the overlays, guide sprite or capture that
     * drawScene adds. An exception in one element is swallowed so the others still draw; a null
     * list only causes a logged exception.
     */
    private void drawElements(GL10 gl10, SpriteRenderer drawer) {
        try {
            for (short i = 0; i < this.elements.size(); i++) {
                Element element = this.elements.get(i);
                if (element != null) {
                    try {
                        element.onGlDraw(gl10, drawer);
                    } catch (Exception e) {
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the saved capture for scapeId as a full-opacity cover sprite, replacing the previous
     * sprite only when decoding yields a bitmap. needStaticView is set when the file is missing or
     * not recent, so the next running frame captures a fresh one.
     */
    private void loadStaticView(int scapeId) {
        final File staticView = ScreenCapture.getStaticViewFile(scapeId);
        if (staticView.exists()) {
            needStaticView = !ScreenCapture.isRecent(staticView);
            try {
                final DataInputStream dis = new DataInputStream(
                        new FileInputStream(staticView));
                final Bitmap image = BitmapFactory
                        .decodeStream(dis);
                dis.close();
                if (image != null) {
                    if (staticViewSprite != null) {
                        staticViewSprite.release();
                        staticViewSprite = null;
                    }
                    staticViewSprite = new TextureSprite(
                            "CREATE_STATIC_VIEW_PIC_" + scapeId);
                    staticViewSprite.setBitmap(image);
                    staticViewAlpha = 1.0f;
                }
            } catch (Exception e) {

                e.printStackTrace();

            }
        } else {
            needStaticView = true;
        }
    }

    /**
     * Paints the running scene. It draws the element list in layer order, then the app overlay,
     * then the dialog or, when no dialog is shown, the panel, and finally the guide sprite.
     */
    private void drawScene(GL10 gl10, SpriteRenderer drawer) {
        drawer.resetTranslation();
        try {
            // A null list appears after onRelease. The controller is then asked to reset and show
            // the default lock instead of drawing anything.
            if (elements == null) {
                AppConfig.intentSender.resetLockScreen();
                AppConfig.intentSender.showDefaultLock(); // the elements may be null. reload it!
                return;
            }
            for (short i = 0; i < this.elements.size(); i++) {
                Element element = this.elements
                        .get(i);
                if (element != null) {
                    try {
                        element.onGlDraw(gl10, drawer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
            e.printStackTrace();
        }

        try {
            if (appShown && appElement != null) {
                appElement.onGlDraw(gl10, drawer);
            }
            if (dialogShown && dialogElement != null) {
                dialogElement.onGlDraw(gl10, drawer);
            } else if (panelShown && panelElement != null) {
                panelElement.onGlDraw(gl10, drawer);
            }
            // only decorated if diy is enabled
            if (diyActive && spriteView != null
                    && (diyStage == STAGE_INIT || diyStage == STAGE_HIDED)) {
                spriteView.draw(gl10, drawer);
                spriteView.advance();
                if (spriteView.isLastSubFrame()) {
                    if (diyStage == STAGE_INIT) {
                        diyStage = STAGE_SHOWED;
                        spriteView.gotoFrameById(1);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Initialize new element
     */
    final void initElement(Element element) {
        // Prepares an element before it is stored. Edit mode goes off, visibility goes through
        // markVisibility with false, and this view becomes error, action-link, event and state
        // listener. The tracker becomes the result callback and scapeMode the draw order.
        // Exceptions are swallowed, so a partly wired element can still be added.
        try {
            if (element != null) {
                element.setEdit(false);
                markVisibility(element, false);
                element.setFileListener((ErrorListener) this);
                element.onAttach();
                element.setResultCallback(LockTracker.getInstance());
                element.setActionHandler((ActionLinkResolver) this);
                element.setDrawOrder(scapeMode);
                element.setActionListener((EventListener) this);
                element.setBundleListener((StateListener) this);
            }

        } catch (Exception e) {

        }

    }

    /**
     * Used to collect element names
     */
    final void collectElementName(Element element) {
        // Records the names the DIY list must exclude. A non-replacement DecorationElement is
        // recorded unless it is touchable, loaded and not hidden, and replacement decorations are
        // never recorded. Any other element passing those three tests is recorded only for types
        // 10001 to 10009, while one failing a test is always recorded. For example, a visible,
        // loaded, touchable type 9502 clock is skipped, but a hidden one is recorded.
        if (element instanceof DecorationElement) {
            if (!((DecorationElement) element).isReplacement()) {
                if (!(element.isCanTouch()
                        && element.isLoaded() && !element.isHidden())) {
                    elementNames.add(element.getFileName());
                }
            }
        } else {
            if (element.isCanTouch()
                    && element.isLoaded() && !element.isHidden()) {
                switch (element.getObjType()) {
                    case 10001:
                    case 10002:
                    case 10003:
                    case 10004:
                    case 10005:
                    case 10006:
                    case 10007:
                    case 10008:
                    case 10009:
                        elementNames.add(element.getFileName());
                        break;
                }
            } else {
                elementNames.add(element.getFileName());
            }
        }
    }

    /**
     * Lightweight scene index reader
     */
    protected static int readSceneIndex() {
        // Reads the first line of scene.txt in the data folder that __saveCurrentScene writes.
        // readLine drops the CR LF ending, so a file holding 7 followed by CR LF yields 7. A
        // missing file, an empty file or a non-numeric line gives -1.
        int result = -1;
        try {
            final BufferedReader reader;
            String index;
            final File scene;
            final File dir = AppUtils
                    .ensureDir("/DockLock_Full/Data/");
            scene = new File(dir, "scene.txt");

            if (scene.exists()) {
                final InputStreamReader inputStreamReader = new InputStreamReader(
                        new FileInputStream(scene),
                        "UTF-8");
                reader = new BufferedReader(inputStreamReader);
                index = reader.readLine();
                inputStreamReader.close();
                reader.close();
                if (index != null) {
                    result = Integer.parseInt(index);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** Scanner */
    public static void openQrScanner() {
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is not
        // an Activity. Any failure to start the scanner is ignored.
        try {
            AppConfig.context.startActivity(new Intent(
                    AppConfig.context, CaptureActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
        }
    }

    /**
     * Creates the help scene on first use or reuses it, prepares it with a null GL handle and
     * moves it from state 0 to state 4. It goes through initElement only, not addElement, so it
     * stays outside the list and onUpdate, onDrawFrame and onTouchEvent handle it separately.
     */
    final void showScapeTest() {
        String fileName = "testChangeScape";
        try {
            if (clockScene == null) {
                clockScene = new HelpScene(AppConfig.sceneId);
            }
            clockScene.setFileName(fileName);
            initElement(clockScene);
            clockScene.onGlPrepare((GL10) null);
            clockScene.release();
            if (clockScene != null) {
                clockScene.setSelecting(false);
                if (clockScene.getState() == 0) {
                    clockScene.setState(4);
                }
            }
        } catch (Exception e) {

        }
    }

    private void initialize() {
        // The matcher is given the key sequence volume-up, back. onKeyUp feeds it only while the
        // scene runs and the passcode preference is on.
        keyHandler = new PasscodeMatcher();
        keyHandler.setPasscode(new int[]{KeyEvent.KEYCODE_VOLUME_UP,
                KeyEvent.KEYCODE_BACK});
        keyHandler.setListener(keyListener);
        loadLock = new DefaultResourceListener();
        // Fresh lists replace any earlier ones. restartLoad calls this again after onRelease has
        // set both to null.
        elements = new ArrayList<Element>();
        runtimeElements = new ArrayList<Element>();
        // The receiver is registered for the four actions only when a context exists; onRelease
        // unregisters it.
        if (AppConfig.context != null) {
            final IntentFilter actionFilter = new IntentFilter();
            actionFilter
                    .addAction("com.brilezo.show_feedback");
            actionFilter
                    .addAction("com.brilezo.remove.spriteremeind");
            actionFilter
                    .addAction("com.brilezo.lock.qqmusic.remove");
            actionFilter
                    .addAction("com.brilezo.lock.change.scape");
            AppUtils.registerOwnReceiver(AppConfig.context, actionReceiver, actionFilter);
        }

    }

    // add element for foreground and background
    private List<ElementBean> getSceneElementBeans() {
        // Collects up to four beans from the root bean, skipping any with an empty file name. An
        // exception, for instance from a null scene, returns whatever was collected up to that
        // point.
        List<ElementBean> elBeans = new ArrayList<ElementBean>();
        try {
            ElementBean frontSb = null;
            if (!TextUtils.isEmpty(scene.rootBean.getSenceForeFileName())) {
                frontSb = createElementBean(
                        scene.rootBean.getSenceForeFileName(),
                        scene.rootBean.getSenceForeType());
                elBeans.add(frontSb);
            }

            if (!TextUtils.isEmpty(scene.rootBean.getSenceBackFileName())) {
                ElementBean backSb = createElementBean(
                        scene.rootBean.getSenceBackFileName(),
                        scene.rootBean.getSenceBackType());
                elBeans.add(backSb);
            }
            if (!TextUtils.isEmpty(scene.rootBean.getWeatherForeFileName())) {
                ElementBean weatherForesb = createElementBean(
                        scene.rootBean.getWeatherForeFileName(),
                        scene.rootBean.getWeatherForeType());
                elBeans.add(weatherForesb);
            }

            if (!TextUtils.isEmpty(scene.rootBean.getWeatherBackFileName())) {
                ElementBean weatherBacksb = createElementBean(
                        scene.rootBean.getWeatherBackFileName(),
                        scene.rootBean.getWeatherBackType());
                elBeans.add(weatherBacksb);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return elBeans;
    }

    /**
     * Resets each element before clearing the list so it can release its resources; a reset that
     * throws is skipped. runtimeElements is only cleared, so entries held only there, the loading
     * step 0 containers, are not reset here.
     */
    private void clearElements() {
        // release the element
        if (elements != null) {
            int size = elements.size();
            for (int i = 0; i < size; i++) {
                final Element element = elements
                        .get(i);
                if (element != null) {
                    try {
                        element.reset();
                    } catch (Exception e) {

                    }
                }
            }
            elements.clear();
        }

        if (runtimeElements != null) {
            runtimeElements.clear();
        }
    }

    private void startScene() {
        // Running state plus a fresh unlock timer. Called when loading finishes and when texture
        // rebuilding ends.
        state = SCENE_RUNNING; // scene is running
        AppConfig.intentSender.resetUnlockTimer();
    }

    /** Restart whole loading operation. */
    private void restartLoad() {
        // onRelease leaves both lists null, so they are rebuilt first. The resource listener is
        // installed before the loader thread starts, so the thread never sees it missing.
        // startTime set below begins the 90-second LOAD_SCENE limit.
        if (elements == null || runtimeElements == null) {
            initialize();
        }

        // release the element
        if (elements.size() > 0) {
            clearElements();
        }

        startTime = System.currentTimeMillis();
        state = LOAD_SCENE;
        SceneLoader.setResourceListener(loadLock);
        // The thread runs this package's SceneLoader, built around this view. The SceneLoader
        // whose listener was just set is the render one, a different class.
        loadThread = new Thread(new com.brilezo.lock.scene.SceneLoader(this));
        loadThread.start();
    }

    /**
     * Releases the current scene, reads the scene data again and prepares
     * the element lists for loading.
     */
    final void prepareScene() {
        // Clears pendingSceneId, destroys the old root bean and reloads the scene data; a scene is
        // accepted only when its default element list is non-empty. Acceptance sets the scene id
        // and sprite code, clears the lists and counters, copies the edit and scape modes and sets
        // the refresh time. A rejected or failing scene sets GO_SCENE with no pending id, which
        // leads to SCENE_FAILED, and shows the load-failed message.
        try {
            pendingSceneId = -1;
            if (scene != null) {
                SceneState oldScene = scene;
                if (oldScene.rootBean != null) {
                    oldScene.rootBean.onDestroy();
                }
                oldScene.rootBean = null;
            }
            scene = null;
            // Sampled here and read both by loadSceneData and by the finishing load step. That
            // step saves the scene id only if storage was mounted at this moment.
            sdCardMounted = AppUtils.isSdCardMounted();
            scene = loadSceneData();
            if (scene != null && scene.rootBean != null && scene.rootBean.getDefElementList() != null
                    && scene.rootBean.getDefElementList().getList() != null
                    && scene.rootBean.getDefElementList().getList().size() != 0) {
                AppConfig.sceneId = scene.getState();
                if (scene != null && scene.rootBean != null) {
                    AppConfig.defSpriteCode = scene.rootBean.getDefSpriteCode();
                }
                if (runtimeElements == null) {
                    runtimeElements = new ArrayList<Element>();
                } else {
                    runtimeElements.clear();
                }
                if (elements == null) {
                    elements = new ArrayList<Element>();
                } else {
                    elements.clear();
                }
                loadIndex = 0;
                loadStep = 0;
                if (containerList != null) {
                    containerList.clear();
                } else {
                    containerList = new ArrayList<Element>();
                }
                editMode = scene.rootBean.isEdit();
                scapeMode = scene.rootBean.getScapeMode();
                // Non-edit scenes never show the guide sprite, so both flags are cleared before
                // loading starts.
                if (!scene.rootBean.isEdit()) {
                    diyEnabled = false;
                    diyActive = false;
                }
                int refreshTime = scene.rootBean.getRefreshTime();
                if (ScreenController.getInstance() != null) {
                    // A non-positive refresh time falls back to 40. A bean giving 0 or -5 sets 40,
                    // and one giving 25 sets 25.
                    ScreenController.setRefreshTime(refreshTime > 0 ? refreshTime : 40L);
                }
                // Scape mode 0 gets a weather element built from the stored weather summary. It is
                // prepared only when it ends up with a file name, either from the bean or from its
                // constructor.
                if (scene.rootBean.getScapeMode() == 0) {
                    WeatherStore weatherStore = new WeatherStore(AppConfig.context);
                    WeatherElement weather = new WeatherElement(weatherStore.getSummary(), scene.getState());
                    addElement(weather);
                    String weatherStyleFileName = scene.rootBean.getWeatherStyleFileName();
                    if (!TextUtils.isEmpty(weatherStyleFileName)) {
                        weather.setFileName(weatherStyleFileName);
                    }
                    if (!TextUtils.isEmpty(weather.getFileName())) {
                        weather.onGlPrepare((GL10) null);
                    }
                    weather.release();
                    weatherStore.close();
                }
            } else {
                state = GO_SCENE;
                LockViewController.openPendingApp(AppConfig.context.getResources()
                        .getString(R.string.senceloadfailed));
            }
        } catch (Exception e) {
            state = GO_SCENE;
            Logger.logException(e);
            e.printStackTrace();
            try {
                LockViewController.openPendingApp(AppConfig.context.getResources()
                        .getString(R.string.senceloadfailed));
            } catch (Exception e2) {
                Logger.logException(e2);
            }
        }
    }

    /**
     * Serialize the scene data.
     */
    final SceneState loadSceneData() {
        // Prefers the scene saved in the database under the fixed keys and falls back to parsing
        // the bundled root script. When both exist, the database scene is kept, but its scape
        // mode, DIY mode and refresh time are overwritten from the root script.
        SceneState tempScene = null;
        try { // stored scene first
            new SceneObjectDao();
            SceneObjectRecord record = SceneObjectDao.queryRecordById(AppConfig.context,
                    111, 2012800001,
                    2012900001);
            if (record != null) {
                final String strBean = record.getContent();
                if (strBean != null) {
                    try {
                        final Gson gson = new Gson();
                        SenceRootBean sceneRootBean = gson.fromJson(strBean,
                                SenceRootBean.class);
                        tempScene = new SceneState();
                        tempScene.reset();
                        tempScene.rootBean = sceneRootBean;
                    } catch (Exception e) {
                        // A stored record that Gson cannot parse is discarded, and every record
                        // for the scene is deleted, so the next load falls back to the root
                        // script.
                        tempScene = null;
                        e.printStackTrace();
                        SceneObjectDao.deleteByScene(AppConfig.context, 111);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        DataInputStream dis;
        try {
            dis = AppUtils.openDataStream(
                    AppConfig.context, "Scene/SCRIPT/root.bin");
            // Without a root script, the database scene, which may be null, is returned as it is.
            if (dis == null) {
                return tempScene;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return tempScene;
        }
        try {
            // Read scene configuration
            SenceRootBean sceneRootBean = null;
            String strBean = dis.readUTF();
            Gson gson;
            if (tempScene == null) {
                gson = new Gson();
                sceneRootBean = gson.fromJson(strBean,
                        SenceRootBean.class);
                tempScene = new SceneState();
                tempScene.reset();
                tempScene.rootBean = sceneRootBean;
            }
            // Outside preview and with storage mounted, each load of scene data stores flocker
            // level 111.
            if (!AppConfig.isPreview && sdCardMounted) {
                FlockerStore mFunctionStore = new FlockerStore(
                        AppConfig.context);
                mFunctionStore.setFlockerLevel(111);
                mFunctionStore.release();
            }
            if (tempScene != null && tempScene.rootBean != null
                    && strBean != null) {
                if (sceneRootBean == null) {
                    gson = new Gson();
                    sceneRootBean = gson.fromJson(strBean,
                            SenceRootBean.class);
                }
                // these values always come from the bundled root script
                tempScene.rootBean.setScapeMode(
                        sceneRootBean.getScapeMode());
                tempScene.rootBean.setmDiyMode(
                        sceneRootBean.getmDiyMode());
                tempScene.rootBean.setRefreshTime(
                        sceneRootBean.getRefreshTime());
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            tempScene = null;
        }
        try {
            dis.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempScene;
    }

    private void releaseAppElement() {
        // Hides and resets the app overlay and drops the reference, so onUpdate, drawScene and
        // onTouchEvent skip it until a new one is set.
        appShown = false;
        if (appElement != null) {
            appElement.reset();
            appElement = null;
        }
    }

    private void releaseDialogElement() {
        // Same as for the app overlay: the dialog is hidden, reset and dropped.
        dialogShown = false;
        if (dialogElement != null) {
            dialogElement.reset();
            dialogElement = null;
        }
    }

    private void releasePanelElement() {
        // Only hides the panel. The element is kept and receives onAttached if it was showing; it
        // is reset only in onRelease.
        if (panelShown && panelElement != null) {
            panelElement.onAttached();
        }
        panelShown = false;
    }

    final void sortElements() {
        // Both lists are ordered by layer; runtimeElements matters only for the draw order set at
        // load end.
        try {
            sortByOrder(elements);
            sortByOrder(runtimeElements);
        } catch (Exception e) {
        }
    }

    /**
     * Finds the first unused index among elements of the given type whose indices fall in
     * startIndex to startIndex + width, inclusive. Example: start 0, width 5, used indices 0, 1
     * and 3 give 2. It returns -1 when no index is used, when the used ones are contiguous from
     * startIndex (0, 1, 2 gives -1), or when the scan throws.
     */
    public final int findFreeIndex(int type, int startIndex, int width) {
        int endIndex = width + startIndex;
        int id = -1;
        List<Element> usedIds = new ArrayList<Element>();
        if (elements != null) {
            try {
                for (Element element : elements) {
                    if (element != null && element.getObjType() == type) {
                        int tempIndex = element.getIndex();
                        if (tempIndex >= startIndex && tempIndex <= endIndex) {
                            usedIds.add(element);
                        }
                    }
                }
                if (usedIds.size() == 0) {
                    id = -1;
                } else {
                    sortByIndex(usedIds);
                    int i = 0;
                    for (Element element : usedIds) {
                        // Compares each sorted index with the count of used indices seen so far.
                        // With duplicates such as 0, 0, 1, the second 0 mismatches at position 1
                        // and 1 is returned.
                        if (i + startIndex != element.getIndex()) {
                            id = startIndex + i;
                            break;
                        }
                        i = i + 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                id = -1;
            }
        }
        usedIds.clear();
        return id;
    }

    public final Element findElementByType(int type) {
        // Returns the first match in list order, which after sorting is the lowest layer, or null.
        // Callers cast the result to the class they tie to that type code.
        if (elements != null) {
            try {
                for (Element element : elements) {
                    if (element != null && element.getObjType() == type) {
                        return element;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public final Element findSceneElement(int type, int index) {
        // Looks only at DecorationElement replacements of the given type, matching the replacement
        // code rather than the element index.
        try {
            if (elements != null) {
                for (Element element : elements) {
                    if (element != null && element.getObjType() == type
                            && element instanceof DecorationElement) {
                        DecorationElement sceneElement = (DecorationElement) element;
                        if (sceneElement.isReplacement()
                                && sceneElement.getReplacementCode() == index) {
                            return element;
                        }

                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns null for a null array. Otherwise it maps each linked element that exists to the text
     * its buildText produces, skipping null texts. The same element linked twice keeps only the
     * later text, since the map is keyed on the element.
     */
    @Override
    public final Map<Element, String> resolveActionMap(ActionLinkBean[] Actions) {
        Map<Element, String> map = null;
        if (Actions != null) {
            map = new HashMap<Element, String>();
            for (int i = 0; i < Actions.length; i++) {
                Element element = findElementAt(Actions[i].getObjType(),
                        Actions[i].getObjId());
                if (element != null) {
                    String specials = element.buildText(Actions[i].getActionIds(),
                            Actions[i].isRepeat());
                    if (specials != null) {
                        map.put(element, specials);
                    }
                }
            }
        }
        return map;
    }

    /**
     * Ticks the overlays and then every element through onInit, but only while the scene runs. An
     * element that throws is logged and skipped. The help scene is ticked in every state until
     * destroyed.
     */
    @Override
    public final void onUpdate() {
        try {
            if (!destroyed) {
                if (state == SCENE_RUNNING) {
                    // check and update elements
                    if (appShown && appElement != null) {
                        appElement.onInit();
                    }
                    if (dialogShown && dialogElement != null) {
                        dialogElement.onInit();
                    }
                    if (panelShown && panelElement != null) {
                        panelElement.onInit();
                    }

                    if (elements != null) {
                        for (int i = 0; i < this.elements.size(); i++) {
                            Element element = this.elements
                                    .get(i);
                            if (element != null) {
                                try {
                                    element.onInit();
                                } catch (Exception e) {
                                    Logger.logException(e);
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }
                if (clockScene != null) {
                    clockScene.onInit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("ClockScenceMode onUpdate() error:");
            Logger.logException(e);
        }
    }

    /**
     * Type 100 adds the music widget when the stored service status is 1, or is -1 and not
     * restricted; in that case -1 is saved as 1. The widget mode is 11 when the player package is
     * missing. It is 12 when the installed version is no newer than the stored code, and 0
     * otherwise: installed 50 against stored 60 gives 12, against 40 gives 0. A stored code that
     * fails to parse counts as 0.
     */
    @Override
    public final void onMessage(int type, Object obj) {
        try {
            if (type == 100) {
                final QqMusicStore mediaStore;
                int musicType = 0;
                int serviceStatus = QqMusicPrefs.getServiceStatus(AppConfig.context);
                if (1 == serviceStatus
                        || (!com.telmerex.flocker.common.AppConfig.restrictQqMusic && serviceStatus == -1)) {
                    if (serviceStatus == -1) {
                        QqMusicPrefs.setServiceStatus(AppConfig.context,
                                1);
                    }
                    mediaStore = new QqMusicStore(AppConfig.context);
                    final PackageInfo packageInfo = AppUtils
                            .getPackageInfo(AppConfig.context,
                                    mediaStore.getPageName());
                    if (packageInfo != null) {
                        int versionCode = 0;
                        try {
                            versionCode = Integer.parseInt(mediaStore.getVersionCodeText(AppConfig.context));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (packageInfo.versionCode <= versionCode) {
                            musicType = 12;
                        }
                    } else {
                        musicType = 11;
                    }
                    mediaStore.release();
                    final Element element = new QQMusicWidget(
                            AppConfig.sceneId,
                            musicType);
                    element.setFileName("testmusic.bin");
                    addElement(element);
                    element.onGlPrepare((GL10) null);
                    element.release();
                    sortElements();
                } else {
                    // When the widget is not allowed, the add request is broadcast instead of
                    // building anything here.
                    if (AppConfig.context != null) {
                        final Intent intent = new Intent();
                        intent.setAction("com.brilezo.lock.qqmusic.add");
                        AppConfig.context.sendBroadcast(intent);
                    }
                }
            } else {
                // Every other type is routed to the remind builder.
                __addRemindEle(type, obj);
            }
        } catch (Exception e) {
            Logger.logError("CLoclScenceMode addRemindElement() has error:");
            Logger.logException(e);
        }

    }

    /**
     * Adds at most one element for each request type, checking first whether an element already
     * reports that type code. 9015 needs a LampObject payload, 9016 builds the quick-settings view
     * on the lock activity, and 9600 and 9601 take the payload as a list. Each addition is
     * followed by a re-sort so the new element takes its layer position.
     */
    private void __addRemindEle(int type, Object obj) {
        if (type == 9015) {
            if (obj instanceof LampObject) {
                final Element lampRemind = this.findElementByType(type);
                if (lampRemind == null) {
                    final Element element = new LampRemind(
                            AppConfig.sceneId,
                            (LampObject) obj);
                    element.setFileName("testLampRemind");
                    addElement(element);
                    element.onGlPrepare((GL10) null);
                    element.release();
                    sortElements();

                }
            }
        } else if (type == 9016) {
            final Element lampRemind = this.findElementByType(type);
            if (lampRemind == null) {

                final Element element = new QuickSettingsView(true,
                        LockscreenActivity.getInstance());
                element.setFileName("testapp.bin");
                addElement(element);
                element.onGlPrepare((GL10) null);
                element.release();
                sortElements();

            }
        } else if (type == 9600) {
            final Element lampRemind = this.findElementByType(type);
            if (lampRemind == null) {
                final ArrayList dots = (ArrayList) obj;
                final Element element = new NotificationStack(
                        AppConfig.sceneId, dots);
                element.setFileName("testsmsphone.bin");
                addElement(element);
                element.onGlPrepare((GL10) null);
                element.release();
                sortElements();
            }

        } else if (type == 9601) {
            final Element lampRemind = this.findElementByType(type);
            if (lampRemind == null) {
                final ArrayList dots = (ArrayList) obj;
                final Element element = new NotifyListView(
                        AppConfig.sceneId, dots);
                element.setFileName("testsmsphone.bin");
                addElement(element);
                element.onGlPrepare((GL10) null);
                element.release();
                sortElements();
            }
        }
    }

    /**
     * Every error except sdcardisnotready also stores flocker level 111 and shows the
     * resource-error message. A storage problem shows the storage message instead. Both paths go
     * through showToast, which ends the current scene.
     */
    @Override
    public final void onError(LoadError extra, Element element) {
        try {
            String message = null;

            if (extra != LoadError.sdcardisnotready) {
                FlockerStore mFunctionStore = new FlockerStore(
                        AppConfig.context);
                mFunctionStore.setFlockerLevel(111);
                mFunctionStore.release();

                message = AppConfig.context
                        .getResources()
                        .getString(R.string.senceloadreserror);
                showToast(message);
            } else {
                message = AppConfig.context
                        .getResources()
                        .getString(R.string.senceloadsdcarderror);
                showToast(message);
            }

        } catch (Exception ex) {
            Logger.logError("CLoclScenceMode loadElementFail() has error:");
            Logger.logException(ex);
        }
    }

    /** Life cycle of the scene */
    public final void addElement(Element element) {
        // Appends after initElement without sorting, so callers that care about order call
        // sortElements afterwards. When the list is null, as after onRelease, the element is
        // initialized but not kept.
        if (element != null) {
            try {
                initElement(element);
                if (elements != null) {
                    this.elements.add(element);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Branches on the reporting element's touch type, and each action is gated by a stored
     * function flag. Type 1 adds the quick-settings view, 7 starts a weather animation, 10 opens
     * the QR scanner and 11 opens the app picker activity.
     */
    @Override
    public final void onRestoreState(final Element element, Bundle state) {
        if (element != null) {
            switch (element.getTouchType()) {
                case 1:
                    final FunctionStore functionStore1 = new FunctionStore(
                            AppConfig.context);
                    final boolean enable = functionStore1.isFlagFour();
                    functionStore1.release();
                    if (enable) {
                        addAppRemind();
                    }
                    break;
                case 7:
                    final FunctionStore functionStore7 = new FunctionStore(
                            AppConfig.context);
                    final boolean weather = functionStore7.isFlagSeven();
                    functionStore7.release();
                    if (weather) {
                        Element ele = null;
                        if (state != null) {
                            // An edge gesture animates the type 9020 weather widget toward the
                            // side given by right. Without one, or if that widget is missing, the
                            // type 9014 widget is activated instead.
                            boolean isRight = state.getBoolean("edge", false);
                            if (isRight) {
                                ele = this.findElementByType(9020);

                                if (ele != null) {
                                    ((WeatherWidget2) ele)
                                            .startAnimation(state.getBoolean("right",
                                                    false));
                                }
                            }
                        }

                        if (ele == null) {
                            ele = this
                                    .findElementByType(9014);
                            if (ele != null) {
                                ((WeatherWidget) ele).activate();
                            }
                        }
                    }
                    break;
                case 10:
                    final FunctionStore functionStore9 = new FunctionStore(
                            AppConfig.context);
                    final boolean qrScan = functionStore9.isFlagNine();
                    functionStore9.release();
                    if (qrScan) {
                        try {
                            openQrScanner();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 11:
                    final FunctionStore functionStore8 = new FunctionStore(
                            AppConfig.context);
                    final boolean addapp = functionStore8.isFlagEight();
                    functionStore8.release();
                    if (addapp) {
                        Intent intent = new Intent(
                                LockscreenActivity.getInstance(),
                                PopAppScreenActivity.class);
                        try {
                            LockscreenActivity.getInstance()
                                    .startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:;
            }
        }
    }

    /**
     * Rewinds every element the frame link names. The objType and objId arrays are read in
     * parallel by position.
     */
    @Override
    public final void onFrameSelected(FrameLinkBean frames) {
        if (frames != null && frames.getObjType() != null) {
            for (int j = 0; j < frames.getObjType().length; j++) {
                Element element = findElementAt(frames.getObjType()[j],
                        frames.getObjId()[j]);
                if (element != null) {
                    element.rewindAction();
                }
            }
        }
    }

    /**
     * Plays the linked action on each named element. Position -1 means frame 0; otherwise the
     * frame comes from the per-element row, so element j at position 2 uses getFrame()[j][2].
     */
    @Override
    public final void onFrameSelectedAt(FrameLinkBean frames, int position) {
        if (frames != null && frames.getObjType() != null) {
            for (int j = 0; j < frames.getObjType().length; j++) {
                Element element = findElementAt(frames.getObjType()[j],
                        frames.getObjId()[j]);
                if (element != null) {
                    if (position == -1) {
                        element.onPlayEvent(frames.getAction()[j], 0);
                    } else {
                        element.onPlayEvent(frames.getAction()[j],
                                frames.getFrame()[j][position]);
                    }
                }
            }
        }
    }

    /**
     * Draws one frame and advances the state machine once. LOAD_ELEMENTS and LOAD_SCENE return
     * early, so the help scene is drawn on top only in the other states.
     */
    @Override
    public final void onDrawFrame(GL10 gl, SpriteRenderer drawer) {
        try {
            if (!destroyed) {

                switch (state) {
                    case SCENE_RUNNING: { // running
                        this.drawScene(gl, drawer);
                        // The first running frame after a missing or stale capture saves a
                        // half-size screenshot. A stale file is deleted before the new one is
                        // written.
                        if (needStaticView) {
                            needStaticView = false;
                            final int scapeId = AppConfig.sceneId;
                            Bitmap b = ScreenCapture.captureHalfSize(
                                    AppConfig.screenWidth, AppConfig.screenHeight, gl);
                            if (b != null) {
                                File file = ScreenCapture
                                        .getStaticViewFile(scapeId);
                                if (!ScreenCapture.isRecent(file)) {
                                    file.delete();
                                }
                                ScreenCapture.saveBitmap(b, file);
                            }
                        }
                        break;
                    }
                    case GO_SCENE: {
                        this.clearElements();
                        startTime = 0;
                        // A positive pending id starts the reload countdown from loadStep 0 and
                        // shows that scene's capture as a cover; anything else fails the scene.
                        if (pendingSceneId > 0) {
                            state = RESTART_LOAD;
                            loadStep = 0;
                            this.loadStaticView(pendingSceneId);
                        } else {
                            state = SCENE_FAILED;
                        }

                        ResourcePool.flush();
                        break;
                    }
                    case LOAD_ELEMENTS: {
                        try {
                            switch (loadStep) {

                                case 0: {
                                    /** Load sub elements. */
                                    final SenceRootBean rootBean = scene.rootBean;
                                    // Step 0 is skipped when either container array is missing or
                                    // empty. Otherwise it builds one container per frame, sized by
                                    // the type array.
                                    if (rootBean.getLoadContainerType() == null
                                            || rootBean
                                            .getLoadContainerType().length == 0
                                            || rootBean
                                            .getLoadContainerFileName() == null
                                            || rootBean
                                            .getLoadContainerFileName().length == 0) {
                                        loadStep++;
                                        loadIndex = 0;
                                        break;
                                    }
                                    final int mLoadContructerSize = rootBean
                                            .getLoadContainerType().length;
                                    if (loadIndex < mLoadContructerSize) {
                                        final Element element = createElement(
                                                rootBean.getLoadContainerFileName()[loadIndex],
                                                rootBean.getLoadContainerType()[loadIndex]);
                                        initElement(element);
                                        if (element != null) {
                                            element.onGlPrepare(gl);
                                            element.release();
                                        }
                                        // A null from an unknown type is still stored; the
                                        // finishing loop over runtimeElements skips nulls.
                                        runtimeElements.add(element);
                                        containerList
                                                .add(element);
                                    }
                                    // With three containers, loadIndex 0, 1 and 2 are built on
                                    // three frames, and then step 1 begins with loadIndex 0.
                                    loadIndex++;
                                    if (loadIndex >= mLoadContructerSize) {
                                        loadStep++;
                                        loadIndex = 0;
                                    }
                                    break;
                                }

                                case 1: {
                                    /** Load new elements. */
                                    final SenceRootBean rootBean = scene.rootBean;
                                    if (rootBean.getLoadNewType() == null
                                            || rootBean.getLoadNewType().length == 0
                                            || rootBean.getLoadNewFile() == null
                                            || rootBean.getLoadNewFile().length == 0) {
                                        loadStep++;
                                        loadIndex = 0;
                                        break;
                                    }
                                    final int mLoadNewSize = rootBean.getLoadNewType().length;
                                    if (loadIndex < mLoadNewSize) {
                                        final Element element = createElement(rootBean.getLoadNewFile()[loadIndex],
                                                rootBean.getLoadNewType()[loadIndex]);
                                        // A type 9504 group receives the containers from step 0 as
                                        // children, provided there are any.
                                        if (rootBean.getLoadNewType()[loadIndex] == 9504) {
                                            if (containerList != null
                                                    && containerList.size() != 0) {
                                                ((SpriteGroup) element)
                                                        .setChildren(containerList);
                                            }
                                        }
                                        this.addElement(element);
                                        if (element != null) {
                                            element.onGlPrepare(gl);
                                            element.release();
                                        }
                                        runtimeElements.add(element);
                                    }
                                    loadIndex++;
                                    if (loadIndex >= mLoadNewSize) {
                                        loadStep++;
                                        loadIndex = 0;
                                    }
                                    break;
                                }
                                // Step 2 takes one default bean per frame and builds curUseCount
                                // copies of it. A count of 0 is treated as 1 and written back.
                                // Copies get indices 0 to count-1, and ids come from saveId only
                                // when its size equals the count. Count 3 with saveId [7, 8, 9]
                                // gives ids 7, 8 and 9, while a saveId of size 2 gives all zeros.
                                case 2: {
                                    /** Load dynamic elements. */
                                    List<ElementBean> dynamicResourceList = scene.rootBean
                                            .getDefElementList().getList();
                                    int mDynamicResourceSize = dynamicResourceList
                                            .size();
                                    if (mDynamicResourceSize > 0
                                            && loadIndex < mDynamicResourceSize) {
                                        ElementBean rootBean = dynamicResourceList
                                                .get(loadIndex);
                                        loadIndex++;
                                        int count = rootBean.getCurUseCount();
                                        if (count == 0) {
                                            count = 1;
                                        }
                                        rootBean.setCurUseCount(count);
                                        boolean hasIds = rootBean.getSaveId() != null
                                                && rootBean.getSaveId().size() == count;
                                        Element element = null;
                                        for (int i = 0; i < count; i++) {
                                            element = createElement(rootBean
                                                    .getFileName(),
                                                    rootBean.getType());

                                            this.addElement(element);
                                            if (element != null) {
                                                element.setIndex(i);
                                                element.setElementId(hasIds ? ((Integer) rootBean
                                                        .getSaveId().get(i)).intValue()
                                                        : 0);
                                                element.onGlPrepare(gl);
                                                element.release();
                                            }
                                        }

                                        // Only the last copy built from each bean is checked for
                                        // the DIY exclusion list.
                                        if (element != null) {
                                            collectElementName(element);
                                        }
                                        if (loadIndex >= mDynamicResourceSize) {
                                            loadStep++;
                                            loadIndex = 0;
                                        }

                                    } else {
                                        loadStep++;
                                        loadIndex = 0;
                                    }
                                    break;
                                }
                                // Step 3 does all its work in one frame: layers, then the unlock
                                // object, then the guide sprite.
                                case 3: {
                                    /** Load scene and weather layers, then the unlock element. */
                                    loadElements(gl);
                                    loadSceneFromFile(gl);

                                    /** DIY guide sprite */
                                    if (diyEnabled && spriteView == null) {
                                        spriteView = new FlashSprite(
                                                AppConfig.context, DIY_SPRITE_PATH,
                                                DIY_SPRITE_FILE, 0);
                                        spriteView.gotoFrameById(0);
                                        spriteView.setTranslation(240.0F * AppConfig.scaleX,
                                                740.0F * AppConfig.scaleY);
                                    }

                                    loadStep++;
                                    break;
                                }
                                case 4: {
                                    /** Load DIY module. */
                                    Element element = null;
                                    int eventType = 0;
                                    int scapeMode;
                                    int diyMode;
                                    // The DIY type depends on the modes. With diyMode 0, scape
                                    // mode 1 gives 1 (a selector) and scape modes 0 and 2 give 0
                                    // (the list); other scape modes also give diyMode, that is 0.
                                    // A non-zero diyMode is used directly, so 2 yields no element.
                                    // Non-edit scenes pass null on.
                                    if (scene.rootBean.isEdit()) {
                                        diyMode = scene.rootBean
                                                .getmDiyMode();
                                        scapeMode = scene.rootBean
                                                .getScapeMode();
                                        if (diyMode == 0) {
                                            switch (scapeMode) {
                                                case 0:
                                                    break;
                                                case 1:
                                                    eventType = 1;
                                                    break;
                                                case 2:
                                                    break;
                                                default:
                                                    eventType = diyMode;
                                                    break;
                                            }
                                        } else {
                                            eventType = diyMode;
                                        }
                                        element = createDiyElement(gl,
                                                AppConfig.sceneId,
                                                eventType);
                                    }
                                    attachToRemind(element,
                                            "testDiyV3Container");
                                    loadStep++;
                                    break;
                                }
                                // Finishing step. It sets up the help scene, bounds, weather and
                                // DIY draw order, links unlockPanel to the first type 9002
                                // element, refreshes notifications and sorts. It then drops the
                                // loading helpers, saves the scene id if storage was mounted and
                                // starts the scene.
                                default: {
                                    if (clockScene != null) {
                                        clockScene.setSelecting(true);
                                        clockScene.setState(0);
                                        clockScene.setEdit(scene.rootBean.isEdit());

                                    }
                                    Element foregroundElement = findElementByType(1501);
                                    ElementBounds.reset();
                                    if (foregroundElement != null) {
                                        ElementBounds.initBounds(
                                                (ForegroundElement) foregroundElement);
                                    }
                                    weatherElement = (WeatherElement) findElementByType(9008);
                                    int mDelayAction = 0;
                                    Element bd = findElementByType(9501);
                                    int actionId = 0;
                                    if (bd != null) {
                                        DiyElement diyElement = (DiyElement) bd;
                                        // The DiyElement's draw order and skin id spread to every
                                        // runtime element and every element; both default to 0
                                        // without one.
                                        mDelayAction = diyElement.getDrawOrder();
                                        actionId = diyElement.getLockSkinId();
                                    }
                                    if (runtimeElements != null) {
                                        for (Element e : runtimeElements) {
                                            if (e != null) {
                                                e.setDrawOrder(mDelayAction);
                                            }
                                        }
                                    }
                                    for (Element e : elements) {
                                        e.onIndexChanged(actionId);
                                    }
                                    unlockPanel = (BaseSlideObject) findElementByType(9002);
                                    ChickNotifier.clear();
                                    ChickNotifier.refresh();
                                    AppConfig.context
                                            .sendBroadcast(new Intent(
                                                    "com.brilezo.lock.chick.notification"));
                                    sortElements();

                                    containerList = null;
                                    if (elementNames != null) {
                                        elementNames.clear();
                                    }
                                    if (staticViewSprite != null) {
                                        staticViewSprite.release();
                                        staticViewSprite = null;
                                    }
                                    if (sdCardMounted) {
                                        __saveCurrentScene(AppConfig.sceneId);
                                    }
                                    sdCardMounted = false;
                                    AppConfig.intentSender.stopLoading();
                                    startScene();
                                    break;
                                }

                            }
                        } catch (Exception e) {
                            Logger.logException(e);
                            String message = AppConfig.context
                                    .getResources().getString(
                                            R.string.senceloadreserror);
                            String reason = String.valueOf(e);
                            showToast(message);
                            e.printStackTrace();
                        }
                        // Draws what is loaded so far, so elements appear as they are built.
                        drawElements(gl, drawer);
                        gl.glFlush();
                        return;
                    }
                    case SCENE_FAILED: {
                        try {
                            // UPDATE_LIVE has no case below, so the default branch counts these
                            // frames until it resets the lock.
                            state = UPDATE_LIVE;
                            startTime = 0;
                            LockViewController
                                    .openPendingApp(AppConfig.context
                                            .getResources()
                                            .getString(
                                                    R.string.senceloadfailed));

                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                        break;
                    }
                    case LOAD_SCENE: {
                        // The first frame stamps the clock. After 90000 ms the load is abandoned:
                        // the help scene is marked selecting, elements are cleared and the scene
                        // fails.
                        if (startTime == 0) {
                            startTime = System.currentTimeMillis();
                        } else if (System.currentTimeMillis() - startTime > 90000) { // out of time
                            if (clockScene != null) {
                                clockScene.setSelecting(true);
                            }
                            clearElements();
                            state = SCENE_FAILED;
                            startTime = 0;
                        }

                        drawElements(gl, drawer);

                        // The cover spans the screen height plus the status bar height.
                        if (staticViewSprite != null) {
                            drawer.drawImage(gl, staticViewSprite, 0.0f, 0.0f,
                                    AppConfig.screenWidth, AppConfig.screenHeight
                                            + AppConfig.statusBarHeight,
                                    staticViewAlpha);
                        }
                        gl.glFlush();
                        return;
                    }
                    case RESTART_LOAD: {
                        // Frames 1 to 3 only draw the cover. From frame 4, with no previous
                        // thread, restartLoad runs at once. Otherwise each frame releases the help
                        // scene and stalls about 200 ms, and restartLoad runs on frame 21.
                        loadStep++;
                        if (loadStep > 3) {
                            if (loadThread != null) {
                                releaseClock();
                                long time = System.currentTimeMillis();
                                while (System.currentTimeMillis() - time < 200) {
                                    Thread.yield();
                                }
                                if (loadStep > 20) {

                                    restartLoad();

                                }
                            } else {
                                restartLoad();
                            }
                        }
                        if (staticViewSprite != null) {
                            drawer.drawImage(gl, staticViewSprite, 0.0f, 0.0f,
                                    AppConfig.screenWidth, AppConfig.screenHeight
                                            + AppConfig.statusBarHeight,
                                    staticViewAlpha);
                        }
                        break;
                    }
                    case RELOAD_TEXTURES: {
                        // Phases: 0 recycles the pool, 2 unloads every texture and flushes, 3
                        // reloads the capture, and frames up to 9 idle. From 10 on, one element
                        // per frame gets onGlSurfaceChanged, starting at loadIndex 0 as entered;
                        // then the help scene, then startScene.
                        if (loadStep < 10) {
                            if (loadStep == 0) {
                                ResourcePool.recycleAll();
                            } else if (loadStep == 3) {
                                this.loadStaticView(AppConfig.sceneId);

                            } else if (loadStep == 2) {
                                for (short i = 0; i < this.elements.size(); i++) {
                                    Element element = this.elements
                                            .get(i);
                                    if (element != null) {
                                        try {
                                            element.unloadTextures();

                                        } catch (Exception e) {

                                        }

                                    }
                                }
                                if (clockScene != null) {
                                    clockScene.unloadTextures();
                                }
                                ResourcePool.flush();
                            }
                            loadStep++;
                        } else {
                            if (loadIndex < this.elements.size()) {
                                Element element = this.elements
                                        .get(loadIndex);
                                if (element != null) {
                                    try {

                                        element.onGlSurfaceChanged(gl);

                                    } catch (Exception e) {

                                    }

                                }
                                loadIndex++;
                            } else {
                                if (clockScene != null) {
                                    clockScene.onGlSurfaceChanged(gl);

                                }
                                startScene();
                            }
                        }
                        if (staticViewSprite != null) {
                            drawer.drawImage(gl, staticViewSprite, 0.0f, 0.0f,
                                    AppConfig.screenWidth, AppConfig.screenHeight
                                            + AppConfig.statusBarHeight,
                                    staticViewAlpha);

                        }
                        break;
                    }
                    default: {
                        // Frames in an unhandled state, UPDATE_LIVE included, add up. The 51st
                        // resets the controller and shows the default lock.
                        stuckCount++;
                        if (stuckCount > 50) {
                            stuckCount = 0;
                            AppConfig.intentSender
                                    .resetLockScreen();
                            LockViewController controller = AppConfig.intentSender;
                            String reason = "unkown reason,the scencemode state "
                                    + state + " is wrong,so need to reload the scence.";
                            controller.showDefaultLock(); // the elements may be null. reload it!
                        }
                    }
                }
                // Draws the help scene above everything in the states that break out of the
                // switch.
                if (clockScene != null) {
                    clockScene.onGlDraw(gl, drawer);
                }
            }

        } catch (Exception e) {
            Logger.logException(e);
            e.printStackTrace();
        }

    }

    /**
     * Acts only on BACK while the scene runs. With no overlay shown, the key-down is offered to
     * elements from the top, and the first one that consumes it ends the search. With an overlay
     * shown the key-down is consumed, so onKeyUp can close that overlay. Every other case returns
     * false.
     */
    public final boolean onBackKey(int keyCode, KeyEvent event) {
        try {
            if (state == SCENE_RUNNING) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK: {
                        // check panel and dialog first
                        if (!appShown && !dialogShown && !panelShown) {
                            if (elements != null) {
                                for (int i = elements.size() - 1; i >= 0; i--) {
                                    final Element element = elements
                                            .get(i);
                                    if (element != null && element.onKeyDown(keyCode, event)) {
                                        return true;
                                    }
                                }
                            }
                            break;
                        }
                        return true;
                    }
                }
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public final boolean onTouchEvent(TouchEvent touchEvent) {
        try {
            // Touches are refused outside the running state and while the guide sprite is still in
            // STAGE_INIT. After these checks the method always returns true.
            if (state != SCENE_RUNNING) {
                return false;
            }
            if (diyActive) {
                if (diyStage == STAGE_INIT) {
                    return false;
                }
                // A touch-down while the guide is shown starts its hide animation, and the
                // following touch-up ends the guide. The touch is still dispatched normally.
                if (diyStage == STAGE_SHOWED && touchEvent.isDown()) {
                    diyStage = STAGE_HIDED;
                } else if (diyStage == STAGE_HIDED && touchEvent.isUp()) {
                    diyActive = false;
                }
            }

            // check panel and dialog first
            if (appShown && appElement != null) {
                // The app overlay consumes what it handles and clears the event time. A touch-up
                // it ignores closes it, and dispatch continues.
                if (appElement.onTouchEvent(touchEvent)) {
                    touchEvent.setTime(0L);
                    return true;
                } else if (touchEvent.isUp()) {
                    appShown = false;
                    releaseAppElement();
                }
            } else {

                // Without an app overlay, a shown panel takes every touch.
                if (panelShown && panelElement != null) {
                    panelElement.onTouchEvent(touchEvent);
                    return true;
                }
            }

            // The help scene gets the touch first; the element list is walked only when it
            // declines.
            if (clockScene == null || !clockScene.onTouchEvent(touchEvent)) {
                if (elements != null) {
                    pendingSwitch = false;
                    for (int i = elements
                            .size() - 1; i >= 0; i--) {
                        final Element element = elements
                                .get(i);
                        if (element != null) {
                            try {
                                // A consuming element triggers extra work. On a down, the elements
                                // below it are offered a tip reset; on an up, user activity is
                                // reported to the lock activity.
                                if (element.onTouchEvent(touchEvent)) {
                                    if (touchEvent.isDown()) {
                                        for (int j = i - 1; j >= 0; j--) {
                                            resetIfTouched(elements.get(j),
                                                    touchEvent, false);
                                        }
                                    } else if (touchEvent.isUp()
                                            && LockscreenActivity.getInstance() != null) {
                                        LockscreenActivity
                                                .getInstance().onUserInteraction();
                                    }
                                    // Touch types 0 and 3 always stop dispatch. On a touch-up
                                    // handled by something other than the unlock panel, the panel
                                    // receives a null bundle.
                                    if (element.getTouchType() == 0 || element.getTouchType() == 3) { // unlock
                                        if (unlockPanel != null
                                                && element != unlockPanel
                                                && touchEvent.isUp()) {
                                            unlockPanel.dispatchBundle((Bundle) null);
                                        }
                                        return true;
                                    }
                                    if (element.getTouchType() == 1
                                            || element.getTouchType() == 2) {
                                        int collapseFlg;
                                        int singleUnlockFlg;
                                        // The object type decides. 9002 sets neither flag, so
                                        // dispatch goes on to lower elements. 9504 marks a pending
                                        // focus toggle, unless the group is already focused, in
                                        // which case dispatch stops. Any other type clears the
                                        // toggle, unfocuses the group and stops.
                                        switch (element.getObjType()) {
                                            case 9002:
                                                collapseFlg = 0;
                                                singleUnlockFlg = 0;
                                                break;
                                            case 9504:
                                                pendingSwitch = true;
                                                if (element instanceof SpriteGroup
                                                        && ((SpriteGroup) element).getFocused()) {
                                                    pendingSwitch = false;
                                                    singleUnlockFlg = 1;
                                                } else {
                                                    singleUnlockFlg = 0;
                                                }
                                                collapseFlg = 0;
                                                break;
                                            default:
                                                pendingSwitch = false;
                                                collapseFlg = 1;
                                                singleUnlockFlg = 1;
                                                break;
                                        }
                                        if (singleUnlockFlg != 0 && collapseFlg != 0) {
                                            Element groupElement = findElementByType(9504);
                                            if (groupElement != null) {
                                                ((SpriteGroup) groupElement)
                                                        .setFocused(false);
                                            }
                                        }
                                        if (singleUnlockFlg != 0) {
                                            if (unlockPanel != null
                                                    && element != unlockPanel
                                                    && touchEvent.isUp()) {
                                                unlockPanel.dispatchBundle((Bundle) null);
                                            }
                                            return true;
                                        }
                                    }
                                } else {
                                    // An element that did not consume the touch has its tip state
                                    // reset.
                                    resetIfTouched(element, touchEvent, true);
                                }
                            } catch (Exception ex) {
                                Logger.logException(ex);
                                ex.printStackTrace();
                            }
                        }
                    }
                    if (touchEvent.isUp() && LockscreenActivity.getInstance() != null) {
                        LockscreenActivity
                                .getInstance().onUserInteraction();
                    }
                    // Reached only when no element stopped dispatch. A pending switch flips the
                    // group's focus, so a touch on an unfocused group with nothing stopping below
                    // it focuses the group.
                    if (pendingSwitch) {
                        final Element element = findElementByType(9504);
                        if (element != null) {
                            ((SpriteGroup) element)
                                    .setFocused(!((SpriteGroup) element)
                                            .getFocused());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);

            e.printStackTrace();
        }

        return true;
    }

    /**
     * With resend set, the controller refreshes and hides the lock, the stored unlock counter is
     * bumped and the unlock is reported. The counter wraps: 999999998 becomes 0 and then 1, while
     * 999999997 becomes 999999998. Without resend, the controller hides the lock only when it does
     * not handle the empty intent itself. Always returns true.
     */
    @Override
    public final boolean onToggle(boolean resend) {
        if (AppConfig.intentSender != null) {
            if (resend) {
                LockViewController.refreshState();
                AppConfig.intentSender.onHide();
                final LockSettings manager = new LockSettings(
                        AppConfig.context);
                int count = manager.getStep();
                count = count < 999999998 ? count : 0;
                count++;
                manager.setStep(count);
                manager.release();
                com.flurry.android.s.a("解锁次数");
                LockTracker.getInstance().reportUnlock();
            } else {
                if (!AppConfig.intentSender.handleUnlock(new Intent())) {
                    AppConfig.intentSender.onHide();
                }
            }
        }
        return true;
    }

    @Override
    public final void onRelease() {
        // Set first, so onUpdate and onDrawFrame stop touching the lists while they are torn down.
        destroyed = true;

        if (loadThread != null) {
            try {
                long t = System.currentTimeMillis();
                // Spins up to about 200 ms while the thread reference is still set, then joins for
                // up to 300 ms more before dropping it.
                while (loadThread != null
                        && System.currentTimeMillis() - t < 200) {
                    Thread.yield();
                }
                if (loadThread != null) {
                    loadThread.join(300);
                }
            } catch (Exception e) {

            }
            loadThread = null;
        }
        try {
            ResourcePool.recycleAll();

            // Lists are nulled after clearing. restartLoad rebuilds them through initialize if the
            // view is started again.
            resetState();
            releaseClock();
            runtimeElements = null;
            elements = null;
            if (keyHandler != null) {
                keyHandler.dispose();
                keyHandler = null;
            }
            keyListener = null;
            if (spriteView != null) {
                spriteView.destroy();
                spriteView = null;
            }

            weatherElement = null;
            SpriteCache.clearAll();
            // Undoes the registration done in initialize.
            if (actionReceiver != null) {
                AppConfig.context
                        .unregisterReceiver(actionReceiver);
            }
            panelShown = false;
            if (panelElement != null) {
                panelElement.reset();
                panelElement = null;
            }
        } catch (Exception e) {
            Logger.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Queues sceneId for the next frame and clears destroyed so drawing resumes. An id of 0 or
     * less makes that frame go to SCENE_FAILED instead of reloading.
     */
    protected final void restartWith(int sceneId) {
        pendingSceneId = sceneId;
        state = GO_SCENE;
        stuckCount = 0;
        startTime = 0;
        destroyed = false;
        sdCardMounted = false;
    }

    /**
     * Removes the first occurrence from the list and resets the element even when it was not in
     * the list.
     */
    public final void removeElement(Element element) {
        if (element != null) {

            try {
                if (this.elements != null) {
                    this.elements.remove(element);

                }
            } catch (Exception e) {

            }
            try {
                element.reset();
            } catch (Exception e) {

            }

        }
    }

    /**
     * Passes each link's action ids to the element it names, skipping links whose element is
     * missing.
     */
    @Override
    public final void onActionsAdded(ActionLinkBean[] Actions) {
        if (Actions != null) {
            for (int j = 0; j < Actions.length; j++) {
                Element element = findElementAt(Actions[j].getObjType(),
                        Actions[j].getObjId());
                if (element != null) {
                    element.onTextData(Actions[j].getActionIds());
                }
            }
        }
    }

    /**
     * Overwrites scene.txt with the id and CR LF for readSceneIndex, and only while storage is
     * mounted.
     */
    private void __saveCurrentScene(int sceneIndex) {
        try {
            File f;
            File dir;
            OutputStreamWriter w;
            BufferedWriter bw;
            if (AppUtils.isSdCardMounted()) {
                dir = AppUtils.ensureDir("/DockLock_Full/Data/");
                f = new File(dir, "scene.txt");
                w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
                bw = new BufferedWriter(w);
                bw.write(String.valueOf(sceneIndex) + "\r\n");
                bw.close();
                w.close();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each key-up while running goes to the passcode matcher when enabled. BACK then closes the
     * app overlay, else the dialog, else the panel. Failing those, it is offered to the help scene
     * and to elements from the top; the first taker consumes it.
     */
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (state != SCENE_RUNNING) {
            return false;
        }
        try {
            if (keyHandler != null && keyEnabled) {
                keyHandler.onKeyPressed(keyCode);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK: {
                if (appShown) {
                    // cancel it
                    releaseAppElement();
                    return true;
                }
                if (dialogShown) {
                    // cancel it
                    releaseDialogElement();
                    return true;
                }
                if (panelShown) {
                    // cancel it
                    releasePanelElement();
                    return true;
                }
                if (clockScene != null && clockScene.onKeyUp(
                        keyCode, event)) {
                    return true;
                }
                if (elements != null) {
                    try {
                        for (int i = elements.size() - 1; i >= 0; i--) {
                            final Element element = elements
                                    .get(i);
                            if (element != null && element.onKeyUp(keyCode,
                                    event)) {
                                return true;
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                break;
            }
        }
        return false;
    }


    /**
     * Refreshes the passcode flag and the guide state, and closes a leftover app overlay. It then
     * notifies the help scene, weather, unlock panel and every element. Pending update and sync
     * work is posted only when at least 15000 ms have passed since the last run.
     */
    @Override
    public final void onShow() {
        try {
            keyEnabled = PrefsUtil.isPasscodeEnabled(AppConfig.context);
            if (diyEnabled) {
                // A stored slot value of 0 or less for the current scene disables the guide for
                // this showing.
                diyDisabled = new LockSettings(AppConfig.context)
                        .getSlotValue(AppConfig.sceneId) <= 0;
                diyActive = diyEnabled;
                if (diyDisabled) {
                    diyActive = false;
                }
                if (AppUtils.isSdCardMounted() && diyActive) {
                    String diySourceFile = com.telmerex.flocker.common.AppConfig.storageRoot
                            + "/DockLock_Full/diy.ini";
                    // The diy.ini marker, written by onSleep2 once the guide is finished, turns
                    // the guide off for good through enableDiy.
                    if (new File(diySourceFile).exists()) {
                        enableDiy();
                    }
                }
                diyStage = STAGE_INIT;
            }

            if (appShown) {
                releaseAppElement();
            }
            if (clockScene != null) {
                clockScene.onShow();
            }
            if (weatherElement != null) {
                weatherElement.refreshBattery();
            }
            if (AppConfig.pendingUpdateFlag != 0
                    && System.currentTimeMillis() - AppConfig.lastUpdateTime >= 15000L) {
                CoreService.getInstance().sendDelayedMessage(196614, 200);
            }
            if (AppConfig.pendingSyncFlag != 0
                    && System.currentTimeMillis() - AppConfig.lastSyncTime >= 15000L) {
                CoreService.getInstance().sendDelayedMessage(196615, 200);
            }
            if (unlockPanel != null) {
                unlockPanel.onShow();
            }
            for (short i = 0; i < elements.size(); i++) {
                elements.get(i).onShow();
            }
        } catch (Exception e) {
            Logger.logError("CLockScenceMode onShow() has error:");
            Logger.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public final void onItemAdded(Element element) {
        try {
            removeElement(element);
            sortElements();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onActionsRemoved(ActionLinkBean[] Actions) {
        // Passes each link's action ids to onStringsUpdate on the element it names.
        if (Actions != null) {
            try {
                for (int j = 0; j < Actions.length; j++) {
                    Element element = findElementAt(
                            Actions[j].getObjType(),
                            Actions[j].getObjId());
                    if (element != null) {
                        element.onStringsUpdate(Actions[j]
                                .getActionIds());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onHide() {
        releaseAppElement();
        releaseDialogElement();
    }

    public final void addAppRemind() {
        // Routed through onMessage with type 9016, which adds the quick-settings view once.
        onMessage(9016, (Object) null);
    }

    public final void enableDiy() {
        final LockSettings lockSettings = new LockSettings(
                AppConfig.context);
        // Stage 4 is stored, and both guide flags are cleared so the guide is not shown again.
        lockSettings.setStage(4);
        lockSettings.release();
        diyEnabled = false;
        diyActive = false;
    }

    /**
     * Clears the touch tracking values and elements, and closes the app and dialog overlays; any
     * failure is logged.
     */
    protected final void resetState() {
        try {
            touchStartTime = 0;
            touchEndTime = 0;
            touchDistance = 0.0f;
            clearElements();
            releaseAppElement();
            releaseDialogElement();
        } catch (final Exception e) {
            Logger.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Resets the help scene and drops it; showScapeTest creates a new one when needed.
     */
    protected final void releaseClock() {
        if (clockScene != null) {
            clockScene.reset();
        }
        clockScene = null;
    }


    /**
     * Kept outside the element list. onUpdate, onDrawFrame, onTouchEvent and onKeyUp handle it on
     * their own, and it gets touches and back keys before any element.
     */
    public HelpScene clockScene;
    /**
     * First type 9002 element when loading finished. Touch-ups handled by other elements send it a
     * null bundle, and onShow and onSleep2 notify it.
     */
    public BaseSlideObject unlockPanel;

    protected final void refreshElements() {
        // Turns edit mode off and reapplies visibility from each element's hidden flag, then
        // re-sorts; a null entry aborts the loop with a logged exception.
        if (elements != null) {
            try {
                for (final Element element : elements) {
                    element.setEdit(false);
                    markVisibility(element, !element.isHidden());
                }
                sortElements();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes all overlays, resets the guide and the stuck counter, and notifies the unlock panel
     * and elements from the top down. A loaded help scene is reset and rebuilt through
     * showScapeTest; otherwise it only gets onAttached.
     */
    public final void onSleep2() {
        try {
            if (appShown) {
                releaseAppElement();
            }
            if (dialogShown) {
                releaseDialogElement();
            }

            if (panelShown) {
                releasePanelElement();
            }

            diyActive = false;
            startTime = 0;
            stuckCount = 0;
            if (!diyDisabled && !diyEnabled && spriteView != null) {
                spriteView.destroy();
                spriteView = null;
            } else if (diyEnabled) {
                if (!diyDisabled) {
                    final LockSettings lockSettings = new LockSettings(
                            AppConfig.context);
                    // Each sleep while the guide is enabled advances the stored stage. Stored 1
                    // becomes 2 and the guide stays on; stored 2 becomes 3 and the guide turns
                    // off.
                    int progress = lockSettings.getStage() + 1;
                    diyEnabled = progress < 3;
                    lockSettings.setStage(progress);
                    lockSettings.release();
                    diyActive = diyEnabled;
                }
                // Once the guide is off, an empty diy.ini marker is created, along with its
                // folder, so onShow can tell the guide has finished.
                if (!diyEnabled) {
                    try {
                        String diySourceFile = com.telmerex.flocker.common.AppConfig.storageRoot
                                + "/DockLock_Full/diy.ini";
                        File srcFile = new File(diySourceFile);
                        if (!srcFile.exists()) {
                            if (!srcFile.getParentFile().exists()) {
                                srcFile.getParentFile().mkdirs();
                            }
                            srcFile.createNewFile();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (spriteView != null) {
                    spriteView.gotoFrameById(0);
                }
            }

        } catch (Exception e) {
            Logger.logError("CLoclScenceMode onSleep() has error:");
            Logger.logException(e);
        }
        try {

            if (unlockPanel != null) {
                unlockPanel.onAttached();
            }
            if (elements != null) {
                for (int i = elements.size() - 1; i >= 0; i--) {
                    final Element element = elements
                            .get(i);
                    if (element != null) {

                        element.onAttached();
                    }
                }
            }
            if (clockScene != null) {
                if (clockScene.isLoaded()) {
                    clockScene.reset();
                    showScapeTest();

                } else {
                    clockScene.onAttached();
                }
            }
        } catch (Exception e) {
            Logger.logError("CLoclScenceMode onSleep() has error:");
            Logger.logException(e);
            e.printStackTrace();
        }

    }

    /**
     * Returns the live list, not a copy; it is null after onRelease.
     */
    public final List<Element> getElements() {
        return elements;
    }

    /**
     * Returns the live runtime list; it is null after onRelease.
     */
    public final List<Element> getRuntimeElements() {
        return runtimeElements;
    }
}
