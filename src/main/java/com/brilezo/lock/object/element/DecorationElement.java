/*
 * Shows a scene decoration as either a static texture or a frame animation, chosen per slant state
 * (positive, left oblique, right oblique), and changes which action it plays in response to
 * touches, play events, the stored weather id, the weekday and the time of day. Setup happens in
 * onGlPrepare: a JSON script is parsed into a bean, applyElementBean applies base settings and the
 * stored position, then applyDecorationBean loads skins, offsets and schedules and runs the first
 * weather, date and time updates. Each frame, onGlDraw draws and advances the animation, and
 * onInit steps frames toward targetFrame, fires queued sounds and refreshes the date and time
 * schedule. A touch goes through onTouchEvent to dispatchBundle, which picks an id from
 * rndActionList and jumps there; actionPending marks the running action until it returns to
 * defActionId. The texture and the animation are kept apart: each loader releases one before
 * installing the other.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.FloatMath;

import com.google.gson.Gson;
import com.gl.cache.FlashSprite;
import com.gl.render.SpriteRenderer;
import com.gl.texture.TextureSprite;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.listener.TouchListener;
import com.brilezo.lock.object.json.ActionLinkBean;
import com.brilezo.lock.object.json.BaseDecorationElementBean;
import com.brilezo.lock.object.json.JsonElement;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.ErrorListener;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.scene.ResourceType;
import com.brilezo.lock.storage.WeatherStore;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.common.database.SceneObjectDao;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint({"WrongCall", "FloatMath"})
public class DecorationElement extends Element implements TouchListener {
    // Current animation. It is replaced by loadAnimationFile and switchAction and nulled by
    // setSprite and reset, so most methods check it for null first.
    public FlashSprite animation;
    // Only when true does transitionSkinState move the origin and load the left and right files;
    // otherwise only positiveFileName is used.
    private boolean supportOblique = false;
    // applyElementBean sets this to unkown before the first transition, so that transition matches
    // no "from" branch and shifts nothing.
    protected SlantType skinState;
    // Static texture drawn at getLeft/getTop. It is null whenever an animation is loaded.
    protected TextureSprite sprite;
    String positiveFileName;
    String leftObliqueFileName;
    String rightObliqueFileName;
    // Slant offsets in screen pixels (scaled in applyDecorationBean). The origin gains them on
    // entering a slant and loses them on leaving it.
    float leftObliqueOffx;
    float leftObliqueOffy;
    float rightObliqueOffx;
    float rightObliqueOffy;
    private String[] skinFileNames;
    // Anchor offsets in design units. onRelease multiplies them by getScaleFactor and subtracts
    // them from the origin to get left and top.
    private float spritePositiveDx;
    private float spritePositiveDy;
    private float spriteLeftObliqueDx;
    private float spriteLeftObliqueDy;
    private float spriteRightObliqueDx;
    private float spriteRightObliqueDy;
    // Frame id the animation returns to when an action ends. The schedule updaters and
    // dispatchBundle overwrite it.
    private int defActionId;
    private int defRandomPercent;
    // Candidate action ids for dispatchBundle. When it is null or empty, dispatchBundle swaps in a
    // random file from actionFileNames.
    private List<Integer> rndActionList;
    // A value of -1 forces the next weather update to act. reset restores it.
    private int lastWeatherCode = -1;
    // Index into weatherTypes of the group whose file was last loaded by updateVersionSixActions.
    private int lastWeatherIndex = -1;
    // In dispatchBundle, 1 cycles through modelActionIds, 2 picks one at random, and any other
    // value leaves rndActionList as it is.
    protected int playMode;
    protected int[] modelActionIds;
    private int rndIndex = 0;
    // Shared by the date and time updaters. A value of -1 makes the next check reload.
    private int lastWeekDay = -1;
    private int lastTimeIndex = -1;
    // Rows of {startMinute, endMinute}, counted from midnight, both inclusive.
    private int[][] timeMinuteRange;
    // Subframe that onInit steps toward, one subframe per call, while state is 1 or 2.
    private int targetFrame;
    // 0, 10001 and 10002 are the states that accept touches and run end-of-action handling in
    // onGlDraw. 1 and 2 are stepped by onInit. 10003 to 10009 only draw and advance.
    private int state;
    // Zero lets onTouchEvent run this class's dispatchBundle, which picks a random action.
    private byte feedbackMode;
    private boolean replacement;
    private int replacementCode;
    // When true, onGlDraw never returns a finished action to defActionId.
    private boolean keepAction;
    // True between the jump to an action and its return to defActionId. While it is set, touches
    // are refused unless continuousPlay is true.
    private boolean actionPending;
    // Set last in applyDecorationBean. onDetach refreshes schedules only after it is set.
    private boolean initialized;
    // Maps an action id to link beans. The action handler resolves them into deferred bindings
    // when that action is dispatched.
    private HashMap<Integer, ActionLinkBean[]> links;
    private boolean continuousPlay;
    // Parallel to actionXYA. Row i is {x, y, dx, dy} in design units for actionFileNames[i].
    private String[] actionFileNames;
    private int[][] actionXYA;
    private boolean weatherChange;
    private boolean dateChange;
    private boolean timeChange;
    // Rows of {weatherId, dayFrameId, nightFrameId}, parsed as ints when used.
    private String[][] weatherAction;
    // Seven entries indexed by Time.weekDay. Each is used as a frame name and also parsed as the
    // new default id, so each must be numeric.
    private String[] dateAction;
    // Rows of {startHour, startMinute, endHour, endMinute, frameId}, all parsed as ints.
    private String[][] timeAction;
    // The click-action lists are indexed in parallel with the schedule row that matched. Each
    // String[] holds numeric action ids.
    private List<String[]> morningClickActions;
    private List<String[]> nightClickActions;
    private List<String[]> timeClickActions;
    // Last file loaded through loadActionList. Same-group weather updates compare against it to
    // avoid reloading.
    private String currentActionFile;
    private BroadcastReceiver weatherReceiver;
    // Chooses the sizing path in onRelease: animation bounds when true, texture bounds when false.
    boolean animated;
    // Reused by the schedule checks, which call setToNow on it each time.
    private Time time;
    // Variants that swap whole animation files. updateVersionSixActions handles weather first,
    // then date, then time, and only one of them per call.
    private boolean weatherChangeV6;
    private boolean dateChangeV6;
    private boolean timeChangeV6;
    // Per weather group, the weather ids that belong to it. The group index selects the day and
    // night files and the click list.
    private List<byte[]> weatherTypes;
    private String[] weatherMorningFileNames;
    private String[] weatherNightFileNames;
    private List<String[]> dateClickActions;
    private String[] dateFileNames;
    private String[] timeFileNames;

    public DecorationElement(String fileName, int objType) {
        super(fileName, objType);
    }

    public DecorationElement(int objType) {
        super(objType);
    }

    public final boolean isSupportOblique() {
        return supportOblique;
    }

    public final SlantType getSkinState() {
        return skinState;
    }

    // Uses the same codes as the bean's skinstate: positive is 0, left is 1, right is 2. unkown
    // also yields 0.
    public final int getSkinStateIndex() {
        int state = 0;
        if (skinState == SlantType.leftOblique) {
            state = 1;
        } else if (skinState == SlantType.positive) {
            state = 0;
        } else if (skinState == SlantType.rightOblique) {
            state = 2;
        }
        return state;
    }

    public final int getDefActionId() {
        return defActionId;
    }

    public final boolean isReplacement() {
        return replacement;
    }

    public final int getReplacementCode() {
        return replacementCode;
    }

    public final int getState() {
        return state;
    }

    public final void setAnimated(boolean animated) {
        this.animated = animated;
    }

    // The old state is read from the field by transitionSkinState, so the field is assigned only
    // after the transition has run.
    private void changeSkinState(SlantType skinState) {
        transitionSkinState(this.skinState, skinState);
        this.skinState = skinState;
    }

    // Moves the origin by removing the old slant's offset and adding the new one, then loads the
    // new slant's file. Names containing ".bin" load as an animation at defActionId; other names
    // load as a texture. For example, with leftObliqueOffx 10 and originX 100, going positive to
    // leftOblique gives 110, and going back gives 100 again. A transition to the same state shifts
    // nothing but still reloads the file. Exceptions are printed and leave sprite null.
    private synchronized void transitionSkinState(SlantType skinState, SlantType skinState2) {
        try {
            float x;
            float y;
            // The texture is always dropped first. Each branch installs either a texture or an
            // animation.
            if (sprite != null) {
                sprite.release();
            }
            sprite = null;
            if (supportOblique) {
                if (skinState2 == SlantType.positive) {
                    if (skinState == SlantType.leftOblique) {
                        x = getOriginX() - leftObliqueOffx;
                        y = getOriginY() - leftObliqueOffy;
                        setOriginX(x);
                        setOriginY(y);
                    } else if (skinState == SlantType.rightOblique) {
                        x = getOriginX() - rightObliqueOffx;
                        y = getOriginY() - rightObliqueOffy;
                        setOriginX(x);
                        setOriginY(y);
                    }
                    if (!TextUtils.isEmpty(positiveFileName)) {
                        if (!positiveFileName.contains(".bin")) {
                            setSprite(loadImage(positiveFileName));
                            animated = false;
                        } else {
                            loadAnimationFile(positiveFileName, defActionId);
                            animated = true;
                        }
                    }
                    onRelease();
                } else if (skinState2 == SlantType.leftOblique) {
                    if (skinState == SlantType.positive) {
                        x = getOriginX() + leftObliqueOffx;
                        y = getOriginY() + leftObliqueOffy;
                        setOriginX(x);
                        setOriginY(y);
                    } else if (skinState == SlantType.rightOblique) {
                        // Right to left: take off the right offset, then add the left one, so
                        // offsets never accumulate.
                        x = getOriginX() - rightObliqueOffx;
                        y = getOriginY() - rightObliqueOffy;
                        x += leftObliqueOffx;
                        y += leftObliqueOffy;
                        setOriginX(x);
                        setOriginY(y);
                    }
                    if (!TextUtils.isEmpty(leftObliqueFileName)) {
                        if (!leftObliqueFileName.contains(".bin")) {
                            setSprite(loadImage(leftObliqueFileName));
                            animated = false;
                        } else {
                            loadAnimationFile(leftObliqueFileName, defActionId);
                            animated = true;
                        }
                    }
                    onRelease();
                } else if (skinState2 == SlantType.rightOblique) {
                    if (skinState == SlantType.leftOblique) {
                        x = getOriginX() - leftObliqueOffx;
                        y = getOriginY() - leftObliqueOffy;
                        x += rightObliqueOffx;
                        y += rightObliqueOffy;
                        setOriginX(x);
                        setOriginY(y);
                    } else if (skinState == SlantType.positive) {
                        x = getOriginX() + rightObliqueOffx;
                        y = getOriginY() + rightObliqueOffy;
                        setOriginX(x);
                        setOriginY(y);
                    }
                    if (!TextUtils.isEmpty(rightObliqueFileName)) {
                        if (!rightObliqueFileName.contains(".bin")) {
                            setSprite(loadImage(rightObliqueFileName));
                            animated = false;
                        } else {
                            loadAnimationFile(rightObliqueFileName, defActionId);
                            animated = true;
                        }
                    }
                    onRelease();
                }
            } else if (!TextUtils.isEmpty(positiveFileName)) {
                if (positiveFileName.endsWith(".bin")) {
                    loadAnimationFile(positiveFileName, defActionId);
                    animated = true;
                } else if (!TextUtils.isEmpty(positiveFileName)) {
                    setSprite(loadImage(positiveFileName));
                    animated = false;
                } else if (actionFileNames != null) {
                    switchAction(actionFileNames[0], 0);
                    animated = true;
                }
                onRelease();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Loads the new animation before destroying the old one. When actionId has an actionXYA row,
    // the origin comes from that row. Unless isTopDown is set, layouts are aligned to the bottom
    // of the screen: with screenHeight 1280, topOffset 0, designHeight 1200 and scale 1, addY is
    // 80, so a row y of 100 gives originY 180. The frame is not set here, and callers run
    // onRelease afterwards.
    private void switchAction(String fileName, int actionId) {
        float addY;
        if (sprite != null) {
            sprite.release();
        }
        sprite = null;
        FlashSprite tempSprite = loadSprite(fileName);
        if (animation != null) {
            animation.destroy();
        }
        if (actionXYA != null && actionId >= 0 && actionId < actionXYA.length) {
            if (!isTopDown()) {
                addY = AppConfig.screenHeight + AppConfig.topOffset;
                addY -= AppConfig.designHeight * getScaleFactor();
            } else {
                addY = 0;
            }
            setOriginX(actionXYA[actionId][0] * getScaleFactor());
            setOriginY(addY + (actionXYA[actionId][1] * getScaleFactor()));
            // Keeps the last position equal to the new origin after the jump.
            setLastX(getOriginX());
            setLastY(getOriginY());
            spritePositiveDx = actionXYA[actionId][2];
            spritePositiveDy = actionXYA[actionId][3];
        }
        animation = tempSprite;
    }

    // Loads the file at frame 0 and rebuilds rndActionList from clickTemp.get(index). A null list
    // or null entry gives [0]. index must be within the list, and a non-numeric entry throws
    // NumberFormatException to the caller.
    private void loadActionList(String fileName, List<String[]> clickTemp, int index) {
        currentActionFile = fileName;
        loadAnimationFile(currentActionFile, 0);
        if (rndActionList != null) {
            rndActionList.clear();
            rndActionList = null;
        }
        List<Integer> tempRndList = new ArrayList<Integer>();
        String[] clickActions = null;
        if (!(clickTemp == null || clickTemp.get(index) == null)) {
            clickActions = clickTemp.get(index);
        }
        if (clickActions == null) {
            tempRndList.add(Integer.valueOf(0));
        } else {
            for (String action : clickActions) {
                tempRndList.add(Integer.valueOf(Integer.parseInt(action)));
            }
        }
        rndActionList = tempRndList;
    }

    // Only object types 1000 and 9500 forward the end of an action as a click.
    private void handleEndAction() {
        if (getObjType() == 1000 || getObjType() == 9500) {
            super.notifyClick();
        }
    }

    @Override
    public final void rewindAction() {
        if (animation != null && state == 1) {
            targetFrame = 0;
            setState(2);
            actionPending = false;
        }
    }

    @Override
    public final String buildText(String[] actions, boolean keepVisible) {
        visible = false;
        setState(0);
        targetFrame = 0;
        if (animation != null && actions != null && actions.length > 0) {
            try {
                if (actions.length == 1) {
                    // Sounds of the frame being left are stopped before the jump, and the new
                    // frame's sounds are loaded after it.
                    stopSounds(animation.getCurrentFrameId());
                    if (animation.gotoNamedFrame(actions[0])) {
                        actionPending = true;
                        loadSoundIds(animation.getCurrentFrameId());
                        visible = keepVisible;
                    }
                    return actions[0];
                }
                int actionIndex = AppUtils.randomAbs(actions.length);
                stopSounds(animation.getCurrentFrameId());
                if (animation.gotoNamedFrame(actions[actionIndex])) {
                    actionPending = true;
                    loadSoundIds(animation.getCurrentFrameId());
                    visible = keepVisible;
                }
                return actions[actionIndex];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onInit() {
        int i;
        super.onInit();
        if (!(getSoundIds() == null || animation == null)) {
            List<Integer> soundIds = getSoundIds();
            // Walks backward so that remove(i) never shifts an entry not yet visited. An entry
            // plays once the subframe reaches both its index and its id.
            i = soundIds.size() - 1;
            while (i >= 0) {
                try {
                    if (animation.getSubFrame() >= i && animation.getSubFrame() >= soundIds.get(i).intValue()) {
                        playSound(animation.getCurrentFrameId(), soundIds.get(i).intValue());
                        soundIds.remove(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i--;
            }
        }
        switch (state) {
            case 1:
            case 2:
                if (animation != null) {
                    // One subframe per call. For example, from subframe 5 with target 0, the
                    // animation goes to 4, then 3, and so on.
                    if (animation.getSubFrame() > targetFrame) {
                        animation.playAt(animation.getSubFrame() - 1);
                    } else if (animation.getSubFrame() < targetFrame) {
                        animation.playAt(animation.getSubFrame() + 1);
                    }
                    // The rewind ends at subframe 0, where the default action is restored and the
                    // element becomes idle.
                    if (state == 2 && animation.getSubFrame() == 0) {
                        animation.gotoFrameById(defActionId);
                        setState(0);
                    }
                }
                break;
            default:
                break;
        }
        updateScheduledActions();
    }

    @Override
    public final void onTextData(String[] texts) {
        visible = false;
        setState(0);
        if (animation != null && texts != null && texts.length > 0) {
            try {
                if (texts.length == 1) {
                    if (animation.gotoNamedFrame(texts[0])) {
                        actionPending = true;
                        return;
                    }
                    return;
                }
                int actionIndex = AppUtils.randomAbs(texts.length);
                if (animation.gotoNamedFrame(texts[actionIndex])) {
                    actionPending = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDrag(float offx, float offy) {
        if (isEdit() && isSticky() && (((int) offx) != 0 || ((int) offy) != 0)) {
            ElementBounds.moveAndClamp(this, offx, offy, this);
        }
    }

    @Override
    public final void onStringsUpdate(String[] texts) {
        if (animation != null) {
            stopSounds(animation.getCurrentFrameId());
            animation.gotoFrameById(defActionId);
            actionPending = false;
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void onDetach() {
        if (initialized) {
            updateWeatherAction();
            if (AppUtils.isSdCardMounted()) {
                updateVersionSixActions();
            }
        }
    }

    @Override
    public synchronized void onGlPrepare(GL10 gl) {
        super.onGlPrepare(gl);
        DataInputStream dis = null;
        try {
            dis = SceneLoader.loadScript(AppConfig.context, getFileName());
            String json = dis.readUTF();
            if (json != null) {
                BaseDecorationElementBean bean = new Gson().fromJson(json, BaseDecorationElementBean.class);
                applyElementBean(bean);
                applyDecorationBean(bean);
                // Sounds are set up only after both beans are applied.
                initSounds();
            }
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (SceneFallbackException e) {
            e.printStackTrace();
            if (getFileListener() != null) {
                ErrorListener listener = getFileListener();
                listener.onError(LoadError.filenotfound, this);
            }
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (ImageNotFoundException e) {
            e.printStackTrace();
            if (getFileListener() != null) {
                ErrorListener listener = getFileListener();
                listener.onError(LoadError.sdcardisnotready, this);
            }
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (getFileListener() != null) {
                ErrorListener listener = getFileListener();
                listener.onError(LoadError.unkownerror, this);
            }
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            throw th;
        }
    }

    // Slant offsets are scaled here, while the sprite dx/dy values stay in design units until
    // onRelease. The changeSkinState here is the first one to run with this bean's file names and
    // offsets in place. The weather receiver is registered only for the first weather variant when
    // it has rows, and an existing receiver is reused. The first updates run before initialized is
    // set, so onDetach waits until setup is complete.
    protected void applyDecorationBean(BaseDecorationElementBean bean) {
        if (bean != null) {
            leftObliqueOffx = bean.getLeftObliqueOffx() * getScaleFactor();
            leftObliqueOffy = bean.getLeftObliqueOffy() * getScaleFactor();
            rightObliqueOffx = bean.getRightObliqueOffx() * getScaleFactor();
            rightObliqueOffy = bean.getRightObliqueOffy() * getScaleFactor();
            positiveFileName = bean.getPositiveFileName();
            leftObliqueFileName = bean.getLeftObliqueFileName();
            rightObliqueFileName = bean.getRightObliqueFileName();
            spriteLeftObliqueDx = bean.getSpriteLeftObliqueDx();
            spriteLeftObliqueDy = bean.getSpriteLeftObliqueDy();
            spritePositiveDx = bean.getSpritePositiveDx();
            spritePositiveDy = bean.getSpritePositiveDy();
            spriteRightObliqueDx = bean.getSpriteRightObliqueDx();
            spriteRightObliqueDy = bean.getSpriteRightObliqueDy();
            defActionId = bean.getDefActoinId();
            rndActionList = bean.getRndActionList();
            defRandomPercent = bean.getDefRndPersent();
            replacement = bean.isReplacement();
            replacementCode = bean.getReplacementCode();
            continuousPlay = bean.isContinuousPlay();
            // Any skinstate other than 1 or 2 falls back to positive.
            if (bean.isSupportOblique()) {
                switch (bean.getSkinstate()) {
                    case 0:
                        changeSkinState(SlantType.positive);
                        break;
                    case 1:
                        changeSkinState(SlantType.leftOblique);
                        break;
                    case 2:
                        changeSkinState(SlantType.rightOblique);
                        break;
                    default:
                        changeSkinState(SlantType.positive);
                        break;
                }
            } else {
                changeSkinState(SlantType.positive);
            }
            links = bean.getLinks();
            setSkinFileNames(bean.getSkinFileName());
            weatherChange = bean.isWeatherChange();
            dateChange = bean.isDateChange();
            timeChange = bean.isTimeChange();
            weatherAction = bean.getWeatherAction();
            dateAction = bean.getDateAction();
            timeAction = bean.getTimeAction();
            morningClickActions = bean.getMonringClickAction();
            nightClickActions = bean.getNightClickAction();
            timeClickActions = bean.getTimeClickAction();
            weatherChangeV6 = bean.isWeatherChangeV6();
            if (weatherChangeV6) {
                weatherTypes = bean.getWeatherType();
                weatherMorningFileNames = bean.getWeatherMoningFileName();
                weatherNightFileNames = bean.getWeatherNightFileName();
                morningClickActions = bean.getMonringClickAction();
                nightClickActions = bean.getNightClickAction();
            }
            dateChangeV6 = bean.isDateChangeV6();
            if (dateChangeV6) {
                dateFileNames = bean.getDateFileName();
                dateClickActions = bean.getDateClickAction();
            }
            timeChangeV6 = bean.isTimeChangeV6();
            if (timeChangeV6) {
                timeMinuteRange = bean.getTimeMinuteRange();
                timeFileNames = bean.getTimeFileName();
                timeClickActions = bean.getTimeClickAction();
            }
            if (weatherChange && weatherAction != null) {
                if (weatherReceiver == null) {
                    weatherReceiver = new WeatherReceiver(this);
                }
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.brilezo.lock.object.livewether");
                filter.addAction("com.brilezo.lock.object.prewether");
                AppUtils.registerOwnReceiver(AppConfig.context, weatherReceiver, filter);
            }
            // Runs all three updaters once so the starting frame and click list match the current
            // weather, weekday and time.
            updateWeatherAction();
            updateScheduledActions();
            updateVersionSixActions();
            initialized = true;
        }
    }

    // Weather, date and time in the file-swapping variants. The weather id is read from the store
    // on every call but acts only when it has changed. The first group containing the id wins. A
    // new group resets defActionId to 0 and loads the day or night file with its click list. An id
    // that matches no group is still remembered, so it is not searched again.
    private void updateVersionSixActions() {
        if (animation != null) {
            if (weatherChangeV6) {
                WeatherStore weatherStore = new WeatherStore(AppConfig.context);
                int wt = weatherStore.getWeatherId();
                weatherStore.close();
                if (lastWeatherCode != wt) {
                    // Recorded before the search, so an unmatched id leaves the current file in
                    // place.
                    lastWeatherCode = wt;
                    int sz = weatherTypes.size();
                    for (int weatherIndex = 0; weatherIndex < sz; weatherIndex++) {
                        byte[] types = weatherTypes.get(weatherIndex);
                        for (byte testWt : types) {
                            if (testWt == wt) {
                                if (lastWeatherIndex != weatherIndex) {
                                    stopSounds(animation.getCurrentFrameId());
                                    lastWeatherIndex = weatherIndex;
                                    actionPending = false;
                                    defActionId = 0;
                                    if (isDaytime()) {
                                        loadActionList(weatherMorningFileNames[weatherIndex], morningClickActions, weatherIndex);
                                        return;
                                    }
                                    loadActionList(weatherNightFileNames[weatherIndex], nightClickActions, weatherIndex);
                                    return;
                                }
                                // same weather group: only reload when the day/night file differs
                                if (isDaytime()) {
                                    if (weatherMorningFileNames != null && weatherMorningFileNames[weatherIndex] != null
                                            && !currentActionFile.equals(weatherMorningFileNames[weatherIndex])) {
                                        loadActionList(weatherMorningFileNames[weatherIndex], morningClickActions, weatherIndex);
                                    }
                                    return;
                                }
                                if (weatherNightFileNames != null && weatherNightFileNames[weatherIndex] != null
                                        && !currentActionFile.equals(weatherNightFileNames[weatherIndex])) {
                                    loadActionList(weatherNightFileNames[weatherIndex], nightClickActions, weatherIndex);
                                }
                                return;
                            }
                        }
                    }
                }
            } else if (dateChangeV6) {
                if (time == null) {
                    time = new Time();
                }
                time.setToNow();
                int weekDay = time.weekDay;
                if (lastWeekDay != weekDay) {
                    stopSounds(animation.getCurrentFrameId());
                    actionPending = false;
                    if (rndActionList != null) {
                        rndActionList.clear();
                        rndActionList = null;
                    }
                    actionPending = false;
                    lastWeekDay = weekDay;
                    // Files are indexed by Time.weekDay (0 to 6). Any other array length only
                    // clears rndActionList, so dispatchBundle falls back to actionFileNames.
                    if (dateFileNames != null && dateFileNames.length == 7) {
                        loadAnimationFile(dateFileNames[lastWeekDay], 0);
                        defActionId = 0;
                        List<Integer> rndActionTemp = new ArrayList();
                        String[] actions = null;
                        // A null list or null day entry leaves only action 0 as a candidate.
                        if (!(dateClickActions == null || dateClickActions.get(lastWeekDay) == null)) {
                            actions = dateClickActions.get(lastWeekDay);
                        }
                        if (actions == null) {
                            rndActionTemp.add(Integer.valueOf(0));
                        } else {
                            for (String action : actions) {
                                rndActionTemp.add(Integer.valueOf(Integer.parseInt(action)));
                            }
                        }
                        rndActionList = rndActionTemp;
                    }
                }
            } else if (timeChangeV6) {
                updateTimeRangeAction();
            }
        }
    }

    // Converts the current time to minutes since midnight and finds the first row with start ≤ now
    // ≤ end. For example, 14:30 is 870, which matches a row {840, 899}. The file and click list
    // reload only when the matching row changes. A time outside every row changes nothing. The
    // caller has already checked animation for null.
    private void updateTimeRangeAction() {
        if (timeMinuteRange != null) {
            if (time == null) {
                time = new Time();
            }
            time.setToNow();
            int hour = time.hour;
            int minute = time.minute;
            int count = timeMinuteRange.length;
            int i = 0;
            while (i < count) {
                int testTime = (hour * 60) + minute;
                int minuteStart = timeMinuteRange[i][0];
                int minuteEnd = timeMinuteRange[i][1];
                if (testTime < minuteStart || testTime > minuteEnd) {
                    i++;
                } else {
                    if (lastTimeIndex != i) {
                        lastTimeIndex = i;
                        stopSounds(animation.getCurrentFrameId());
                        actionPending = false;
                        loadActionList(timeFileNames[i], timeClickActions, i);
                    }
                    return;
                }
            }
        }
    }

    public final void setPositiveFileName(String positiveFileName) {
        this.positiveFileName = positiveFileName;
    }

    public final void setLeftObliqueFileName(String leftObliqueFileName) {
        this.leftObliqueFileName = leftObliqueFileName;
    }

    public final void setRightObliqueFileName(String rightObliqueFileName) {
        this.rightObliqueFileName = rightObliqueFileName;
    }

    public final void setSpritePositiveDx(float spritePositiveDx) {
        this.spritePositiveDx = spritePositiveDx;
    }

    public final void setSpritePositiveDy(float spritePositiveDy) {
        this.spritePositiveDy = spritePositiveDy;
    }

    public final void setSpriteLeftObliqueDx(float spriteLeftObliqueDx) {
        this.spriteLeftObliqueDx = spriteLeftObliqueDx;
    }

    public final void setSpriteLeftObliqueDy(float spriteLeftObliqueDy) {
        this.spriteLeftObliqueDy = spriteLeftObliqueDy;
    }

    public final void setSpriteRightObliqueDx(float spriteRightObliqueDx) {
        this.spriteRightObliqueDx = spriteRightObliqueDx;
    }

    public final void setSpriteRightObliqueDy(float spriteRightObliqueDy) {
        this.spriteRightObliqueDy = spriteRightObliqueDy;
    }

    // Destroys any animation so that only the texture is drawn. The old and new textures go to
    // replaceImage, and its result is kept. Callers set animated themselves.
    public final void setSprite(TextureSprite sprite) {
        try {
            if (animation != null) {
                animation.destroy();
                animation = null;
            }
            this.sprite = replaceImage(this.sprite, sprite);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGlDraw(GL10 gl, SpriteRenderer render) {
        super.onGlDraw(gl, render);
        if (sprite != null) {
            render.drawImage2(gl, sprite, getLeft(), getTop(), getScaleFactor(), getScaleFactor());
        }
        if (animation != null) {
            switch (state) {
                case 0:
                case 10001:
                case 10002:
                    if (isSticky()) {
                        animation.setAlpha(getPressScale());
                    } else {
                        animation.setAlpha(1.0f);
                    }
                    animation.drawAt(gl, render, getOriginX(), getOriginY());
                    animation.advance();
                    // End of an action. If playing is set, or the element is hidden, the animation
                    // returns to defActionId. When visible is true and playing is false, the last
                    // subframe stays on screen and the action remains pending. When playing is
                    // set, the bindings deferred by dispatchBundle are flushed.
                    if (!keepAction && actionPending && animation.isLastSubFrame()) {
                        if (playing || !visible) {
                            animation.gotoFrameById(defActionId);
                            actionPending = false;
                            visible = false;
                        }
                        if (playing) {
                            flushPendingBindings();
                            return;
                        }
                        return;
                    }
                    return;
                case 1:
                case 2:
                    // In states 1 and 2 the frame is driven by onInit, so it is not advanced here.
                    // A sticky element cancels the stepping at once.
                    if (isSticky()) {
                        setState(0);
                        targetFrame = 0;
                        animation.gotoFrameById(defActionId);
                    }
                    animation.drawAt(gl, render, getOriginX(), getOriginY());
                    return;
                case 10003:
                case 10004:
                case 10005:
                case 10006:
                case 10007:
                case 10008:
                case 10009:
                    if (isSticky()) {
                        animation.setAlpha(getPressScale());
                    } else {
                        animation.setAlpha(1.0f);
                    }
                    animation.drawAt(gl, render, getOriginX(), getOriginY());
                    animation.advance();
                    return;
                default:
                    return;
            }
        }
    }

    public void setSkinFileNames(String[] skinFileNames) {
        this.skinFileNames = skinFileNames;
    }

    // Schedule for the first date and time variants, where the date check takes precedence. On a
    // weekday change, the animation jumps to the named frame for that day, and the same string
    // becomes the new default id. For time rows, {"8","0","11","30","3"} covers minutes 480 to 690
    // inclusive. Entering a new row jumps to frame 3, makes it the default, and rebuilds
    // rndActionList from timeClickActions for that row, or [defActionId] when that list is null or
    // empty.
    private void updateScheduledActions() {
        if (animation != null) {
            if (dateChange && dateAction != null && dateAction.length == 7) {
                if (time == null) {
                    time = new Time();
                }
                time.setToNow();
                int weekDay = time.weekDay;
                if (lastWeekDay != weekDay) {
                    stopSounds(animation.getCurrentFrameId());
                    // The animation returns to the old default before jumping, so the running
                    // action's state is discarded.
                    animation.gotoFrameById(defActionId);
                    actionPending = false;
                    lastWeekDay = weekDay;
                    animation.gotoNamedFrame(dateAction[lastWeekDay]);
                    actionPending = false;
                    defActionId = Integer.parseInt(dateAction[lastWeekDay]);
                }
            } else if (timeChange && timeAction != null) {
                if (time == null) {
                    time = new Time();
                }
                time.setToNow();
                int hour = time.hour;
                int minute = time.minute;
                for (int currentIndex = 0; currentIndex < timeAction.length; currentIndex++) {
                    int now = (hour * 60) + minute;
                    int restrictBegin = (Integer.parseInt(timeAction[currentIndex][0]) * 60) + Integer.parseInt(timeAction[currentIndex][1]);
                    int restrictEnd = (Integer.parseInt(timeAction[currentIndex][2]) * 60) + Integer.parseInt(timeAction[currentIndex][3]);
                    if (now >= restrictBegin && now <= restrictEnd) {
                        if (lastTimeIndex != currentIndex) {
                            stopSounds(animation.getCurrentFrameId());
                            animation.gotoFrameById(defActionId);
                            actionPending = false;
                            lastTimeIndex = currentIndex;
                            List<Integer> rndActionTemp = new ArrayList();
                            int currentSkin = Integer.parseInt(timeAction[currentIndex][4]);
                            animation.gotoFrameById(currentSkin);
                            actionPending = false;
                            defActionId = currentSkin;
                            if (timeClickActions != null) {
                                // timeClickActions must have an entry for every row of timeAction.
                                for (int i = 0; i < timeClickActions.get(lastTimeIndex).length; i++) {
                                    rndActionTemp.add(Integer.valueOf(Integer.parseInt(timeClickActions.get(lastTimeIndex)[i])));
                                }
                            }
                            if (rndActionTemp.size() != 0) {
                                rndActionList = rndActionTemp;
                                return;
                            }
                            rndActionTemp.add(Integer.valueOf(defActionId));
                            rndActionList = rndActionTemp;
                        }
                        return;
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(TouchEvent event) {
        boolean handle = super.onTouchEvent(event);
        if (getObjType() == 9500) {
            return handle;
        }
        if (state != 0 && state != 10001 && state != 10002) {
            return handle;
        }
        if (actionPending && !continuousPlay) {
            return false;
        }
        if (isSticky() || !handle || !event.isPressed()) {
            return handle;
        }
        if (feedbackMode == (byte) 0 && rndActionList != null && animated && animation != null) {
            dispatchBundle(null);
            return handle;
        } else {
            if (getTouchType() > 0) {
                super.notifyTouchType();
            } else {
                handleEndAction();
            }
            super.dispatchBundle(null);
            return handle;
        }
    }

    @Override
    public void onAttached() {
        if (animation != null) {
            stopSounds(animation.getCurrentFrameId());
        }
        int fileSize = actionFileNames == null ? 0 : actionFileNames.length;
        if (fileSize > 0 && AppUtils.isSdCardMounted()) {
            int filePos = AppUtils.randomAbs(fileSize);
            String currentFile = actionFileNames[filePos];
            if (currentFile != null && currentFile.endsWith(".bin") && (animation == null || !currentFile.equals(animation.getName()))) {
                switchAction(currentFile, filePos);
                onRelease();
            }
        }
    }

    public String[] getSkinFileNames() {
        return skinFileNames;
    }

    @Override
    public void setDrawOrder(int drawOrder) {
        if (getDrawOrder() != drawOrder) {
            super.setDrawOrder(drawOrder);
            if (getSkinFileNames() != null && getSkinFileNames().length != 0) {
                if (drawOrder >= 0 && drawOrder < getSkinFileNames().length) {
                    if (!getSkinFileNames()[drawOrder].contains(".bin")) {
                        setSprite(loadImage(getSkinFileNames()[drawOrder]));
                        animated = false;
                    } else {
                        loadAnimationFile(getSkinFileNames()[drawOrder], defActionId);
                        animated = true;
                    }
                }
                onRelease();
            }
        }
    }

    @Override
    public FlashSprite getSprite() {
        return animation;
    }

    @Override
    public void onRelease() {
        try {
            super.onRelease();
            if (animated) {
                if (animation != null) {
                    animation.setTranslation(getOriginX(), getOriginY());
                    float width = animation.getWidth();
                    float height = animation.getHeight();
                    if (AppConfig.scaleEnabled) {
                        width *= getScaleFactor();
                        height *= getScaleFactor();
                    }
                    setWidth(width);
                    setHeight(height);
                    float dx = 0.0f;
                    float dy = 0.0f;
                    switch (skinState) {
                        case positive:
                            dx = spritePositiveDx;
                            dy = spritePositiveDy;
                            break;
                        case leftOblique:
                            dx = spriteLeftObliqueDx;
                            dy = spriteLeftObliqueDy;
                            break;
                        case rightOblique:
                            dx = spriteRightObliqueDx;
                            dy = spriteRightObliqueDy;
                            break;
                    }
                    setLeft(getOriginX() - (dx * getScaleFactor()));
                    setTop(getOriginY() - (dy * getScaleFactor()));
                    return;
                }
                return;
            } else if (sprite != null) {
                PointF pointF = computeAnchoredPoint(getOriginX(), getOriginY(), getAnchor(), FloatMath.ceil(sprite.getWidth() * getScaleFactor()), FloatMath.ceil(sprite.getHeight() * getScaleFactor()));
                setWidth(FloatMath.ceil(sprite.getWidth() * getScaleFactor()));
                setHeight(FloatMath.ceil(sprite.getHeight() * getScaleFactor()));
                setLeft(pointF.x);
                setTop(pointF.y);
                return;
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reset() {
        try {
            super.reset();
            if (sprite != null) {
                sprite.release();
                sprite = null;
            }
            if (animation != null) {
                animation.destroy();
            }
            animation = null;
            if (time != null) {
                time = null;
            }
            lastWeatherCode = -1;
            lastWeekDay = -1;
            lastTimeIndex = -1;
            if (links != null) {
                links.clear();
            }
            links = null;
            actionFileNames = null;
            actionXYA = null;
            skinFileNames = null;
            rndActionList = null;
            positiveFileName = null;
            leftObliqueFileName = null;
            rightObliqueFileName = null;
            if (weatherReceiver != null) {
                AppConfig.context.unregisterReceiver(weatherReceiver);
            }
            weatherReceiver = null;
        } catch (Exception e) {
        }
    }

    // Loads the new file before destroying the old animation, then jumps to defActionId. A null
    // result leaves no animation. An exception leaves the texture released and is ignored.
    public final void loadAnimationFile(String fileName, int defActionId) {
        try {
            if (sprite != null) {
                sprite.release();
            }
            sprite = null;
            FlashSprite tempSprite = loadSprite(fileName);
            if (animation != null) {
                animation.destroy();
            }
            animation = tempSprite;
            if (animation != null) {
                animation.gotoFrameById(defActionId);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void dispatchBundle(Bundle bundle) {
        super.dispatchBundle(bundle);
        int candidateCount;
        if (playMode != 0 && modelActionIds != null) {
            candidateCount = modelActionIds.length;
            switch (playMode) {
                case 1:
                    // Cycles in pairs: the action at the next index, with the one after it as the
                    // new default. For ids [10,11,12,13] starting at rndIndex 0, successive calls
                    // give action 11 with default 12, then 13 with 10, then 11 with 12 again. An
                    // id of -1 means the default is played. A single id is always both.
                    rndIndex++;
                    if (rndIndex >= candidateCount) {
                        if (candidateCount == 1) {
                            rndIndex = 0;
                        } else {
                            rndIndex = 1;
                        }
                    }
                    if (rndActionList != null) {
                        rndActionList.clear();
                    }
                    rndActionList = null;
                    List<Integer> rndActionTemp = new ArrayList();
                    int tempId = modelActionIds[rndIndex];
                    rndIndex++;
                    if (rndIndex >= candidateCount) {
                        rndIndex = 0;
                    }
                    defActionId = modelActionIds[rndIndex];
                    if (tempId != -1) {
                        rndActionTemp.add(Integer.valueOf(tempId));
                    } else {
                        rndActionTemp.add(Integer.valueOf(defActionId));
                    }
                    rndActionList = rndActionTemp;
                    break;
                case 2:
                    // After five extra draws, a repeat of the previous index is accepted. The
                    // chosen id is used as both the action and the new default.
                    if (candidateCount != 1) {
                        int pos;
                        int i = 0;
                        // retry a few times to avoid repeating the previous action
                        while (true) {
                            pos = AppUtils.randomAbs(modelActionIds.length);
                            if (i >= 5 || rndIndex != pos) {
                                break;
                            }
                            i++;
                        }
                        rndIndex = pos;
                        if (rndActionList != null) {
                            rndActionList.clear();
                        }
                        rndActionList = null;
                        List<Integer> rndActionTemp2 = new ArrayList();
                        rndActionTemp2.add(Integer.valueOf(modelActionIds[rndIndex]));
                        rndActionList = rndActionTemp2;
                        defActionId = modelActionIds[rndIndex];
                        break;
                    }
                    if (rndActionList != null) {
                        rndActionList.clear();
                    }
                    rndActionList = null;
                    List<Integer> rndActionTemp3 = new ArrayList();
                    rndActionTemp3.add(Integer.valueOf(modelActionIds[0]));
                    rndActionList = rndActionTemp3;
                    defActionId = modelActionIds[0];
                    break;
                default:
                    break;
            }
        }
        candidateCount = rndActionList == null ? 0 : rndActionList.size();
        if (candidateCount > 0) {
            // Sounds of the frame being left are stopped. The pick is then marked pending and
            // shown through onGlDraw's end-of-action path, so visible is cleared.
            stopSounds(animation.getCurrentFrameId());
            int pos = AppUtils.randomAbs(candidateCount);
            actionPending = true;
            int actionId = rndActionList.get(pos).intValue();
            animation.gotoFrameById(actionId);
            visible = false;
            // Bindings from the previous action are flushed before new ones are deferred. They
            // apply only when the action handler exists and links has the chosen id.
            flushPendingBindings();
            if (getActionHandler() != null && links != null && links.containsKey(Integer.valueOf(actionId))) {
                playing = true;
                setDeferredBindings(getActionHandler().resolveActionMap(links.get(Integer.valueOf(actionId))));
            }
            loadSoundIds(animation.getCurrentFrameId());
        } else {
            int fileSize;
            if (actionFileNames == null) {
                fileSize = 0;
            } else {
                fileSize = actionFileNames.length;
            }
            if (fileSize > 0) {
                int pos = AppUtils.randomAbs(fileSize);
                String currentFile = actionFileNames[pos];
                if (currentFile != null && currentFile.endsWith(".bin")) {
                    switchAction(currentFile, pos);
                    onRelease();
                }
            }
        }
        if (getTouchType() > 0) {
            super.notifyTouchType();
        } else {
            handleEndAction();
        }
    }

    // bindBean applies the base fields first. A stored element found by resource type, object type
    // and element id overrides the origin and layer, and for oblique beans also the skin state.
    // skinState is reset to unkown before the transition, so no old slant offset is subtracted
    // from the stored origin.
    protected final void applyElementBean(BaseDecorationElementBean bean) {
        if (bean != null) {
            bindBean(bean);
            supportOblique = bean.isSupportOblique();
            feedbackMode = bean.getFeedbackmode();
            keepAction = bean.isIskeepaction();
            actionFileNames = bean.getActionfileName();
            actionXYA = bean.getActionXYA();
            playMode = bean.getPlayMode();
            modelActionIds = bean.getModelActionID();
            JsonElement jeb = new SceneObjectDao().loadElementById(AppConfig.context, getResourceType(), getObjType(), getElementId());
            if (jeb != null) {
                setOriginX(jeb.getX());
                setOriginY(jeb.getY());
                setLayer(jeb.getLayer());
                int curSkinState = jeb.getCurSkinState();
                if (bean.isSupportOblique()) {
                    bean.setSkinstate(curSkinState);
                }
            }
            skinState = SlantType.unkown;
            if (bean.isSupportOblique()) {
                switch (bean.getSkinstate()) {
                    case 0:
                        changeSkinState(SlantType.positive);
                        break;
                    case 1:
                        changeSkinState(SlantType.leftOblique);
                        break;
                    case 2:
                        changeSkinState(SlantType.rightOblique);
                        break;
                    default:
                        changeSkinState(SlantType.positive);
                        break;
                }
            } else {
                changeSkinState(SlantType.positive);
            }
        }
    }

    @Override
    public final void onPlayEvent(String flashFile, int dest) {
        if (animation != null) {
            if (state != 1) {
                animation.gotoNamedFrame(flashFile);
            }
            setState(1);
            targetFrame = dest;
            actionPending = false;
        }
    }

    @Override
    public final void onScroll(float offlx, float offly) {
        setOriginX(offlx);
        setOriginY(offly);
        onRelease();
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onTouchCancel() {
        changeSkinState(SlantType.rightOblique);
    }

    @Override
    public void onTouchDown() {
        changeSkinState(SlantType.leftOblique);
    }

    @Override
    public void onTouchUp() {
        changeSkinState(SlantType.positive);
    }

    @Override
    public final void onNameBound(String data) {
        if (animation != null && data != null && data.equals(animation.getCurrentFrameName())) {
            flushPendingBindings();
            int msg = AppUtils.parseInt(data);
            stopSounds(msg);
            animation.gotoFrameById(defActionId);
            actionPending = false;
        }
    }

    // Daytime covers hours 6 to 17, so 17:59 is day and 18:00 is night.
    private static boolean isDaytime() {
        Time time = new Time();
        time.setToNow();
        return time.hour >= 6 && time.hour <= 17;
    }

    @Override
    public void onGlSurfaceChanged(GL10 gl) {
        super.onGlSurfaceChanged(gl);
        if (sprite != null) {
            SceneLoader.uploadTexture(gl, sprite);
        }
        if (animation != null) {
            SceneLoader.uploadSprite(gl, animation);
        }
    }

    // Weather update for the first weather variant. It acts only when the stored weather id has
    // changed. The first row whose id matches sets the day frame (column 1) or night frame (column
    // 2) as the new default, and takes the click list for that row, falling back to [defActionId]
    // when that list is null or empty. An id with no row leaves the animation on the old default.
    void updateWeatherAction() {
        if (animation != null && weatherChange && weatherAction != null) {
            int length = weatherAction.length;
            WeatherStore weatherStore = new WeatherStore(AppConfig.context);
            int wt = weatherStore.getWeatherId();
            weatherStore.close();
            if (lastWeatherCode != wt) {
                stopSounds(animation.getCurrentFrameId());
                animation.gotoFrameById(defActionId);
                actionPending = false;
                // Recorded before the search, so an id with no row is not searched again until the
                // weather changes.
                lastWeatherCode = wt;
                int i = 0;
                while (i < length) {
                    if (wt == Integer.parseInt(weatherAction[i][0])) {
                        int nextActionId;
                        List<String[]> currentClickActionsTemp;
                        List<Integer> rndActionTemp = new ArrayList();
                        if (isDaytime()) {
                            nextActionId = Integer.parseInt(weatherAction[i][1]);
                            currentClickActionsTemp = morningClickActions;
                        } else {
                            nextActionId = Integer.parseInt(weatherAction[i][2]);
                            currentClickActionsTemp = nightClickActions;
                        }
                        animation.gotoFrameById(nextActionId);
                        actionPending = false;
                        defActionId = nextActionId;
                        if (currentClickActionsTemp != null) {
                            int index = i;
                            for (int j = 0; j < currentClickActionsTemp.get(index).length; j++) {
                                rndActionTemp.add(Integer.valueOf(Integer.parseInt(currentClickActionsTemp.get(index)[j])));
                            }
                        }
                        if (rndActionTemp.size() != 0) {
                            rndActionList = rndActionTemp;
                            return;
                        }
                        rndActionTemp.add(Integer.valueOf(defActionId));
                        rndActionList = rndActionTemp;
                        return;
                    }
                    i++;
                }
            }
        }
    }
}
