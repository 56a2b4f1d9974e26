/*
 * Spawns and animates sprite particles that follow a single-finger drag. loadSlide reads one entry
 * of a SlideBean into spawn, motion and frame parameters, and loads plain textures and ".bin"
 * animated sprites. onTouchEvent tracks the finger and switches emission on and off. Each onInit
 * call spawns at most one particle at the touch point and steps every active one, and onGlDraw
 * renders the active ones. All particles live in one pooled list; during animation a finished
 * particle is marked idle rather than removed, and it is later reused.
 */
package com.brilezo.lock.object.unlock;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.gl.cache.CachedSprite;
import com.gl.render.SpriteRenderer;
import com.gl.texture.TextureSprite;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.object.listener.RefreshListener;
import com.brilezo.lock.object.json.SlideBean;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.ErrorListener;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.util.SafeArrayAccess;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Particle system with sprites, emitted while the screen is dragged.
 */
@SuppressLint("WrongCall")
public final class SlideParticles extends Element {
    /** Maximum number of particles */
    private int maxParticles;

    /**
     * Notified through onUpdate when a move's delta exceeds dragThreshold. It may be null, in
     * which case crossing the threshold only stops emission.
     */
    private RefreshListener listener;

    /**
     * Squared distance from the last spawn point to the previous touch position, compared in
     * onInit against spawnRange squared.
     */
    private float touchDistSq;

    /**
     * Current touch position. Both values are set to -1 when the finger is released.
     */
    float touchX;

    float touchY;
    /**
     * Touch position before the latest move, so onInit can skip spawning while the finger stands
     * still.
     */
    float prevTouchX;
    float prevTouchY;

    /**
     * Codes stored in Particle.state. onInit and onGlDraw skip idle particles, and the spawner
     * reuses them.
     */
    private final int activeState = 1;
    private final int idleState = 0;

    /** Particles, both active and idle */
    private List<Particle> particles = null;

    /**
     * Plain textures. A particle that is not animated draws images[imageIndex].
     */
    private TextureSprite[] images;

    /**
     * Animated sprite templates loaded from ".bin" files. Each animated particle copies one of
     * them into its own CachedSprite.
     */
    private CachedSprite[] sprites;

    /** Number of images and sprites together */
    private int imageCount;

    /**
     * Minimum distance the touch must travel from the last spawn point before another particle
     * spawns.
     */
    private float spawnRange;

    /**
     * Per-slide spawn ranges set by loadSlide. In initParticle the move bounds are multiplied by
     * AppConfig.density, and the zoom bounds are also divided by 100.
     */
    private int initMinMoveX;

    private int initMaxMoveX;

    private int initMinMoveY;

    private int initMaxMoveY;

    private int initMinZoom;

    private int initMaxZoom;

    /**
     * Added to a particle's alpha on every step. A negative value lowers alpha toward
     * overAlphaLimit.
     */
    private int initAlphaChange;

    /**
     * Zero keeps particles unrotated. Any other value gives each particle a random angle from
     * AppUtils.randomInt(360).
     */
    private int initAngle;

    /**
     * Alpha at or below which a plain particle goes idle and an animated one turns to its
     * over-alpha frame.
     */
    private int overAlphaLimit;

    /**
     * Multiplied into speedX on every step, so a factor below 1 slows horizontal motion.
     */
    private float initMoveXChange;

    /**
     * Scaled by density and added to speedY on every step, giving a constant vertical
     * acceleration.
     */
    private float initMoveYChange;

    /**
     * Touch position captured when the last particle spawned. The distance test in onTouchEvent
     * measures from this point.
     */
    private float startTouchX;
    private float startTouchY;
    /**
     * Frame controls for animated particles. Each 1st/2nd pair bounds a random frame pick, and
     * each min/max pair bounds a random repeat count passed to tagFrame.
     */
    private byte overAlphaMinTimes;
    private byte actionStart2nd;
    private byte actionEndMinTimes;
    private byte outsideMinTimes;
    private byte overAlpha2nd;
    private byte actionEnd2nd;
    private byte actionEndMaxTimes;
    private byte outsideLeft1st;
    private byte outsideLeft2nd;
    private byte outsideBottom2nd;
    private byte actionStartMinTimes;
    private byte actionEnd1st;
    private byte overAlphaMaxTimes;
    private byte outsideMaxTimes;
    private byte outsideBottom1st;
    private byte actionStartMaxTimes;
    private byte outsideTop1st;
    private byte actionStart1st;
    private byte overAlpha1st;
    private byte outsideTop2nd;
    private byte outsideRight1st;
    private byte outsideRight2nd;

