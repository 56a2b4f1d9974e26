/*
 * Runs one animated sprite element through a small state machine kept in state. onGlPrepare reads
 * a SpriteBean from the scene script, lets a database record override position, layer and code,
 * loads the FlashSprite with its textures and builds a sound table. In state 0, onGlDraw draws and
 * advances the sprite and, at its last subframe, ends or picks an action; in states 1 and 2,
 * onInit steps the subframe toward targetFrame. Most behaviour needs objId to equal
 * AppConfig.defSpriteCode. Taps may bind linked actions and request feedback, and a SpriteReceiver
 * registered at construction reacts to broadcasts until reset unregisters it.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;
import com.gl.cache.FlashSprite;
import com.gl.render.SpriteRenderer;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.listener.TouchListener;
import com.brilezo.lock.object.json.ActionLinkBean;
import com.brilezo.lock.object.json.JsonElement;
import com.brilezo.lock.object.json.SpriteBean;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.storage.SpriteStore;
import com.brilezo.lock.storage.StatisticStore;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.common.database.SceneObjectDao;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class SpriteObject extends Element implements TouchListener {

    /**
     * Action ids picked from at the end of an idle cycle while no feedback is shown.
     */
    private List<Integer> defaultActionIds;
    /**
     * Null until onGlPrepare loads it and again after reset; SpriteReceiver reads it as well.
     */
    FlashSprite sprite;
    /**
     * Frame id returned to after an action when feedbackShown is false; activeActionId is used
     * when it is true.
     */
    int idleActionId;
    /**
     * Also the frame pickRandomAction falls back to when its roll misses.
     */
    int activeActionId;
    /**
     * Pool for pickRandomAction, used on taps and, while feedback is shown, at the end of each
     * cycle.
     */
    private List<Integer> randomActionIds;
    /**
     * Compared with AppConfig.defSpriteCode; when they differ, scrubbing, frame naming and play
     * events are ignored.
     */
    private int objId;
    /**
     * Threshold compared with AppUtils.randomAbs(100). With 30, a roll of 30 or less picks a
     * default or random action, and a higher roll returns to idle or active.
     */
    private int defaultPercent;
    /**
     * Feedback type from the bean, used on a tap unless SpriteStore has a flagged value for the
     * resource type.
     */
    private int sayType;
    /**
     * Links per action id, resolved through the action handler when a tap lands on that action.
     */
    private HashMap<Integer, ActionLinkBean[]> actionLinks;
    private Map<Integer, String[][]> soundTable2;
    /**
     * Raw id-to-path sound map from the bean, turned into a sound table in onGlPrepare.
     */
    private HashMap<Integer, String> soundMap;
    /**
     * 0 plays normally; 1 scrubs toward targetFrame after onPlayEvent; 2 scrubs back to subframe 0
     * and then switches to the idle action.
     */
    private int state;
    private int targetFrame;
    /**
     * True while a chosen action, not the idle loop, is playing; onGlDraw ends it at its last
     * subframe.
     */
    boolean triggered;
    /**
     * Set when a tap sends a feedback request with a non-zero sayType, and cleared by a
     * close_feedback broadcast for the same objtype. While it is set, taps skip action picking.
     */
    boolean feedbackShown;
    /**
     * Scaled by getScaleFactor in onGlPrepare; onRelease subtracts it from the origin to get left
     * and top.
     */
    private float offsetX;
    private float offsetY;
    private List<Integer> timedIds;
    private List<Integer> scheduledIds;

    /**
     * Created at field initialisation so the constructor can register it; reset unregisters it and
     * sets it to null.
     */
    BroadcastReceiver receiver = new SpriteReceiver(this);

    public SpriteObject(int id) {
        super(id);
        try {
            // Registration is skipped without a context, and any exception is printed and
            // swallowed so construction still succeeds.
            if (AppConfig.context != null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.brilezo.show_lock");
                filter.addAction("com.brilezo.close_feedback");
                filter.addAction("com.brilezo.lock.sprite.stop.sound");
                AppUtils.registerOwnReceiver(AppConfig.context, receiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int pickRandomAction(int percent) {
        int actionId = 0;
        if (sprite != null && randomActionIds != null) {
            // On a hit, a random id from randomActionIds plays and triggered is set; on a miss,
            // activeActionId plays and triggered is cleared. With no sprite or no pool, the method
            // returns 0 and changes nothing.
            if (AppUtils.randomAbs(100) <= percent) {
                int index = AppUtils.randomAbs(randomActionIds.size());
                actionId = randomActionIds.get(index);
                sprite.gotoFrameById(actionId);
                triggered = true;
            } else {
                triggered = false;
                actionId = activeActionId;
                sprite.gotoFrameById(actionId);
            }
        }
        return actionId;
    }

    private void setObjId(int objId) {
        this.objId = objId;
        try {
            // The id is also stored through StatisticStore.setScore; a failure there is printed
            // and does not affect objId.
            StatisticStore st = new StatisticStore(AppConfig.context);
            st.setScore(this.objId);
            st.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onAttach() {
        if (sprite != null) {
            if (AppConfig.defSpriteCode == objId) {
                // A forward scrub (state 1) becomes a scrub back to subframe 0 (state 2), after
                // which onInit hands over to the idle action.
                if (state == 1) {
                    targetFrame = 0;
                    state = 2;
                    triggered = false;
                }
            }
        }
    }

    @Override
    public final String buildText(String[] frameNames, boolean hasRemind) {
        String frameName = null;
        // visible starts false and is set to hasRemind only when a named frame is found.
        visible = false;
        if (sprite != null && frameNames != null && frameNames.length > 0) {
            if (AppConfig.defSpriteCode == objId) {
                try {
                    // A single name is used directly; with several, one is chosen at random.
                    // Sounds of the old frame stop before the jump, and the new frame's sound ids
                    // are loaded after it.
                    if (frameNames.length == 1) {
                        stopSounds(sprite.getCurrentFrameId());
                        if (sprite.gotoNamedFrame(frameNames[0])) {
                            frameName = frameNames[0];
                            triggered = true;
                            loadSoundIds(sprite.getCurrentFrameId());
                            // 如果找到了动画
                            visible = hasRemind;
                        }
                    } else {
                        int index = AppUtils.randomAbs(frameNames.length);
                        stopSounds(sprite.getCurrentFrameId());
                        if (sprite.gotoNamedFrame(frameNames[index])) {
                            frameName = frameNames[index];
                            triggered = true;
                            loadSoundIds(sprite.getCurrentFrameId());
                            // 如果找到了动画
                            visible = hasRemind;
                        }
                    }
                    // The remind-removal broadcast goes out whenever feedback is shown, whether or
                    // not the jump succeeded.
                    if (feedbackShown) {
                        Intent intent = new Intent();
                        intent.setAction("com.brilezo.remove.spriteremeind");
                        AppConfig.context.sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception makes the method report no frame.
                    frameName = null;
                }
            }
        }
        return frameName;
    }

    @Override
    public final void onInit() {
        // Loaded sound ids act as subframe thresholds: each one the current subframe has reached
        // is played and removed. Walking from the end keeps removals from shifting unvisited
        // entries; for example, ids [2, 8] at subframe 5 play and remove 2 and keep 8.
        if (getSoundIds() != null) {
            if (sprite != null) {
                List<Integer> playIds = getSoundIds();
                for (int i = playIds.size() - 1; i >= 0; --i) {
                    // 把所有能够正确播放的声音提取出来播放。然后去掉
                    try {
                        if (sprite.getSubFrame() >= playIds.get(i)) {
                            playSound(sprite.getCurrentFrameId(), playIds.get(i));
                            playIds.remove(i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // A sprite that is not the default one is forced back to the normal state on every call.
        if (AppConfig.defSpriteCode != objId) {
            state = 0;
            targetFrame = 0;
            return;
        }
        switch (state) {
            case 0:
                // 普通状态，等待状态
                break;
            case 1:
            case 2:
                if (sprite != null) {
                    // One subframe step per call toward targetFrame: subframe 5 with target 2
                    // plays 4, then 3, then 2, after which nothing moves.
                    if (sprite.getSubFrame() > targetFrame) {
                        sprite.playAt(sprite.getSubFrame() - 1);
                    } else if (sprite.getSubFrame() < targetFrame) {
                        sprite.playAt(sprite.getSubFrame() + 1);
                    }
                    // In state 2 the target is 0, so once subframe 0 is reached the idle action
                    // takes over and state returns to 0.
                    if (state == 2) {
                        if (sprite.getSubFrame() == 0) {
                            sprite.gotoFrameById(idleActionId);
                            state = 0;
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected final void onDrag(float deltaX, float deltaY) {
        // Dragging moves the element only in edit mode and while sticky.
        if (isEdit() && isSticky()) {
            ElementBounds.moveAndClamp(this, deltaX, deltaY, this);
        }
    }

    @Override
    public final void onPlayEvent(String string, int frameIndex) {
        if (sprite != null) {
            if (AppConfig.defSpriteCode == objId) {
                // The named frame is entered only when the scrub starts; further events during
                // state 1 just move the target.
                if (state != 1) {
                    sprite.gotoNamedFrame(string);
                }
                state = 1;
                targetFrame = frameIndex;
                triggered = false;
            }
        }
    }

    @Override
    public final synchronized void onGlPrepare(GL10 gl) {
        super.onGlPrepare(gl);
        DataInputStream dataInput = null;
        try {
            dataInput = SceneLoader.loadScript(AppConfig.context, getFileName());
            // A null stream ends preparation without reporting an error.
            if (dataInput == null) {
                return;
            }
            String jsonStr = dataInput.readUTF();
            if (jsonStr != null) {
                Gson gson = new Gson();
                SpriteBean newBean = gson.fromJson(jsonStr, SpriteBean.class);
                bindBean(newBean);
                setSpriteComponent(true);
                // objId from the bean is set first and is replaced by the database record's code
                // when a record exists.
                setObjId(newBean.getObjId());
                actionLinks = newBean.getLinks();
                new SceneObjectDao();
                JsonElement bean = SceneObjectDao.loadElementById(AppConfig.context,
                        getResourceType(), getObjType(),
                        getElementId());
                if (bean != null) {
                    // The stream is closed early and nulled so the finally block does not close it
                    // again.
                    if (dataInput != null) {
                        dataInput.close();
                        dataInput = null;
                    }
                    setOriginX(bean.getX());
                    setOriginY(bean.getY());
                    setLayer(bean.getLayer());
                    setObjId(bean.getCode());
                }
                randomActionIds = newBean.getRndActionList();
                defaultActionIds = newBean.getDefActoinId();
                defaultPercent = newBean.getDefRndPersent();
                // 默认动作触发的概率
                sprite = loadSprite(newBean.getFileName());
                offsetX = newBean.getSpritePositiveDx() * getScaleFactor();
                offsetY = newBean.getSpritePositiveDy() * getScaleFactor();
                // Translation and texture binding use the sprite just loaded, so they must follow
                // loadSprite.
                sprite.setTranslation(getOriginX(), getOriginY());
                sprite.bindTextures(gl);
                soundMap = newBean.getMap_Sound();
                sayType = newBean.getSayType();
                // Conversion happens only if no sound table is set yet. Each non-null entry
                // becomes a one-row table; for example, key 3 with "a.ogg" becomes 3 -> [["a.ogg",
                // "0"]].
                if (soundMap != null && getSoundTable() == null) {
                    // 把soundMap转换成标准的soundTable
                    Map<Integer, String[][]> soundTable
                            = new HashMap<>();
                    for (Map.Entry<Integer, String> entry : soundMap.entrySet()) {
                        if (entry.getValue() != null) {
                            soundTable.put(entry.getKey(), new String[][]{{entry
                                    .getValue(), "0"}});
                        }
                    }
                    setSoundTable(soundTable);
                }
                // initSounds runs after the table is in place.
                this.initSounds();
            }

        } catch (SceneFallbackException sce) {
            // 对于找不到的情况，提示文件丢了
            sce.printStackTrace();
            if (getFileListener() != null) {
                getFileListener().onError(LoadError.filenotfound, this);
            }
        } catch (ImageNotFoundException e) {
            // sdcard not ready
            e.printStackTrace();
            if (getFileListener() != null) {
                getFileListener().onError(LoadError.sdcardisnotready, this);
            }
        } catch (IOException e) {
            if (getFileListener() != null) {
                getFileListener().onError(LoadError.unkownerror, this);
            }
        } finally {
            if (dataInput != null) {
                try {
                    dataInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onGlDraw(GL10 gl, SpriteRenderer vertexSpriteBatch) {
        super.onGlDraw(gl, vertexSpriteBatch);
        if (sprite != null) {
            switch (state) {
                case 0:
                    sprite.draw(gl, vertexSpriteBatch);
                    sprite.advance();
                    if (sprite.isLastSubFrame()) {
                        // At the last subframe of a triggered action, the frame is held if a
                        // reminder is visible and no linked playback is running. Otherwise the
                        // action ends: it returns to active when feedback is shown or to idle
                        // otherwise, and pending bindings are flushed if playback was running.
                        if (triggered) {
                            if (!playing) {
                                if (visible) {
                                    break;
                                }
                            }
                            // 播放完毕，则进行相关的操作
                            boolean showFeedBack = feedbackShown;
                            visible = false;
                            triggered = false;
                            if (showFeedBack) {
                                sprite.gotoFrameById(activeActionId);
                            } else {
                                sprite.gotoFrameById(idleActionId);
                            }
                            if (playing) {
                                flushPendingBindings();
                            }
                            break;
                        }
                        // Not triggered: with feedback shown, the random pool is tried with
                        // defaultPercent; otherwise a default action plays on a hit and idle plays
                        // on a miss.
                        if (feedbackShown) {
                            //播放高级的动作组
                            pickRandomAction(defaultPercent);
                        } else {
                            //普通的动作
                            if (sprite != null && defaultActionIds != null) {
                                if (AppUtils.randomAbs(100) <= defaultPercent) {
                                    int index = AppUtils.randomAbs(defaultActionIds.size());
                                    sprite.gotoFrameById(defaultActionIds.get(index));
                                    triggered = true;
                                } else {
                                    triggered = false;
                                    sprite.gotoFrameById(idleActionId);
                                }
                            }
                        }
                    }

                    break;
                case 1:
                case 2:
                    // Scrub states only draw at the origin while onInit moves the subframe. A
                    // sticky sprite leaves the scrub for idle, and a non-default sprite drops to
                    // state 0 without drawing this frame.
                    if (AppConfig.defSpriteCode == objId) {
                        if (isSticky()) {
                            state = 0;
                            targetFrame = 0;
                            sprite.gotoFrameById(idleActionId);
                        }
                        sprite.drawAt(gl, vertexSpriteBatch, getOriginX(), getOriginY());
                    } else {
                        state = 0;
                        targetFrame = 0;
                    }
                    break;
            }
        }
    }

    @Override
    public final void onTouchDown() {

    }

    @Override
    public final void onNameBound(String action_name) {

        if (sprite != null) {
            if (AppConfig.defSpriteCode == objId) {
                if (action_name != null) {
                    // Acts only when the bound name matches the current frame: bindings are
                    // flushed, the sounds for the id parsed from the name stop, and the sprite
                    // returns to active or idle.
                    if (action_name.equals(sprite.getCurrentFrameName())) {
                        flushPendingBindings();
                        stopSounds(AppUtils.parseInt(action_name));
                        triggered = false;
                        if (feedbackShown) {
                            sprite.gotoFrameById(activeActionId);
                        } else {
                            sprite.gotoFrameById(idleActionId);
                        }
                    }
                }
            }

        }
    }

    @Override
    public final void onTouchUp() {

    }

    @Override
    public final synchronized boolean onTouchEvent(TouchEvent event) {
        boolean result = super.onTouchEvent(event);
        if (!result) {
            return result;
        }

        // Only a tap (up without movement) in state 0, not sticky and with a context, acts;
        // otherwise the base result is returned unchanged.
        if (event.isUp()) {
            if (!event.isMoved()) {
                if (state != 0) {
                    return result;
                }
                if (isSticky()) {
                    return result;
                }
                if (AppConfig.context == null) {
                    return result;
                }
                // Sounds of the current frame stop on every accepted tap, even while feedback is
                // shown.
                stopSounds(sprite.getCurrentFrameId());
                if (!feedbackShown) {
                    // With 100 as the threshold, a random action is chosen whenever randomAbs(100)
                    // returns 100 or less. The returned id then selects the linked actions.
                    int actionId = pickRandomAction(100);
                    if (AppConfig.defSpriteCode == objId) {
                        if (triggered) {
                            flushPendingBindings();
                            visible = false;
                        }
                        // Links for the chosen action are resolved by the handler and deferred.
                        // playing marks that linked playback is running, which onGlDraw checks at
                        // the last subframe.
                        if (getActionHandler() != null) {
                            if (actionLinks != null) {
                                if (actionLinks.containsKey(actionId)) {
                                    playing = true;
                                    setDeferredBindings(getActionHandler()
                                            .resolveActionMap(actionLinks.get(actionId)));
                                }
                            }
                        }

                    }
                    super.onElementClick();
                    if (triggered) {
                        loadSoundIds(sprite.getCurrentFrameId());
                    }
                    SpriteStore spriteStore = new SpriteStore(AppConfig.context);
                    int sayType;
                    // A flagged per-resource value in SpriteStore overrides the bean's sayType;
                    // zero means no feedback request is sent.
                    if (!spriteStore.isFlagged(getResourceType())) {
                        sayType = this.sayType;
                    } else {
                        sayType = spriteStore.getSprite(getResourceType());
                    }
                    spriteStore.close();
                    if (sayType != 0) {
                        Intent i = new Intent("com.brilezo.show_feedback");
                        i.putExtra("objtype", getObjType());
                        i.putExtra("sayType", sayType);
                        AppConfig.context.sendBroadcast(i);
                        // From here on, taps skip action picking until a close_feedback broadcast
                        // for this objtype arrives.
                        this.feedbackShown = true;
                    } else {
                        this.feedbackShown = false;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public final void onTouchCancel() {

    }

    @Override
    public final void onGlSurfaceChanged(GL10 gl) {
        super.onGlSurfaceChanged(gl);
        // The sprite is handed to SceneLoader.uploadSprite with the new GL context.
        if (sprite != null) {
            //释放
            SceneLoader.uploadSprite(gl, sprite);
        }
    }

    @Override
    public final void onRelease() {
        //计算left和top
        if (sprite != null) {
            sprite.setTranslation(getOriginX(), getOriginY());
            float width = sprite.getWidth();
            float height = sprite.getHeight();
            // Size is scaled only when scaling is enabled, but left and top subtract the scaled
            // offsets either way. For example, origin (100, 200) with offsets (10, 20) gives left
            // 90 and top 180. Without a sprite the bounds stay as they were.
            if (AppConfig.scaleEnabled) {
                width = getScaleFactor() * width;
                height = getScaleFactor() * height;
            }
            setWidth(width);
            setHeight(height);
            setLeft(getOriginX() - offsetX);
            setTop(getOriginY() - offsetY);
            return;
        }
    }

    @Override
    public final synchronized void onScroll(float x, float y) {
        // The origin moves first so onRelease recomputes the bounds from the new position.
        setOriginX(x);
        setOriginY(y);
        onRelease();
    }

    @Override
    public final void onTextData(String[] frameNames) {
        // State returns to normal, and buildText runs with hasRemind false, so visible stays false
        // even when a frame is found.
        visible = false;
        state = 0;
        buildText(frameNames, false);
    }

    @Override
    public final void onStringsUpdate(String[] string_ids) {
        super.onStringsUpdate(string_ids);
        if (sprite != null) {
            // Any playing action is abandoned: sounds stop, the sprite goes back to active or
            // idle, and pending bindings are flushed.
            stopSounds(sprite.getCurrentFrameId());
            if (feedbackShown) {
                sprite.gotoFrameById(activeActionId);
            } else {
                sprite.gotoFrameById(idleActionId);
            }
            triggered = false;
            flushPendingBindings();
        }
    }

    @Override
    public final void onShow() {
        super.onShow();
    }

    @Override
    public final void onAttached() {
        // Attaching stops the current frame's sounds without changing the frame.
        if (sprite != null) {
            stopSounds(sprite.getCurrentFrameId());
        }
    }

    @Override
    public final void reset() {
        super.reset();
        // There are two separate try blocks, so a failure in the first, such as unregisterReceiver
        // rejecting a receiver that is not registered, does not stop the sound and sprite release
        // in the second.
        try {
            if (this.actionLinks != null) {
                this.actionLinks.clear();
            }
            this.actionLinks = null;
            if (this.timedIds != null) {
                this.timedIds.clear();
            }
            this.timedIds = null;
            if (this.scheduledIds != null) {
                this.scheduledIds.clear();
            }
            this.scheduledIds = null;
            if (AppConfig.context != null) {
                if (receiver != null) {
                    AppConfig.context.unregisterReceiver(receiver);
                }
            }
            // After a successful unregister the receiver is dropped, so a second reset skips
            // unregistering.
            receiver = null;
            if (this.soundTable2 != null) {
                this.soundTable2.clear();
            }
            this.soundTable2 = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (this.soundMap != null) {
                this.soundMap.clear();
                this.soundMap = null;
            }
            // Sounds are paused, released and their players cleared before the table is removed
            // and the sprite destroyed.
            this.pauseSounds();
            this.releaseSounds();
            this.clearSoundPlayers();
            this.setSoundTable((Map<Integer, String[][]>) null);
            if (sprite != null) {
                sprite.destroy();
            }
            sprite = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The action id lists are cleared and dropped outside the try blocks, so this runs even if
        // sound or sprite release failed.
        if (this.randomActionIds != null) {
            this.randomActionIds.clear();
        }
        if (this.defaultActionIds != null) {
            this.defaultActionIds.clear();
        }
        this.defaultActionIds = null;
        this.randomActionIds = null;
    }
}
