/*
 * Builds an unlock scene layer from a JSON script. On GL prepare it parses the script for this
 * object's file into an UnLockScapeSlideBean, builds a help sprite and help title when the
 * resource's slot is enabled in LockSettings, copies the particle settings into a SlideBean and
 * hands that to a SlideParticles renderer. Drawing, touch, surface changes and pause go to the
 * renderer and help sprites, with touch offered to the help sprites first. An index change reloads
 * the drag threshold, open sound and slide, and onUpdate queues an UnlockScapeTask. reset releases
 * the renderer, help sprites and sound player so the next onGlPrepare rebuilds them.
 */
package com.brilezo.lock.object.unlock;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.gl.render.SpriteRenderer;
import com.gl.view.TouchEvent;
import com.brilezo.lock.audio.SoundPlayer;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.json.SlideBean;
import com.brilezo.lock.object.json.UnLockScapeSlideBean;
import com.brilezo.lock.object.listener.FrameLinkListener;
import com.brilezo.lock.object.listener.RefreshListener;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.storage.LockSettings;
import com.brilezo.lock.util.SafeArrayAccess;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class UnlockScape extends BaseSlideObject implements RefreshListener {
    /**
     * Index last loaded; it starts at 0, matching the loadBean call in onGlPrepare, so
     * onIndexChanged(0) right after preparation reloads nothing.
     */
    private int currentIndex;
    /**
     * Package-visible so UnlockScapeTask can release and clear it once the slot counter turns
     * positive.
     */
    TouchableSprite helpSprite;
    HelpTitleObject helpTitleSprite;
    /**
     * Particle settings copied from scapeBean; this object, not scapeBean, is what loadBean hands
     * to the renderer.
     */
    SlideBean slideBean;
    /**
     * Played by UnlockScapeTask; loadBean replaces it only when the new index names a non-empty
     * sound file.
     */
    SoundPlayer soundPlayer;
    /**
     * Null until onGlPrepare parses a script and again after reset, which makes onIndexChanged
     * skip reloading.
     */
    private UnLockScapeSlideBean scapeBean;
    private FrameLinkListener listener;
    /**
     * Created lazily in loadBean or onGlPrepare; each forwarding method checks it for null because
     * it is absent before preparation and after reset.
     */
    private SlideParticles renderer;

    /**
     * Sized to the full screen from AppConfig.
     */
    public UnlockScape(final String name, final int z) {
        super(name, z);
        setWidth(AppConfig.screenWidth);
        setHeight(AppConfig.screenHeight);
    }

    /**
     * Applies the settings for one index: the drag threshold is slideLen times the scale factor
     * (200 at scale 1.5 gives 300), then the open sound at that index, then the slide. glCtx is
     * null when this comes from onIndexChanged.
     */
    private void loadBean(final UnLockScapeSlideBean bean, final int index, final GL10 glCtx) {
        if (bean != null) {
            if (renderer == null)
                renderer = new SlideParticles(getResourceType(), getFileListener(), UnlockScape.this);

            renderer.setDragThreshold(bean.getSlideLen() * getScaleFactor());
            // Sound names are per index; an empty or null name keeps the current player unchanged.
            final String soundFile = SafeArrayAccess.getStringAt(bean.getOpenSoundFileName(), index);
            if (!TextUtils.isEmpty(soundFile)) {
                // The previous player is stopped and released before its replacement is loaded.
                if (soundPlayer != null) {
                    soundPlayer.stop();
                    soundPlayer.release();
                    soundPlayer = null;
                }

                // The local shadows the field; the field is set only after the new player has
                // loaded its media.
                final SoundPlayer soundPlayer = new SoundPlayer();
                soundPlayer.load(SceneLoader.getMediaPath(soundFile));
                this.soundPlayer = soundPlayer;
            }

            // Passes the shared slideBean filled in onGlPrepare, together with the index chosen
            // here.
            renderer.loadSlide(slideBean, index, glCtx);
        }
    }

    @Override
    public final void onInit() {
        if (renderer != null)
            renderer.onInit();
    }

    @Override
    public final void dispatchBundle(final Bundle data) {
        if (renderer != null)
            renderer.dispatchBundle(data);
    }

    public final void setListener(final FrameLinkListener fl) {
        listener = fl;
    }

    /**
     * Order matters: the script must be parsed and slideBean filled before loadBean runs, because
     * loadBean hands slideBean to the renderer.
     */
    @Override
    public final void onGlPrepare(final GL10 glCtx) {
        super.onGlPrepare(glCtx);

        try {
            // The script is a single length-prefixed modified UTF-8 string read with readUTF,
            // holding JSON that Gson maps onto UnLockScapeSlideBean.
            final DataInputStream is = SceneLoader.loadScript(AppConfig.context, getFileName());
            final String inputData = is.readUTF();
            if (inputData != null) {
                final UnLockScapeSlideBean bean = new Gson().fromJson(inputData, UnLockScapeSlideBean.class);
                scapeBean = bean;
                // The slot flag is read once here and decides whether either help element is
                // built; the settings handle is released right after.
                final LockSettings settings = new LockSettings(AppConfig.context);
                final boolean enabled = settings.isSlotEnabled(getResourceType());
                settings.release();
                if (!TextUtils.isEmpty(bean.getHelpfile()) && enabled) {
                    helpSprite = new TouchableSprite(getScaleFactor(), getDensity());
                    helpSprite.sprite = loadSprite(bean.getHelpfile());
                    helpSprite.startX = bean.getHelpx() * getScaleFactor();
                    // Unless the help is top-down, its y is anchored to the screen bottom: with
                    // helpy 100, scale 1, designHeight 1280 and screenHeight 1920 the offset is
                    // 640, giving startY 740, while top-down keeps 100.
                    helpSprite.startY = bean.getHelpy() * getScaleFactor() + (bean.isTopDownHelp() ? 0 : AppConfig.screenHeight - AppConfig.designHeight * getScaleFactor());
                    helpSprite.offsetX = bean.getHelpax() * getScaleFactor();
                    helpSprite.offsetY = bean.getHelpay() * getScaleFactor();
                    helpSprite.index = bean.getHelpshowid();
                    helpSprite.frame = bean.getHelphideid();
                    // Textures are bound and the position applied only when a sprite was loaded;
                    // the other fields are set either way.
                    if (helpSprite.sprite != null) {
                        helpSprite.sprite.bindTextures(glCtx);
                        helpSprite.sprite.setTranslation(helpSprite.startX, helpSprite.startY);
                    }

                    // The help sprite starts disabled whether or not its sprite loaded.
                    helpSprite.enabled = false;
                }

                if (!TextUtils.isEmpty(bean.getHelptitlefile()) && enabled) {
                    final float scaleFactor = getScaleFactor();
                    getDensity();
                    helpTitleSprite = new HelpTitleObject(scaleFactor);
                    // The parent is whatever helpSprite holds at this point, null when no help
                    // sprite has been built.
                    helpTitleSprite.parent = helpSprite;
                    helpTitleSprite.posX = bean.getHelptitlex() * getScaleFactor();
                    helpTitleSprite.posY = bean.getHelptitley() * getScaleFactor()
                            + (bean.isTopDownHelpTitle() ? 0 : AppConfig.screenHeight - AppConfig.designHeight * getScaleFactor());
                    helpTitleSprite.anchorX = bean.getHelptitleax() * getScaleFactor();
                    helpTitleSprite.anchorY = bean.getHelptitleay() * getScaleFactor();
                    helpTitleSprite.showId = bean.getHelptitleshowid();
                    // Titles ending in .bin are loaded as sprites and placed like the help sprite;
                    // any other file is loaded as an image animation and its texture uploaded.
                    if (bean.getHelptitlefile().endsWith(".bin")) {
                        helpTitleSprite.sprite = loadSprite(bean.getHelptitlefile());
                        if (helpTitleSprite.sprite != null) {
                            helpTitleSprite.sprite.bindTextures(glCtx);
                            helpTitleSprite.sprite.setTranslation(helpTitleSprite.posX, helpTitleSprite.posY);
                        }
                    } else {
                        helpTitleSprite.animation = loadImage(bean.getHelptitlefile());
                        helpTitleSprite.animation.loadTexture(glCtx);
                    }
                }

                // Created before loadBean so the renderer exists when the slide is handed over.
                if (renderer == null)
                    renderer = new SlideParticles(getResourceType(), getFileListener(), this);

                final UnLockScapeSlideBean bean2 = scapeBean;
                // slideBean survives reset, so a later prepare overwrites its fields instead of
                // allocating a new one.
                if (slideBean == null)
                    slideBean = new SlideBean();
                // Copies each particle setting from the parsed script into slideBean one setter at
                // a time; a field added to both beans needs its own line here or the renderer
                // never receives it.
                slideBean.setInitminmoveX(bean2.getInitminmoveX());
                slideBean.setInitmaxmoveX(bean2.getInitmaxmoveX());
                slideBean.setInitminmoveY(bean2.getInitminmoveY());
                slideBean.setInitmaxmoveY(bean2.getInitmaxmoveY());
                slideBean.setInitminzoom(bean2.getInitminzoom());
                slideBean.setInitmaxzoom(bean2.getInitmaxzoom());
                slideBean.setInitalphachange(bean2.getInitalphachange());
                slideBean.setInitangle(bean2.getInitangle());
                slideBean.setOveralpha(bean2.getOveralpha());
                slideBean.setInitmoveXchange(bean2.getInitmoveXchange());
                slideBean.setInitmoveYchange(bean2.getInitmoveYchange());
                slideBean.setCreateRange(bean2.getCreateRange());
                slideBean.setCreateMaxNumbers(bean2.getCreateMaxNumbers());
                slideBean.setImgFileName(bean2.getImgFileName());
                slideBean.setAction_start_1st(bean2.getAction_start_1st());
                slideBean.setAction_start_2nd(bean2.getAction_start_2nd());
                slideBean.setAction_start_mintimes(bean2.getAction_start_mintimes());
                slideBean.setAction_start_maxtimes(bean2.getAction_start_maxtimes());
                slideBean.setAction_overalpha_1st(bean2.getAction_overalpha_1st());
                slideBean.setAction_overalpha_2nd(bean2.getAction_overalpha_2nd());
                slideBean.setAction_overalpha_mintimes(bean2.getAction_overalpha_mintimes());
                slideBean.setAction_overalpha_maxtimes(bean2.getAction_overalpha_maxtimes());
                slideBean.setAction_actionend_1st(bean2.getAction_actionend_1st());
                slideBean.setAction_actionend_2nd(bean2.getAction_actionend_2nd());
                slideBean.setAction_actionend_mintimes(bean2.getAction_actionend_mintimes());
                slideBean.setAction_actionend_maxtimes(bean2.getAction_actionend_maxtimes());
                slideBean.setAction_outsidetop_1st(bean2.getAction_outsidetop_1st());
                slideBean.setAction_outsidetop_2nd(bean2.getAction_outsidetop_2nd());
                slideBean.setAction_outside_mintimes(bean2.getAction_outside_mintimes());
                slideBean.setAction_outside_maxtimes(bean2.getAction_outside_maxtimes());
                slideBean.setAction_outsideleft_1st(bean2.getAction_outsideleft_1st());
                slideBean.setAction_outsideleft_2nd(bean2.getAction_outsideleft_2nd());
                slideBean.setAction_outsideright_1st(bean2.getAction_outsideright_1st());
                slideBean.setAction_outsideright_2nd(bean2.getAction_outsideright_2nd());
                slideBean.setAction_outsidebottom_1st(bean2.getAction_outsidebottom_1st());
                slideBean.setAction_outsidebottom_2nd(bean2.getAction_outsidebottom_2nd());
                slideBean.setContinueMove(bean2.getContinueMove());
                // Index 0 is loaded first, which is why currentIndex starts at 0.
                loadBean(scapeBean, 0, glCtx);
            }
        } catch (SceneFallbackException e) {
            // Each failure maps to a LoadError and is reported only when a file listener is set: a
            // scene fallback gives filenotfound, a missing image gives sdcardisnotready and other
            // I/O errors give unkownerror.
            e.printStackTrace();
            if (getFileListener() != null) {
                getFileListener().onError(LoadError.filenotfound, this);
            }
        } catch (ImageNotFoundException e) {
            e.printStackTrace();
            if (getFileListener() != null) {
                getFileListener().onError(LoadError.sdcardisnotready, this);
            }
        } catch (final IOException e) {
            e.printStackTrace();
            if (getFileListener() != null) {
                getFileListener().onError(LoadError.unkownerror, this);
            }
        }
    }

    /**
     * Draws the particles, then the help sprite, then the help title each frame; the renderer
     * parameter shadows the field, hence this.renderer.
     */
    @Override
    public final void onGlDraw(final GL10 glCtx, final SpriteRenderer renderer) {
        if (this.renderer != null)
            this.renderer.onGlDraw(glCtx, renderer);
        if (helpSprite != null)
            helpSprite.update(glCtx, renderer);
        if (helpTitleSprite != null)
            helpTitleSprite.draw(glCtx, renderer);
    }

    /**
     * Rechecks the slot on every pause change, and if it has been disabled since preparation both
     * help elements are released and dropped. The sound stops only on pause, while the renderer's
     * reset3 runs on both pause and resume.
     */
    @Override
    public final void setPaused(final boolean paused) {
        if (helpSprite != null) {
            final LockSettings settings = new LockSettings(AppConfig.context);
            final boolean enabled = settings.isSlotEnabled(getResourceType());
            settings.release();
            if (!enabled) {
                helpSprite.enabled = false;
                helpSprite.pressed = false;
                helpSprite.release();
                helpSprite = null;
                if (helpTitleSprite != null) {
                    helpTitleSprite.release();
                    helpTitleSprite = null;
                }
            }
        }

        if (paused && soundPlayer != null)
            soundPlayer.stop();
        if (renderer != null)
            renderer.reset3();
    }

    /**
     * The help sprite and then the help title see the event first; if either consumes it the
     * result is true and the renderer never sees it, otherwise the renderer decides, and the base
     * class handles it only when there is no renderer.
     */
    @Override
    public final boolean onTouchEvent(final TouchEvent event) {
        return (helpSprite != null && helpSprite.onTouchEvent(event)) || (helpTitleSprite != null && helpTitleSprite.handleTouch(event))
                ? true
                : (renderer != null ? renderer.onTouchEvent(event) : super.onTouchEvent(event));
    }

    /**
     * Hands the new surface to the help title, the help sprite and the renderer in that order.
     */
    @Override
    public final void onGlSurfaceChanged(final GL10 glCtx) {
        if (helpTitleSprite != null)
            helpTitleSprite.bindTextures(glCtx);

        if (helpSprite != null)
            helpSprite.draw(glCtx);

        if (renderer != null)
            renderer.onGlSurfaceChanged(glCtx);
    }

    @Override
    public final void refresh() {
    }

    /**
     * Returns the help title's sprite to frame id 0 on detach; a title loaded as an animation is
     * left as it is.
     */
    @Override
    public final void onDetach() {
        if (helpTitleSprite != null && helpTitleSprite.sprite != null) helpTitleSprite.sprite.gotoFrameById(0);
    }

    /**
     * Reloads only when the index changes and a script has been parsed, passing no GL context.
     * currentIndex is updated even when scapeBean is null, so that index is not reloaded later,
     * and any exception is printed and swallowed.
     */
    @Override
    public final void onIndexChanged(final int index) {
        try {
            if (currentIndex != index) {
                currentIndex = index;
                if (scapeBean != null)
                    loadBean(scapeBean, index, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not play the sound itself: it submits an UnlockScapeTask to AppConfig.taskPool under
     * the key unlocklinelink.
     */
    @Override
    public final void onUpdate() {
        final UnlockScapeTask task = new UnlockScapeTask(this);
        AppConfig.taskPool.submit(null, "unlocklinelink", task);
    }

    /**
     * Releases the help sprites, renderer and sound player and clears scapeBean, so onIndexChanged
     * does nothing until onGlPrepare runs again; slideBean and currentIndex are kept.
     */
    @Override
    public final void reset() {
        super.reset();
        scapeBean = null;
        if (helpSprite != null)
            helpSprite.release();
        helpSprite = null;
        if (helpTitleSprite != null)
            helpTitleSprite.release();
        helpTitleSprite = null;
        if (renderer != null)
            renderer.reset();
        renderer = null;
        if (soundPlayer != null) {
            soundPlayer.stop();
            soundPlayer.release();
            soundPlayer = null;
        }
    }
}