    private float screenWidth;
    private float screenHeight;

    /**
     * Copied to each animated particle. When set, the particle keeps moving while a frame other
     * than its start frame plays.
     */
    private boolean continueMove = false;// 移动同时是否有动画.

    /**
     * Reported by getResourceType. It starts as the constructor's resId.
     */
    private int slideId;

    /**
     * Per-move delta above which the listener fires and emission stops for the rest of the
     * gesture. It stays 0 until setDragThreshold is called.
     */
    private float dragThreshold = 0;
    /**
     * touchActive gates spawning in onInit, and dragBroken makes the threshold fire at most once
     * per gesture. touching4 stays true only while a single pointer is down.
     */
    boolean touchActive = false;
    boolean dragBroken = false;
    boolean touching4;
    /**
     * Absolute deltas of the latest move event, used only for the threshold test.
     */
    float dragX;
    float dragY;

    /**
     * Creates a new SlideParticles object.
     *
     * @param resId
     *            resource type of this element
     * @param loadlistener
     *            receives load errors
     * @param listener
     *            notified when a drag exceeds the drag threshold
     */
    public SlideParticles(int resId, ErrorListener loadlistener, RefreshListener listener) {
        super(resId);
        this.slideId = resId;
        // Screen bounds are captured once here and used by the edge tests in onInit.
        screenWidth = AppConfig.screenWidth;
        screenHeight = AppConfig.screenHeight;
        this.listener = listener;
        setFileListener(loadlistener);
        // Starts empty. Only onInit adds particles, and only up to maxParticles.
        particles = new ArrayList<Particle>();
    }

    /**
     * Loads an animated sprite. On failure it reports the error to the file listener and returns
     * null instead of throwing.
     */
    private CachedSprite loadSprite2(String filename) {
        CachedSprite sprite = null;

        try {
            sprite = SceneLoader.loadAnimation(AppConfig.context,
                    filename);
        } catch (SceneFallbackException e) {
            e.printStackTrace();
            if (getFileListener() != null)
                getFileListener().onError(LoadError.filenotfound, null);
        } catch (ImageNotFoundException e) {
            e.printStackTrace();
            if (getFileListener() != null)
                getFileListener().onError(LoadError.sdcardisnotready, null);
        }

        return sprite;
    }

