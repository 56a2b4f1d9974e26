/*
 * Builds and runs a scripted unlock scene. onGlPrepare parses a JSON script into ActionSprite
 * items plus an optional background, foreground, sounds, help animation and help title, and binds
 * their textures on the GL thread. onGlDraw paints them back to front, and onTouchEvent offers
 * input to the help, the title and the items before the superclass. setPaused rewinds every item
 * to its start. All items share one UnlockStateListener that counts openedCount and calls
 * startOpenTask, and the opening flag limits this to one LockTask until setPaused clears it.
 */
package com.brilezo.lock.object.unlock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;

import com.gl.render.SpriteRenderer;
import com.gl.cache.FlashSprite;
import com.gl.texture.TextureSprite;
import com.gl.view.TouchEvent;
import com.google.gson.Gson;
import com.brilezo.lock.audio.SoundPlayer;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.json.ActionLinkBean;
import com.brilezo.lock.object.json.UnLockCommonNewBean;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.storage.LockSettings;
import com.telmerex.flocker.common.PrefsUtil;

import java.io.IOException;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class UnlockObject3 extends BaseSlideObject {
	
	// 帮助对象
	ToggleSprite helpObject;
	IconSprite helpTitleObject;
	
	// 解锁声音
	byte itemSize;
	/**
	 * Played by playOpenSound; it is loaded only when the script names an open sound file,
	 * otherwise it stays null.
	 */
	SoundPlayer midOpenAnimation;
	/**
	 * Per-item sounds indexed like items; an entry stays null where the script gives no file name.
	 */
	SoundPlayer[] midAnimations;
	// 渲染对象
	ActionSprite[] items;
	/**
	 * Frame-sequence background and foreground, used when the script file ends in .bin; otherwise
	 * the static texture fields below are used.
	 */
	private ActionSprite backItem;
	private ActionSprite foreItem;
	/**
	 * Top-left draw position of foreTexture in screen pixels, already scaled and shifted by the
	 * vertical offset; backX and backY work the same way for backTexture.
	 */
	private float foreX;
	private float foreY;
	private float backX;
	private float backY;
	private TextureSprite foreTexture;
	private TextureSprite backTexture;
	
	// 脚本配置
	boolean modeGroup;
	int openDelay;
	int helpCount;
	/**
	 * Action links from the script, handed to the action handler by applyOpenLinks and destroyed
	 * in reset.
	 */
	ActionLinkBean[] openLinks;
	/**
	 * When false, scripted y coordinates are shifted so the design sits against the bottom of the
	 * screen.
	 */
	boolean topDown4;

	/**
	 * Count of items that reported a start, kept by UnlockStateListener and zeroed in setPaused.
	 */
	int openedCount = 0;
	/**
	 * True from the moment startOpenTask submits a LockTask until setPaused; it makes onTouchEvent
	 * swallow input and blocks a second submission.
	 */
	boolean opening = false;

	/**
	 * One listener instance serves as the helper for every item, so all their reports land in the
	 * same openedCount.
	 */
	final TaskCallback stateListener = new UnlockStateListener(this);

    public UnlockObject3(int id) {
        super(id);
    }

    /**
     * Does nothing when there is no action handler or no beans.
     */
    static void applyOpenLinks(final UnlockObject3 unlockObject, final ActionLinkBean[] beans) {
        if (unlockObject.getActionHandler() != null && beans != null) {
            unlockObject.getActionHandler().resolveActionMap(beans);
        }
    }

    // 全部元素完成后启动解锁任务
    static void startOpenTask(final UnlockObject3 unlockObject) {
        // startTime is refreshed on every call, even when nothing is submitted; a task is
        // submitted only when a slide listener is present and no open is already running.
        unlockObject.startTime = System.currentTimeMillis();
        if (null != unlockObject.slideListener && !unlockObject.opening) {
            unlockObject.opening = true;
            final LockTask task = new LockTask(unlockObject);
            AppConfig.taskPool.submit(null, "unlockComNewEle", task);
        }
    }

    /**
     * Plays the open sound only when sound is enabled in preferences; any exception is printed and
     * swallowed, so it never reaches the caller.
     */
    static void playOpenSound(final UnlockObject3 unlockObject) {
        try {
            if (PrefsUtil.isSoundEnabled()) {
                unlockObject.midOpenAnimation.play();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onDrag(final float offsetX, final float offsetY) {
        super.onDrag(offsetX, offsetY);
    }

    @Override
    public final void onGlPrepare(final GL10 gl) {
        super.onGlPrepare(gl);
        // Loads the script named by getFileName and fills every drawable from it; the bean's
        // per-item arrays are read by item index, so each must hold at least as many entries as
        // items are built.
        try {
            final Context context = AppConfig.context;
            this.getResourceType();
            String fileContent = SceneLoader.loadScript(context,
                    this.getFileName()).readUTF();
            if (null != fileContent) {
                Gson gson = new Gson();
                final UnLockCommonNewBean uLnewBean = gson.fromJson(
                        fileContent, UnLockCommonNewBean.class);
                // Script mode 0 selects group mode; any other value builds exactly one draggable
                // item.
                this.modeGroup = uLnewBean.getMode() == 0 ? true : false;
                this.helpCount = uLnewBean.getTime();
                this.openDelay = uLnewBean.getOpendelay();
                this.openLinks = uLnewBean.getOpenlinks();
                this.topDown4 = uLnewBean.isTopdown();
                final byte size = uLnewBean.getSize();
                // Vertical shift when not top-down: screenHeight + topOffset - designHeight *
                // scale. With a 1920 screen, offset 0, design 1280 and scale 1.0 it is 640; with
                // scale 1.5 it is 0.
                float offsetY = !this.topDown4 ? AppConfig.screenHeight
                        + AppConfig.topOffset - AppConfig.designHeight
                        * getScaleFactor() : 0;
                // Caches sprites by file name within this call, so a file shared by several items
                // is loaded and bound once; later items get a FlashSprite copied from the first.
                HashMap<String, FlashSprite> loadedSprites = new HashMap<String, FlashSprite>();
                if (this.modeGroup) {
                    float[][] positions = uLnewBean.getPosition();
                    // Without positions no items are created, items stays null, and onGlDraw then
                    // draws nothing at all.
                    if (null != positions) {
                        // Group mode builds size items; positions[i] holds start x, start y,
                        // offset x and offset y in design units.
                        this.items = new ActionSprite[size];
                        for (int i = 0; i < this.items.length; ++i) {
                            this.items[i] = new ActionSprite(this);
                            final String fileName = uLnewBean
                                    .getSpFileName()[i];
                            if (loadedSprites.containsKey(fileName)) {
                                this.items[i].sprite = new FlashSprite();
                                this.items[i].sprite
                                        .copyFrom(loadedSprites
                                                .get(fileName));
                            } else {
                                this.items[i].sprite = this
                                        .loadSprite(fileName);
                                if (null != this.items[i].sprite) {
                                    this.items[i].sprite.bindTextures(gl);
                                    loadedSprites
                                            .put(fileName,
                                                    this.items[i].sprite);
                                }
                            }
                            // All four values are scaled from design units, but only the start y
                            // gets the vertical shift.
                            this.items[i].startX = positions[i][0]
                                    * getScaleFactor();
                            this.items[i].startY = positions[i][1]
                                    * getScaleFactor() + offsetY;
                            this.items[i].offsetX = positions[i][2]
                                    * getScaleFactor();
                            this.items[i].offsetY = positions[i][3]
                                    * getScaleFactor();
                            if (null != this.items[i].sprite) {
                                this.items[i].sprite.setTranslation(
                                        this.items[i].startX,
                                        this.items[i].startY);
                            }
                            // Group items move on their own: the repeat count and the per-step
                            // speeds come from the script, scaled like the positions.
                            this.items[i].dragging = false;
                            this.items[i].helper = this.stateListener;
                            this.items[i].repeat = uLnewBean.getSpeedtimes();
                            this.items[i].stepX = uLnewBean.getSpeedx()
                                    * getScaleFactor();
                            this.items[i].stepY = uLnewBean.getSpeedy()
                                    * getScaleFactor();
                            this.items[i].defaultFrame = uLnewBean
                                    .getReadyAction()[i];
                            // The action arrays are optional; when one is absent, the item keeps
                            // its default spriteId, currentId or frames.
                            if (null != uLnewBean.getMovestartAction()) {
                                this.items[i].spriteId = uLnewBean
                                        .getMovestartAction()[i];
                            }
                            if (null != uLnewBean.getMovebackAction()) {
                                this.items[i].currentId = uLnewBean
                                        .getMovebackAction()[i];
                            }
                            if (null != uLnewBean.getRandReadyAction()) {
                                this.items[i].frames = uLnewBean
                                        .getRandReadyAction()[i];
                            }
                            // playFrame is called after the frame fields above are assigned, so it
                            // sees the scripted values.
                            this.items[i].playFrame();
                            // 设置点击动作切换
                            if (null != uLnewBean.getGroupLinks()) {
                                this.items[i].links = uLnewBean
                                        .getGroupLinks()[i];
                            }
                        }
                    }
                } else {
                    // Single mode always builds one item. Its drag end box comes from dragEndx,
                    // dragEndy, dragwd and draght, and its allowed direction comes from dragdir.
                    this.items = new ActionSprite[1];
                    for (int i = 0; i < this.items.length; ++i) {
                        this.items[i] = new ActionSprite(this);
                        final String fileName = uLnewBean
                                .getSpFileName()[i];
                        if (loadedSprites.containsKey(fileName)) {
                            this.items[i].sprite = new FlashSprite();
                            this.items[i].sprite
                                    .copyFrom(loadedSprites
                                            .get(fileName));
                        } else {
                            this.items[i].sprite = this
                                    .loadSprite(fileName);
                            if (null != this.items[i].sprite) {
                                this.items[i].sprite.bindTextures(gl);
                                loadedSprites
                                        .put(fileName,
                                                this.items[i].sprite);
                            }
                        }
                        this.items[i].startX = uLnewBean
                                .getDragStartx()[i]
                                * getScaleFactor();
                        this.items[i].startY = uLnewBean
                                .getDragStarty()[i]
                                * getScaleFactor() + offsetY;
                        this.items[i].offsetX = uLnewBean
                                .getAnchorx()[i]
                                * getScaleFactor();
                        this.items[i].offsetY = uLnewBean
                                .getAnchory()[i]
                                * getScaleFactor();
                        // The end box top gets the same vertical shift as the start position; its
                        // width and height are only scaled.
                        this.items[i].boundLeft = uLnewBean
                                .getDragEndx()[i]
                                * getScaleFactor();
                        this.items[i].boundTop = uLnewBean
                                .getDragEndy()[i]
                                * getScaleFactor() + offsetY;
                        this.items[i].defaultFrame = uLnewBean
                                .getReadyAction()[i];
                        if (null != uLnewBean.getMovestartAction()) {
                            this.items[i].spriteId = uLnewBean
                                    .getMovestartAction()[i];
                        }
                        if (null != uLnewBean.getMovebackAction()) {
                            this.items[i].currentId = uLnewBean
                                    .getMovebackAction()[i];
                        }
                        if (null != this.items[i].sprite) {
                            this.items[i].sprite.setTranslation(
                                    this.items[i].startX,
                                    this.items[i].startY);
                        }
                        this.items[i].boundWidth = uLnewBean
                                .getDragwd()[i]
                                * getScaleFactor();
                        this.items[i].boundHeight = uLnewBean
                                .getDraght()[i]
                                * getScaleFactor();
                        this.items[i].dragging = false;
                        this.items[i].helper = this.stateListener;
                        // Single-mode items have no self-driven motion, so repeat and step speeds
                        // are zero.
                        this.items[i].repeat = 0;
                        this.items[i].stepX = 0;
                        this.items[i].stepY = 0;
                        if (null != uLnewBean.getRandReadyAction()) {
                            this.items[i].frames = uLnewBean
                                    .getRandReadyAction()[i];
                        }
                        this.items[i].playFrame();
                        // 设置点击动作切换
                        if (null != uLnewBean.getGroupLinks()) {
                            this.items[i].links = uLnewBean
                                    .getGroupLinks()[i];
                        }
                        this.items[i].direction = uLnewBean.getDragdir()[i];
                    }
                }
                // 设置前后序列帧
                if (!TextUtils.isEmpty(uLnewBean.getForefile())) {
                    if (uLnewBean.getForefile().endsWith(".bin")) { // 序列帧
                        this.foreItem = new ActionSprite(this);
                        this.foreItem.sprite = this.loadSprite(uLnewBean
                                .getForefile());
                        this.foreItem.enabled = false;
                        this.foreItem.startX = uLnewBean.getForex()
                                * getScaleFactor();
                        this.foreItem.startY = uLnewBean.getForey()
                                * getScaleFactor() + offsetY;
                        this.foreItem.offsetX = uLnewBean.getForeax()
                                * getScaleFactor();
                        this.foreItem.offsetY = uLnewBean.getForeay()
                                * getScaleFactor();
                        if (null != this.foreItem.sprite) {
                            this.foreItem.sprite.bindTextures(gl);
                            this.foreItem.sprite.setTranslation(
                                    this.foreItem.startX,
                                    this.foreItem.startY);
                            // Rewinds the sequence, so drawing starts from its first frame.
                            this.foreItem.sprite.gotoFrame(0);
                        }
                    } else {
                        this.foreTexture = this.loadImage(uLnewBean
                                .getForefile());
                        if (null != this.foreTexture) {
                            this.foreX = uLnewBean.getForex()
                                    - uLnewBean.getForeax();
                            this.foreY = uLnewBean.getForey()
                                    - uLnewBean.getForeay();
                            this.foreX *= getScaleFactor();
                            this.foreY *= getScaleFactor();
                            this.foreY += offsetY;
                            this.foreTexture.uploadTexture(gl);
                        }
                    }
                }
                // The background follows the same rules as the foreground: a frame sequence for
                // .bin, otherwise a static image with anchor-subtracted, scaled coordinates.
                if (!TextUtils.isEmpty(uLnewBean.getBackfile())) {
                    // 设置背景动态
                    if (uLnewBean.getBackfile().endsWith(".bin")) {
                        this.backItem = new ActionSprite(this);
                        this.backItem.sprite = this.loadSprite(uLnewBean
                                .getBackfile());
                        this.backItem.enabled = false;
                        this.backItem.startX = uLnewBean.getBackx()
                                * getScaleFactor();
                        this.backItem.startY = uLnewBean.getBacky()
                                * getScaleFactor() + offsetY;
                        this.backItem.offsetX = uLnewBean.getBackax()
                                * getScaleFactor();
                        this.backItem.offsetY = uLnewBean.getBackay()
                                * getScaleFactor();
                        if (null != this.backItem.sprite) {
                            this.backItem.sprite.bindTextures(gl);
                            this.backItem.sprite.setTranslation(
                                    this.backItem.startX,
                                    this.backItem.startY);
                            this.backItem.sprite.gotoFrame(0);
                        }
                    } else {
                        this.backTexture = this.loadImage(uLnewBean
                                .getBackfile());
                        if (null != this.backTexture) {
                            this.backX = uLnewBean.getBackx()
                                    - uLnewBean.getBackax();
                            this.backY = uLnewBean.getBacky()
                                    - uLnewBean.getBackay();
                            this.backX *= getScaleFactor();
                            this.backY *= getScaleFactor();
                            this.backY += offsetY;
                            this.backTexture.uploadTexture(gl);
                        }
                    }
                }
                // 设置播放声音
                try {
                    // Loads up to size item sounds, skipping blank names, and stores i in the
                    // item's linkIndex to pair item i with sound i; a failure here is printed, and
                    // loading goes on with the open sound.
                    if ((null != uLnewBean.getMidFileName())
                            && (null != this.items)) {
                        this.midAnimations = new SoundPlayer[size];
                        for (byte i = 0; i < size; ++i) {
                            if (!TextUtils.isEmpty(uLnewBean
                                    .getMidFileName()[i])) {
                                this.midAnimations[i] = new SoundPlayer();
                                this.getResourceType();
                                String str = SceneLoader.getMediaPath(
                                        uLnewBean.getMidFileName()[i]);
                                this.midAnimations[i].load(str);
                                this.items[i].linkIndex = i;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 设置打开播放声音
                try {
                    if (!TextUtils.isEmpty(uLnewBean.getMidOpenFileName())) {
                        this.midOpenAnimation = new SoundPlayer();
                        this.getResourceType();
                        String str = SceneLoader.getMediaPath(
                                uLnewBean.getMidOpenFileName());
                        this.midOpenAnimation.load(str);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                // The help layers load only when the settings slot for this resource type is
                // enabled; the settings object is released right after the read.
                LockSettings settings = new LockSettings(AppConfig.context);
                boolean flag = settings.isSlotEnabled(this.getResourceType());
                settings.release();
                // 加载帮助动画
                if (!TextUtils.isEmpty(uLnewBean.getHelpfile()) && flag) {
                    this.helpObject = new ToggleSprite(this);
                    this.helpObject.sprite = this.loadSprite(uLnewBean
                            .getHelpfile());
                    this.helpObject.startX = uLnewBean.getHelpx()
                            * getScaleFactor();
                    // Unless the script marks it top-down, help y is shifted by screenHeight -
                    // designHeight * scale; unlike the item shift, this one leaves out topOffset.
                    this.helpObject.startY = uLnewBean.getHelpy()
                            * getScaleFactor()
                            + (uLnewBean.isTopDownHelp() ? 0
                            : AppConfig.screenHeight
                            - AppConfig.designHeight
                            * getScaleFactor());
                    this.helpObject.offsetX = uLnewBean.getHelpax()
                            * getScaleFactor();
                    this.helpObject.offsetY = uLnewBean.getHelpay()
                            * getScaleFactor();
                    // frame and index hold the script's show and hide frame ids for the help
                    // sprite.
                    this.helpObject.frame = uLnewBean.getHelpshowid();
                    this.helpObject.index = uLnewBean.getHelphideid();
                    if (null != this.helpObject.sprite) {
                        this.helpObject.sprite.bindTextures(gl);
                        this.helpObject.sprite.setTranslation(
                                this.helpObject.startX,
                                this.helpObject.startY);
                    }
                    // Help starts hidden; onGlDraw draws it only while active is true.
                    this.helpObject.active = false;
                }
                // 加载帮助标题
                if (!TextUtils.isEmpty(uLnewBean.getHelptitlefile()) && flag) {
                    this.helpTitleObject = new IconSprite(this);
                    // The title keeps a reference to the help object, which is null when no help
                    // file was loaded.
                    this.helpTitleObject.toggle = this.helpObject;
                    this.helpTitleObject.startX = uLnewBean
                            .getHelptitlex() * getScaleFactor();
                    this.helpTitleObject.startY = uLnewBean
                            .getHelptitley()
                            * getScaleFactor()
                            + (uLnewBean.isTopDownHelpTitle() ? 0
                            : AppConfig.screenHeight
                            - AppConfig.designHeight
                            * getScaleFactor());
                    this.helpTitleObject.offsetX = uLnewBean
                            .getHelptitleax() * getScaleFactor();
                    this.helpTitleObject.offsetY = uLnewBean
                            .getHelptitleay() * getScaleFactor();
                    this.helpTitleObject.frame = uLnewBean
                            .getHelptitleshowid();
                    // The title is a frame sequence for .bin files and a static icon otherwise.
                    if (uLnewBean.getHelptitlefile().endsWith(".bin")) {
                        this.helpTitleObject.sprite = this
                                .loadSprite(uLnewBean.getHelptitlefile());
                        if (null != this.helpTitleObject.sprite) {
                            this.helpTitleObject.sprite.bindTextures(gl);
                            this.helpTitleObject.sprite.setTranslation(
                                    this.helpTitleObject.startX,
                                    this.helpTitleObject.startY);
                        }
                    } else {
                        this.helpTitleObject.iconSprite = this
                                .loadImage(uLnewBean.getHelptitlefile());
                        if (null != this.helpTitleObject.iconSprite) {
                            this.helpTitleObject.iconSprite
                                    .uploadTexture(gl);
                        }
                    }
                }
                // The local cache is emptied once all items are built; the sprites stay referenced
                // by the items.
                loadedSprites.clear();
            }
        } catch (SceneFallbackException e) {
            // Each loader failure is reported to the file listener with its own error code, and
            // nothing is reported when there is no listener; other exception types are not caught
            // here.
            e.printStackTrace();
            if (null != this.getFileListener()) {
                this.getFileListener().onError(LoadError.filenotfound, this);
            }
        } catch (ImageNotFoundException e) {
            e.printStackTrace();
            if (null != this.getFileListener()) {
                this.getFileListener().onError(LoadError.sdcardisnotready, this);
            }
        } catch (IOException e) { 
            if (null != this.getFileListener()) {
                this.getFileListener().onError(LoadError.unkownerror, this);
            }
        }
    }

    @Override
    public final String buildText(String[] language, boolean isChinese) {
        return null;
    }

    @Override
    public final void onGlDraw(GL10 gl, SpriteRenderer renderer) {
        // Nothing is drawn, help included, until items is built. Layers go back to front:
        // background sequence and image, items, foreground sequence and image, help, then title,
        // so later layers cover earlier ones. Frame sequences advance one frame per draw call.
        if (null != this.items) {
            // 绘制背景序列帧
            if (this.backItem != null && this.backItem.sprite != null) {
                this.backItem.sprite.draw(gl, renderer);
                this.backItem.sprite.advance();
            }
            // 绘制背景图片
            if (null != this.backTexture) {
                renderer.drawImage2(gl, this.backTexture, this.backX,
                        this.backY, getScaleFactor(),
                        getScaleFactor());
            }
            for (int i = 0; i < this.items.length; ++i) {
                if (null != this.items[i]) {
                    this.items[i].draw(gl, renderer);
                }
            }
            // 绘制前景序列帧
            if (this.foreItem != null && this.foreItem.sprite != null) {
                this.foreItem.sprite.draw(gl, renderer);
                this.foreItem.sprite.advance();
            }
            // 绘制前景图片
            if (null != this.foreTexture) {
                renderer.drawImage2(gl, this.foreTexture, this.foreX,
                        this.foreY, getScaleFactor(),
                        getScaleFactor());
            }
            // 绘制帮助动画
            if (this.helpObject != null && this.helpObject.sprite != null) {
                if (this.helpObject.active) {
                    this.helpObject.sprite.draw(gl, renderer);
                    this.helpObject.sprite.advance();
                    // Once pressed, the help keeps playing until its last sub-frame and then hides
                    // itself.
                    if (this.helpObject.pressed
                            && this.helpObject.sprite.isLastSubFrame()) {
                        helpObject.active = false;
                    }
                }
            }
            // 绘制帮助标题
            if (this.helpTitleObject != null) {
                this.helpTitleObject.draw(gl, renderer);
            }
        }
    }

    @Override
    public final void setPaused(final boolean paused) {
        // Runs on both pause and resume; paused only decides whether the open sound is stopped.
        try {
            if (this.items != null) {
                // Clearing opening allows a new open task, and every item goes back to its start
                // translation and a fresh play state.
                this.opening = false;
                for (int i = 0; i < this.items.length; ++i) {
                    if (null != this.items[i]) {
                        // 重置起始坐标
                        if (this.items[i].sprite != null) {
                            this.items[i].sprite.setTranslation(
                                    this.items[i].startX,
                                    this.items[i].startY);
                        }
                        // 重置播放状态
                        this.items[i].finished = false;
                        this.items[i].returning = false;
                        this.items[i].dragging = false;
                        this.items[i].count = 0;
                        // Group items keep their scripted repeat count; the single-mode item
                        // returns to zero.
                        if (!this.modeGroup)
                            this.items[i].repeat = 0;
                        this.items[i].steps = 0;
                        this.items[i].lastTime = 0L;
                        this.items[i].playFrame();
                    }
                }
                // openedCount is zeroed, so progress from before the pause never counts toward
                // opening.
                this.openedCount = 0;
            }
            if (null != this.helpObject) {
                // If the help slot has been disabled since prepare, the help animation and its
                // title are released and dropped.
                LockSettings settings = new LockSettings(AppConfig.context);
                boolean flag = settings.isSlotEnabled(this.getResourceType());
                settings.release();
                if (!flag) {
                    this.helpObject.active = false;
                    this.helpObject.pressed = false;
                    this.helpObject.release();
                    this.helpObject = null;
                    if (this.helpTitleObject != null) {
                        this.helpTitleObject.release();
                        this.helpTitleObject = null;
                    }
                }
            }
            // Item sounds are stopped on both pause and resume.
            if (null != this.midAnimations) {
                SoundPlayer[] players = this.midAnimations;
                int j = players.length;
                for (int i = 0; i < j; ++i) {
                    SoundPlayer player = players[i];
                    if (null != player) {
                        player.stop();
                    }
                }
            }
            // The open sound is stopped only when pausing; on resume it keeps playing.
            if ((null != this.midOpenAnimation) && (paused))
                this.midOpenAnimation.stop();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onTouchEvent(TouchEvent touchEvent) {
        // Touches go to the help animation, then the help title, then the items, then the
        // superclass; the first one that consumes the event ends the chain.
        try {
            if (null != this.helpObject && this.helpObject.onTouchEvent(touchEvent)) {
                return true;
            }
            if (null != this.helpTitleObject
                    && this.helpTitleObject.onTouchEvent(touchEvent)) {
                return true;
            }
            if ((null != this.items) ?true:false) {
                // 解锁任务进行中时吞掉触摸
                if (this.opening) {
                    // While a LockTask is pending, every event is consumed, and a touch-down sets
                    // running.
                    if (touchEvent.isDown()) {
                        this.running = true;
                    }
                    return true;
                }
                // Every item receives the event even after another has consumed it, so overlapping
                // items can all react; the result is true if any item consumed it.
                boolean touched = false;
                for (int i = 0; i < this.items.length; ++i) {
                    if (this.items[i] != null) {
                        if (this.items[i].onTouchEvent(touchEvent) && !touched) {
                            touched = true;
                        }
                    }
                }
                if (touched)
                    return true;
            }
        } catch (final Exception e) {
            // An exception during dispatch is printed, and the event falls through to the
            // superclass.
            e.printStackTrace();
        }
        return super.onTouchEvent(touchEvent);
    }

    @Override
    public final void onGlSurfaceChanged(GL10 gl) {
        // Re-uploads each static texture and every sprite through SceneLoader when the GL surface
        // changes.
        if(backTexture != null){
            SceneLoader.uploadTexture(gl, backTexture);
        }
        if(foreTexture != null){
            SceneLoader.uploadTexture(gl, foreTexture);
        }
        if(helpObject != null){
            SceneLoader.uploadSprite(gl, helpObject.sprite);
        }
        if(helpTitleObject != null){
            SceneLoader.uploadSprite(gl, helpTitleObject.sprite);
        }
        if (foreItem != null){
            SceneLoader.uploadSprite(gl, foreItem.sprite);
        }
        if(backItem != null){
            SceneLoader.uploadSprite(gl, backItem.sprite);
        }
        if(backItem != null){
            SceneLoader.uploadSprite(gl, backItem.sprite);
        }
        if(items != null){
            for (int i = 0; i < this.items.length; ++i) {
                if (items[i] != null){
                    SceneLoader.uploadSprite(gl, this.items[i].sprite);
                }
            }
        }
    }

    @Override
    public final void onRelease() {
        // After the superclass release, left and top are recomputed from the origin using the
        // anchor, width and height.
        super.onRelease();
        PointF point = computeAnchoredPoint(this.getOriginX(), this.getOriginY(),
                this.getAnchor(), this.getWidth(), this.getHeight());
        this.setLeft(point.x);
        this.setTop(point.y);
    }

    @Override
    public final void onDetach() {
        // Rewinds the help title sequence to frame id 0.
        if (helpTitleObject != null && helpTitleObject.sprite != null) {
            helpTitleObject.sprite.gotoFrameById(0);
        }
    }

    @Override
    public final void reset() {
        // Releases every item, link, sound, layer and help object and nulls the references, so a
        // later onGlPrepare starts from nothing, and draw and touch skip the items in the
        // meantime.
        super.reset();
        if (null != this.items) {
            for (int i = 0; i < this.items.length; ++i) {
                items[i].release();
            }
            items = null;
        }
        if (null != this.openLinks) {
            // Each link is destroyed and its slot cleared before the array itself is dropped.
            for (int i = 0; i < openLinks.length; ++i) {
                if (null != openLinks[i]) {
                    openLinks[i].onDestroy();
                }
                openLinks[i] = null;
            }
        }
        this.openLinks = null;
        if (null != midAnimations) {
            for (SoundPlayer soundPlayer : midAnimations) {
                if (soundPlayer != null) {
                    soundPlayer.release();
                }
            }
            midAnimations = null;
        }
        if (null != midOpenAnimation) {
            this.midOpenAnimation.release();
            this.midOpenAnimation = null;
        }
        if (backItem != null) {
            backItem.release();
            backItem = null;
        }
        if (foreItem != null) {
            foreItem.release();
            foreItem = null;
        }
        if (null != foreTexture) {
            this.foreTexture.release();
            this.foreTexture = null;
        }
        if (null != backTexture) {
            this.backTexture.release();
            this.backTexture = null;
        }

        if (helpObject != null) {
            this.helpObject.release();
            this.helpObject = null;
        }
        if (helpTitleObject != null) {
            this.helpTitleObject.release();
            this.helpTitleObject = null;
        }
    }
}