    /**
     * Initializes the state of a particle instance
     *
     * @param centerX
     *            Source X
     * @param centerY
     *            Source Y
     * @param particle
     *            Particle
     */
    private void initParticle(float centerX, float centerY, Particle particle) {

        if (particle == null)
            particle = new Particle();
        // Recording the spawn point restarts the distance measured in onTouchEvent, so the next
        // particle needs another spawnRange of travel.
        startTouchX = touchX;
        startTouchY = touchY;
        particle.state = activeState;

        particle.x = centerX;
        // The start point is the touch point with y reduced by a random value from
        // randomBetween(15, 30) times density.
        particle.y = centerY - AppUtils.randomBetween(15, 30)
                * AppConfig.density;

        // With an imageCount of 0 the particle keeps whatever index it already had.
        if (imageCount != 0)
            particle.imageIndex = AppUtils.randomInt(imageCount);

        // indices past the plain images select an animated sprite
        particle.animated = false;
        // Example: two textures and one sprite give imageCount 3. A drawn index of 2 exceeds 1, so
        // the particle is animated and uses sprites[0].
        if (particle.imageIndex > getImageCount() - 1) {
            particle.animated = true;
            particle.imageIndex -= getImageCount();
        }

        particle.alpha = 0xff;
        particle.alphaStep = initAlphaChange;
        particle.angle = initAngle == 0 ? 0 : AppUtils.randomInt(360);

        // Zoom is a percentage scaled by density: a draw of 80 at density 2 gives a scale of 80 *
        // 2 / 100 = 1.6.
        particle.scale = AppUtils.randomBetween(initMinZoom,
                initMaxZoom)
                * AppConfig.density / 100;

        // Speeds are in density-scaled units per step: a draw of 3 at density 2 moves the particle
        // 6 per step.
        particle.speedX = AppUtils.randomBetween(initMinMoveX,
                initMaxMoveX)
                * AppConfig.density;
        particle.speedY = AppUtils.randomBetween(initMinMoveY,
                initMaxMoveY)
                * AppConfig.density;

        particle.speedXFactor = initMoveXChange;
        particle.speedYStep = (initMoveYChange * AppConfig.density);

        // Only animated particles get frame settings. Plain particles rely on the texture, scale,
        // angle and alpha values alone.
        if (particle.animated) {

            // A reused particle keeps its own CachedSprite, which is refilled from the template
            // and restarted at frame 0; only the first use allocates one.
            if (particle.sprite == null) {
                particle.sprite = new CachedSprite();
                particle.sprite.copyFrom(sprites[particle.imageIndex]);
            } else {
                particle.sprite.copyFrom(sprites[particle.imageIndex]);
                particle.sprite.playAt(0);
            }

            // Frame values are narrowed to byte, so they must fit -128..127 to match the frame
            // names compared in onInit.
            particle.startFrame = (byte) AppUtils
                    .randomBetween(actionStart1st, actionStart2nd);

            // Puts the sprite on its start frame with a random repeat count. onInit moves the
            // particle by speed only while this frame is current.
            particle.sprite.tagFrame(
                    particle.startFrame,
                    AppUtils.randomBetween(
                            actionStartMinTimes,
                            actionStartMaxTimes));

            // The over-alpha, end and edge frames are picked now and applied later by onInit. A
            // value of 0 or less means no such frame.
            particle.overAlphaFrame = (byte) AppUtils
                    .randomBetween(overAlpha1st, overAlpha2nd);

            particle.overAlphaTimes = (byte) AppUtils
                    .randomBetween(overAlphaMinTimes,
                            overAlphaMaxTimes);

            particle.endFrame = (byte) AppUtils
                    .randomBetween(actionEnd1st, actionEnd2nd);

            particle.endTimes = (byte) AppUtils
                    .randomBetween(actionEndMinTimes,
                            actionEndMaxTimes);

            particle.outsideLeftFrame = (byte) AppUtils
                    .randomBetween(outsideLeft1st,
                            outsideLeft2nd);

            particle.outsideRightFrame = (byte) AppUtils
                    .randomBetween(outsideRight1st,
                            outsideRight2nd);

            particle.outsideTopFrame = (byte) AppUtils
                    .randomBetween(outsideTop1st,
                            outsideTop2nd);

            particle.outsideBottomFrame = (byte) AppUtils
                    .randomBetween(outsideBottom1st,
                            outsideBottom2nd);

            particle.outsideTimes = (byte) AppUtils
                    .randomBetween(outsideMinTimes,
                            outsideMaxTimes);

            particle.continueMove = continueMove;
        }
    }

    /**
     * Advances a particle's position, alpha and speed by one step.
     *
     * @param particle
     *            Particle to move
     */
    private static void moveParticle(Particle particle) {
        // Speeds are applied before they are updated. Example: with speedX 4, factor 0.9, speedY 2
        // and step 0.5, x gains 4 and speedX becomes 3.6, while y gains 2 and speedY becomes 2.5.
        particle.x += particle.speedX;
        particle.y += particle.speedY;

        // Alpha is not clamped here; callers compare it with overAlphaLimit.
        particle.alpha += particle.alphaStep;

        particle.speedX = particle.speedX * particle.speedXFactor;

        particle.speedY = particle.speedY + particle.speedYStep;
    }

    /**
     * Counts plain textures only, unlike imageCount, which also includes sprites.
     */
    private int getImageCount() {
        return images == null ? 0 : images.length;
    }

    /**
     * Releases textures not yet recycled, destroys the sprite templates and empties the particle
     * pool. The CachedSprite copies held by particles are dropped only in reset.
     */
    private void releaseResources() {
        if (images != null) {
            for (TextureSprite image : images) {
                if (image != null)
                    if (!image.isRecycled())
                        image.release();
            }
            images = null;
        }

        if (sprites != null) {
            for (CachedSprite spritet : sprites) {
                if (spritet != null)
                    spritet.destroy();
            }
            sprites = null;
        }

        clearParticles();
    }

    /**
     * Empties the pool and stops emission. Any exception is printed and swallowed.
     */
    private void clearParticles() {
        try {
            for (Particle particle : particles) {
            }
            particles.clear();
            touchActive = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns slideId, which the constructor and setResourceType set.
     */
    @Override
    public int getResourceType() {
        return slideId;
    }

    /**
     * Releases the old texture only when it is non-null and differs from the new one, so replacing
     * an image with itself keeps it alive. A release error is printed, not thrown.
     */
    @Override
    public TextureSprite replaceImage(TextureSprite oldImage,
                                      TextureSprite newImage) {
        if (oldImage != newImage && oldImage != null) {
            try {
                oldImage.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return newImage;
    }

    @Override
    public void onInit() {
        // Emit particles when touch is active
        if (touchActive) {

            // Spawns only when the touch moved since the previous event and the squared distance
            // exceeds spawnRange squared. Example: with spawnRange 10, offsets of 6 and 8 give
            // 100, which is not above 100, so nothing spawns.
            if (!(touchX == prevTouchX && touchY == prevTouchY) && touchDistSq > spawnRange * spawnRange) {

                // Finds an idle particle in the list
                // or create a new particle if the maximum number have not been
                // reached
                Particle particle = null;
                boolean touchHandled = false;
                float x = touchX;
                float y = touchY;

                // Reuses the first idle particle. A new one is added only if none is idle and the
                // pool is below maxParticles; otherwise this call spawns nothing.
                for (Iterator<Particle> iterator = particles.iterator(); iterator
                        .hasNext();) {
                    particle = iterator.next();
                    if (particle.state == idleState) {
                        initParticle(x, y, particle);
                        touchHandled = true;
                        break;
                    }
                }
                if (!touchHandled && particles.size() < maxParticles) {
                    particle = new Particle();
                    initParticle(x, y, particle);
                    particles.add(particle);
                }
            }

        }

        // Steps every active particle once per call, whether or not a particle was spawned above.
        for (Particle particle : particles) {

            if (particle.state != idleState) {

                if (particle.animated) {

                    // Frame names are parsed with Byte.valueOf, so every frame name must be a
                    // decimal number in byte range, or a NumberFormatException is thrown.
                    if (Byte.valueOf(particle.sprite.getCurrentFrameName()) == particle.startFrame) {

                        moveParticle(particle);

                        // Once alpha is at or below the limit, a current frame other than the
                        // over-alpha frame is replaced by it, or the particle goes idle at once if
                        // no over-alpha frame is set. Otherwise the particle goes idle when
                        // loadImages() returns true.
                        if (particle.alpha <= overAlphaLimit) {
                            if (Byte.valueOf(particle.sprite
                                    .getCurrentFrameName()) != particle.overAlphaFrame) {
                                if (particle.overAlphaFrame > 0) {
                                    particle.sprite.tagFrame(
                                            particle.overAlphaFrame,
                                            particle.overAlphaTimes);
                                } else
                                    particle.state = idleState;
                            } else {

                                if (particle.sprite.loadImages()) {
                                    particle.state = idleState;
                                }
                            }
                        } else {
                            // While alpha is above the limit, a true result from loadImages() tags
                            // the end frame, if one is set.
                            if (particle.sprite.loadImages()) {
                                if (particle.endFrame > 0) {
                                    particle.sprite.tagFrame(
                                            particle.endFrame,
                                            particle.endTimes);
                                }
                            }
                        }
                    } else {

                        // Off the start frame, the particle moves only when continueMove is set,
                        // and it goes idle when loadImages() returns true.
                        if (particle.continueMove) {
                            moveParticle(particle);
                        }

                        if (particle.sprite.loadImages()) {
                            particle.state = idleState;
                        }
                    }

                    // At most one edge is handled per step, tested in the order bottom, top, left,
                    // right, and only for the direction of travel. Example: with screenHeight 1920
                    // and a sprite 100 high, the bottom case starts once y passes 1870 while
                    // speedY is positive.
                    if (particle.speedY > 0
                            && particle.y > screenHeight
                            - particle.sprite.getHeight() / 2) {
                        // 底部
                        if (particle.outsideBottomFrame > 0
                                && Byte.valueOf(particle.sprite
                                .getCurrentFrameName()) != particle.outsideBottomFrame) {

                            // The particle is pinned at the edge, continueMove is cleared, and the
                            // edge frame is tagged with the shared outsideTimes count.
                            particle.y = screenHeight
                                    - particle.sprite.getHeight()
                                    / 2;
                            particle.continueMove = false;
                            particle.sprite
                                    .tagFrame(
                                            particle.outsideBottomFrame,
                                            particle.outsideTimes);

                        } else {

                            // Without an edge frame, or while it is already playing, the particle
                            // goes idle only after passing 50 density-scaled units beyond the
                            // edge.
                            if (particle.y > screenHeight + 50
                                    * AppConfig.density)
                                particle.state = idleState;
                        }

                    } else if (particle.speedY < 0
                            && particle.y < 0 + particle.sprite.getHeight()
                            / 2) {
                        // 顶部
                        if (particle.outsideTopFrame > 0 && Byte.valueOf(particle.sprite.getCurrentFrameName()) != particle.outsideTopFrame) {
                            particle.y = 0
                                    + particle.sprite.getHeight()
                                    / 2;
                            particle.continueMove = false;
                            particle.sprite
                                    .tagFrame(
                                            particle.outsideTopFrame,
                                            particle.outsideTimes);
                        } else {

                            if (particle.y < 0 - 50
                                    * AppConfig.density)
                                particle.state = idleState;
                        }

                    } else if (particle.speedX < 0
                            && particle.x < 0 + particle.sprite.getHeight()
                            / 2) {
                        // 左部
                        if (particle.outsideLeftFrame > 0
                                && Byte.valueOf(particle.sprite
                                .getCurrentFrameName()) != particle.outsideLeftFrame) {
                            particle.x = 0
                                    + particle.sprite.getHeight()
                                    / 2;
                            particle.continueMove = false;
                            particle.sprite
                                    .tagFrame(
                                            particle.outsideLeftFrame,
                                            particle.outsideTimes);

                        } else {

                            if (particle.x < 0 - 50
                                    * AppConfig.density)
                                particle.state = idleState;
                        }

                    } else if (particle.speedX > 0
                            && particle.x > screenWidth
                            - particle.sprite.getHeight() / 2) {
                        // 右部
                        if (particle.outsideRightFrame > 0
                                && Byte.valueOf(particle.sprite
                                .getCurrentFrameName()) != particle.outsideRightFrame) {

                            particle.x = screenWidth
                                    - particle.sprite.getHeight() / 2;
                            particle.continueMove = false;
                            particle.sprite
                                    .tagFrame(
                                            particle.outsideRightFrame,
                                            particle.outsideTimes);

                        } else {

                            if (particle.x > screenWidth + 50
                                    * AppConfig.density)
                                particle.state = idleState;
                        }
                    }

                    // Advances the animation after the move. Alpha is set here because the drawAt
                    // call in onGlDraw passes none.
                    particle.sprite.advance();
                    particle.sprite.setAlpha(particle.alpha / 255.0f);

                } else {

                    // Plain particles step, then go idle once alpha reaches overAlphaLimit or they
                    // are more than 30 density-scaled units past a screen edge. Example: alpha 255
                    // with step -5 and limit 100 goes idle after 31 steps.
                    moveParticle(particle);

                    if (particle.alpha <= overAlphaLimit
                            || particle.y > screenHeight + 30
                            * AppConfig.density || particle.y < -30
                            * AppConfig.density
                            ||

                            particle.x < -30
                                    * AppConfig.density
                            || particle.x > screenWidth + 30
                            * AppConfig.density) {
                        particle.state = idleState;
                    }
                }
            }
        }
    }

    /**
     * Compared squared against each move's delta in onTouchEvent.
     */
    public void setDragThreshold(float dragThreshold) {
        this.dragThreshold = dragThreshold;
    }

    @Override
    public void dispatchBundle(Bundle data) {
        // The bundle's contents are ignored; any dispatch stops emission until the next touch
        // down.
        if (touchActive)
            touchActive = false;
    }

    /**
     * Reads entry imgIndexInList of every bean array through SafeArrayAccess. Old textures and
     * particles are released only when the new entry lists files. Any exception is printed,
     * leaving the fields set up to the failing step.
     */
    public void loadSlide(SlideBean logicBean, int imgIndexInList, GL10 gl) {

        if (logicBean != null)
            try {
                List<String> imgFileName = new ArrayList<String>();
                List<String> spFileName = new ArrayList<String>();

                String[] temp = SafeArrayAccess.getStringArrayAt(logicBean.getImgFileName(), imgIndexInList);
                if (temp != null && temp.length != 0) {

                    releaseResources();

                    // Names ending in ".bin" are animated sprite files; all other names are plain
                    // textures.
                    for (String unit : temp)
                        if (!unit.endsWith(".bin"))
                            imgFileName.add(unit);
                        else
                            spFileName.add(unit);
                }

                if (imgFileName.size() != 0) {
                    images = new TextureSprite[imgFileName.size()];

                    for (int i = 0; i < imgFileName.size(); i++) {

                        // The array is new, so images[i] is null and replaceImage releases
                        // nothing. If loadImage returns null, uploadTexture throws and the outer
                        // catch ends the load.
                        images[i] = replaceImage(images[i],
                                loadImage(imgFileName.get(i)));

                        images[i].uploadTexture(gl);
                    }
                }

                initMinMoveX = SafeArrayAccess.getIntAt(logicBean.getInitminmoveX(), imgIndexInList);

                initMaxMoveX = SafeArrayAccess.getIntAt(logicBean.getInitmaxmoveX(), imgIndexInList);

                initMinMoveY = SafeArrayAccess.getIntAt(logicBean.getInitminmoveY(), imgIndexInList);

                initMaxMoveY = SafeArrayAccess.getIntAt(logicBean.getInitmaxmoveY(), imgIndexInList);

                initMinZoom = SafeArrayAccess.getIntAt(logicBean.getInitminzoom(), imgIndexInList);

                initMaxZoom = SafeArrayAccess.getIntAt(logicBean.getInitmaxzoom(), imgIndexInList);

                initAlphaChange = SafeArrayAccess.getIntAt(logicBean.getInitalphachange(), imgIndexInList);

                initAngle = SafeArrayAccess.getIntAt(logicBean.getInitangle(), imgIndexInList);

                overAlphaLimit = SafeArrayAccess.getIntAt(logicBean.getOveralpha(), imgIndexInList);

                initMoveXChange = SafeArrayAccess.getFloatAt(logicBean.getInitmoveXchange(), imgIndexInList);


                initMoveYChange = SafeArrayAccess.getFloatAt(logicBean.getInitmoveYchange(), imgIndexInList);

                spawnRange = SafeArrayAccess.getFloatAt(logicBean.getCreateRange(), imgIndexInList);

                maxParticles = SafeArrayAccess.getIntAt(logicBean.getCreateMaxNumbers(), imgIndexInList);

                // A configured count of 0 becomes a limit of 100 particles.
                if (maxParticles == 0)
                    maxParticles = 100;

                if (spFileName.size() != 0) {
                    sprites = new CachedSprite[spFileName.size()];

                    for (int i = 0; i < spFileName.size(); i++) {
                        sprites[i] = loadSprite2(
                                spFileName.get(i));

                        sprites[i].bindTextures(gl);
                    }
                }

                // The sum that initParticle draws from, covering textures first and then sprites.
                int imgCount = images == null ? 0 : images.length;
                imageCount = imgCount + (sprites == null ? 0 : sprites.length);

                // Frame and repeat bounds for animated particles. initParticle shows how each pair
                // is drawn.
                actionStart1st = SafeArrayAccess.getByteAt(logicBean.getAction_start_1st(), imgIndexInList);

                actionStart2nd = SafeArrayAccess.getByteAt(logicBean.getAction_start_2nd(), imgIndexInList);

                actionStartMinTimes = SafeArrayAccess.getByteAt(logicBean.getAction_start_mintimes(), imgIndexInList);

                actionStartMaxTimes = SafeArrayAccess.getByteAt(logicBean.getAction_start_maxtimes(), imgIndexInList);


                overAlpha1st = SafeArrayAccess
                        .getByteAt(logicBean.getAction_overalpha_1st(), imgIndexInList);

                overAlpha2nd = SafeArrayAccess
                        .getByteAt(logicBean.getAction_overalpha_2nd(), imgIndexInList);

                overAlphaMinTimes = SafeArrayAccess.getByteAt(logicBean.getAction_overalpha_mintimes(), imgIndexInList);

                overAlphaMaxTimes = SafeArrayAccess.getByteAt(logicBean.getAction_overalpha_maxtimes(), imgIndexInList);


                actionEnd1st = SafeArrayAccess.getByteAt(logicBean.getAction_actionend_1st(), imgIndexInList);


                actionEnd2nd = SafeArrayAccess.getByteAt(logicBean.getAction_actionend_2nd(), imgIndexInList);

                actionEndMinTimes = SafeArrayAccess.getByteAt(logicBean.getAction_actionend_mintimes(), imgIndexInList);

                actionEndMaxTimes = SafeArrayAccess.getByteAt(logicBean.getAction_actionend_maxtimes(), imgIndexInList);


                outsideTop1st = SafeArrayAccess.getByteAt(logicBean.getAction_outsidetop_1st(), imgIndexInList);


                outsideTop2nd = SafeArrayAccess.getByteAt(logicBean.getAction_outsidetop_2nd(), imgIndexInList);

                outsideMinTimes = SafeArrayAccess.getByteAt(logicBean.getAction_outside_mintimes(), imgIndexInList);

                outsideMaxTimes = SafeArrayAccess.getByteAt(logicBean.getAction_outside_maxtimes(), imgIndexInList);


                outsideLeft1st = SafeArrayAccess.getByteAt(logicBean.getAction_outsideleft_1st(), imgIndexInList);


                outsideLeft2nd = SafeArrayAccess.getByteAt(logicBean.getAction_outsideleft_2nd(), imgIndexInList);

                outsideRight1st = SafeArrayAccess.getByteAt(logicBean.getAction_outsideright_1st(), imgIndexInList);


                outsideRight2nd = SafeArrayAccess.getByteAt(logicBean.getAction_outsideright_2nd(), imgIndexInList);

                outsideBottom1st = SafeArrayAccess.getByteAt(logicBean.getAction_outsidebottom_1st(), imgIndexInList);


                outsideBottom2nd = SafeArrayAccess.getByteAt(logicBean.getAction_outsidebottom_2nd(), imgIndexInList);

                continueMove = SafeArrayAccess.getBooleanAt(logicBean.getContinueMove(), imgIndexInList);

                // The lists are local, so clearing them only drops their references early.
                spFileName.clear();

                imgFileName.clear();
            } catch (final Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Animated particles draw through their own sprite, with alpha already set in onInit. Plain
     * particles draw their texture with scale, angle and alpha mapped from 0..255 to 0..1.
     */
    @Override
    public void onGlDraw(GL10 gl, SpriteRenderer renderer) {
        if (particles != null)
            for (Particle particle : particles) {
                if (particle.state != idleState) {
                    if (particle.animated) {
                        particle.sprite.drawAt(gl, renderer, particle.x,
                                particle.y);

                    } else
                        renderer.drawImage(gl, images[particle.imageIndex],
                                particle.x, particle.y, 0, particle.scale,
                                particle.angle, particle.alpha / 255.0f);

                }
            }

    }

    @Override
    public boolean onTouchEvent(TouchEvent event) {
        boolean touchHandled = false;

        // A touch down starts a gesture: emission turns on, the drag latch clears and the touch
        // moves to the down point.
        if (event.isDown()) {
            touching4 = true;

            touchActive = true;
            dragBroken = false;
            touchX = event.getDownPoint().x;
            touchY = event.getDownPoint().y;
        } else if (event.isUp()) {

            // Release stops emission and parks the touch at -1. The return value mirrors
            // event.isConsumed().
            if (touchActive) {
                touchActive = false;
                dragBroken = false;

                touchX = -1;
                touchY = -1;
            }

            touchHandled = event.isConsumed();
        } else if (event.isMoved()) {

            // Moves count only while touching4 holds. A second pointer clears it and stops
            // emission for the rest of the gesture, and that event is reported as handled.
            if (touching4) {
                touching4 = event.getPointerCount() > 1 ? false : true;

                if (!touching4) {
                    touchActive = false;
                    return true;
                }
                // Measured before touchX and touchY take the new point, so it spans from the last
                // spawn point to the previous position.
                touchDistSq = Math.abs(startTouchX - touchX) * Math.abs(startTouchX - touchX)
                        + Math.abs(startTouchY - touchY) * Math.abs(startTouchY - touchY);

                prevTouchX = touchX;
                prevTouchY = touchY;

                touchX = event.getPoint().x;
                touchY = event.getPoint().y;

                dragX = Math.abs(event.getDeltaX());
                dragY = Math.abs(event.getDeltaY());

                // Fires at most once per gesture. Example: with threshold 20, deltas of 12 and 16
                // give 400, which is not above 400, so nothing happens; a larger step notifies the
                // listener and stops emission. With threshold 0, any nonzero delta does this.
                if (!dragBroken && dragX * dragX + dragY * dragY > dragThreshold * dragThreshold) {
                    if (listener != null)
                        listener.onUpdate();

                    touchActive = false;
                    dragBroken = true;
                }

                if (event.isConsumed())
                    touchHandled = true;

            }
        }

        return touchHandled;
    }

    /**
     * Re-uploads every loaded texture and sprite through SceneLoader without reading the files
     * again.
     */
    @Override
    public void onGlSurfaceChanged(GL10 gl) {
        if (images != null)
            for (TextureSprite image : images) {
                SceneLoader.uploadTexture(gl, image);
            }

        if (sprites != null)
            for (CachedSprite spritet : sprites) {
                SceneLoader.uploadSprite(gl, spritet);
            }
    }

    /**
     * Reports errors to the file listener and returns null on failure. A caught exception also
     * leaves the image null, so it is reported twice, the second time as unkownerror.
     */
    @Override
    public TextureSprite loadImage(String filePath) {
        TextureSprite image = null;
        try {
            image = SceneLoader
                    .loadImageAsset(
                            filePath);
        } catch (SceneFallbackException e) {
            e.printStackTrace();
            if (getFileListener() != null)
                getFileListener().onError(LoadError.filenotfound, null);
        } catch (ImageNotFoundException e) {
            e.printStackTrace();
            if (getFileListener() != null)
                getFileListener().onError(LoadError.sdcardisnotready, null);
        }

        if (image == null && getFileListener() != null)
            getFileListener().onError(LoadError.unkownerror, null);

        return image;
    }

    @Override
    public void setResourceType(int imageId) {
        // Changes only the value getResourceType reports.
        slideId = imageId;
    }

    /**
     * Drops all particles but keeps the loaded textures and settings, so emission can start again
     * on the next touch down.
     */
    public void reset3() {
        clearParticles();
        dragBroken = false;
    }

    @Override
    public void reset() {
        // Full teardown: textures, sprites and pooled particles are released, each particle's
        // sprite reference is dropped, and the pool list and listener are set to null.
        super.reset();
        releaseResources();
        if (particles != null)
            for (Particle particle : particles) {
                if (particle != null)
                    particle.sprite = null;

            }
        particles.clear();
        particles = null;

        listener = null;
    }

}
