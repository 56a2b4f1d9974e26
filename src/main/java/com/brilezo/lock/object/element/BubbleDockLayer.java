/*
 * Builds a side dock from a JSON scene script. onGlPrepare parses the bean into SideBarItem
 * wrappers around child elements, scales the touch strips and panel rectangles, and loads
 * nine-patch textures. A touch on the right or left edge strip opens a panel that slides in with
 * its items. A down outside the panel, lifting after a vertical drag, or the back key collapses
 * it. A first-use hint, gated by LockSettings, a flag file and a first-show timestamp, plays as
 * edge strips that fade in, pause and slide away. onGlDraw advances each animation one frame per
 * call, while the flags loaded, expanded, sliding, animating and touchActive tie drawing and input
 * together.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;

import com.gl.bitmap.BitmapLoader;
import com.gl.render.SpriteRenderer;
import com.gl.texture.NinePatchSprite;
import com.gl.view.TouchEvent;
import com.google.gson.Gson;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.object.json.BubbleContainerV2Bean;
import com.brilezo.lock.storage.LockSettings;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.scene.SceneMode;
import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.util.TextUtil;
import com.telmerex.flocker.common.PrefsUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class BubbleDockLayer extends Element {
    /**
     * Fraction of rightEdge used as the width and travel of each guide strip; with rightEdge 300
     * the strips are 90 wide and move 18 per frame.
     */
    private static final float ANIM_DISTANCE_RATIO = 0.3F;
    /**
     * Frame count shared by the guide phases and the panel slide; a slide moves rightEdge / 5 per
     * frame.
     */
    private static final int ANIM_TOTAL_STEP = 5;
    /**
     * Pixels the guide strips are pushed past the screen edges, so the left strip settles at x =
     * -7 after fading in.
     */
    private static final float DAMPING_SLIDE_DISTANCE = 7F;
    /**
     * Compared with a System.currentTimeMillis difference, so it is in milliseconds: 86,400,000,
     * or 24 hours after the first stored timestamp, before a wanted guide stops being deferred.
     */
    private static final long LOCK_DOCK_FIRST_SHOW_DURATION = 0x5265c00L;
    /**
     * Panel bounds for a dock opened from the right edge; rightEdge is the distance from its left
     * side to the screen's right edge.
     */
    Rect viewRect;
    Paint titlePaint;
    int itemX;
    boolean scrolling;
    int itemGap;
    int margin;
    private Rect touchRect;
    private boolean loaded;
    private Rect touchLeftRect;
    /**
     * Mirror of viewRect against the left screen edge, used when the dock opens from the left;
     * with a 1080-wide screen, left 780 and width 300 it spans x 0..300.
     */
    private Rect hiddenViewRect;
    /**
     * Frames left in the current panel slide, counted down in onGlDraw.
     */
    private byte animFrames;
    private byte animPhase; // 0 is playing; 1 is break; 2 is pulling
    /**
     * Frames left in the current guide phase; as a byte it is decremented past zero in phase 0.
     */
    private byte animCounter;
    HashMap<Integer, String> itemDescription;
    boolean expanded;
    private float alpha;
    boolean sliding;
    /**
     * Left x of the sliding panel background, advanced by slideStep after each drawn frame.
     */
    private float slideX;
    private float slideY;
    private float slideStep;
    /**
     * Set when the gesture began on touchRect; chooses viewRect over hiddenViewRect and the slide
     * direction.
     */
    private boolean onRightSide;
    int rightEdge;
    /**
     * Delay unit for slideIn, multiplied by each item's index so items enter one after another.
     */
    private int goInTimeDifference;
    private NinePatchSprite bgTexture;
    NinePatchSprite edgeTexture;
    NinePatchSprite edgeLeftTexture;
    private NinePatchSprite edgeBgTexture;
    private NinePatchSprite edgeBgLeftTexture;
    /**
     * Set when a down or move lands in an edge strip; while set, moves are tested for an opening
     * gesture.
     */
    private boolean touchActive;
    private int lastTouchX;
    private int lastTouchY;
    private int itemSpacing;
    private int itemY;
    private float animOffset;
    private float animDistance;
    /**
     * Final fade-in positions of the left and right strips, reused as the starting points of the
     * slide-away.
     */
    private float animX;
    private float animX2;
    private float animStep;
    boolean animating;
    /**
     * Start of the pause phase, which lasts just over 500 ms.
     */
    private long animStartTime;
    boolean showGuide;
    /**
     * Guide not yet shown but still inside the first-show window, so onDetach rechecks it.
     */
    boolean showGuideLater;

    int descBgWidth;
    int descBgHeight;
    int descPadLeft;
    int descPadRight;
    float descBgRadius;
    float descLineGap;
    /**
     * Set after loading when the guide is due; onGlDraw consumes it once and calls onDetach to
     * start the animation.
     */
    boolean pendingStart;

    private ArrayList<SideBarItem> allItems;
    /**
     * allItems keeps every loaded item in script order; visibleItems is the subset and order
     * chosen by reloadItems, and only it is drawn and touched.
     */
    ArrayList<SideBarItem> visibleItems;

    BroadcastReceiver functionChangeReceiver = new FunctionChangeReceiver(this);

    public BubbleDockLayer(int resourceId) {
        super(resourceId);
        setLayer(9888025);
        setObjType(9012);
        this.allItems = new ArrayList<SideBarItem>();
        this.visibleItems = new ArrayList<SideBarItem>();
        this.scrolling = false;
        this.loaded = false;
        this.sliding = false;
        this.titlePaint = createPaint(-1, 18.0F, false, false);
        // Lets FunctionChangeReceiver rebuild visibleItems on the broadcast; reset unregisters it.
        AppUtils.registerOwnReceiver(AppConfig.context, functionChangeReceiver, new IntentFilter("com.brilezo.lock.function.change"));
    }

    @Override
    public final void onInit() {
    }

    @Override
    public final void onGlPrepare(GL10 gl) {
        // Cleared first so onGlDraw and onTouchEvent ignore the layer while the script and
        // textures are rebuilt.
        loaded = false;
        super.onGlPrepare(gl);
        DataInputStream ds = null;
        try {
            ds = SceneLoader.loadScript(AppConfig.context, getFileName());
            String jsonContent = ds.readUTF();
            if (jsonContent != null) {
                BubbleContainerV2Bean bean = new Gson().fromJson(jsonContent, BubbleContainerV2Bean.class);
                bindBean(bean);
                String[] binPaths = bean.getItemBinPath();
                // Item paths and types are parallel arrays: item i comes from binPaths[i] and
                // types[i], so types needs at least as many entries as binPaths.
                int[] types = bean.getItemBinType();
                if (bean != null) {
                    int i = 0;
                    ArrayList<SideBarItem> list = allItems;
                    while (i < binPaths.length) {
                        // Each item wraps a child element created from the path and type at the
                        // same index and prepared against this GL context.
                        SideBarItem item = new SideBarItem(this, (byte) 0);
                        item.content = SceneMode.createElement(binPaths[i], types[i]);
                        item.content.onGlPrepare(gl);
                        item.content.release();
                        Element element = item.content;
                        try {
                            if (element != null) {
                                // readonly element
                                element.setSticky(false);
                                element.setCanMove(false);
                                element.setFileListener(getFileListener());
                                element.setResultCallback(LockTracker.getInstance());
                                element.setActionHandler(getActionHandler());
                                element.setSortKey(getSortKey());
                                element.setActionListener(getCallback());
                                // Only app components and children with a positive touch type get
                                // the bundle listener.
                                if(element.isAppComponent()) {
                                    element.setBundleListener(getBundleListener());
                                }else if(element.getTouchType()>0) {
                                    //only touch type > 0, we respose content changed
                                    element.setBundleListener(getBundleListener());
                                }
                            }
                        } catch (Exception e) {
                            // A failure while wiring listeners is logged and the item is still
                            // added, possibly with only some listeners set.
                            e.printStackTrace();
                        }
                        list.add(item);
                        i++;
                    }
                    // Script coordinates are multiplied by getScaleFactor to get screen pixels;
                    // some heights below use getDensity instead.
                    itemX = (int) (bean.getItemX() * getScaleFactor());
                    itemY = (int) (bean.getItemY() * getScaleFactor());
                    itemGap = (int)(6.0f*getScaleFactor());
                    margin = (int)(12.0f*getScaleFactor());

                    int tX = (int) (bean.getTouchRectLeft() * getScaleFactor());
                    int tY = (int) (bean.getTouchRectTop() * getScaleFactor());
                    int tWidth = (int) (bean.getTouchRectWidth() * getScaleFactor());
                    // The strip height is scaled by getDensity, unlike the other three values.
                    int tHeight = (int) (bean.getTouchRectHeight() * getDensity());
                    // Gap between the right strip's left side and the screen's right edge, used to
                    // mirror the strip.
                    int rightX = AppConfig.screenWidth - tX;

                    touchRect = new Rect(tX, tY, tX + tWidth, tY + tHeight);

                    int lX = (int) (bean.getTouchLeftRectLeft() * getScaleFactor());
                    int lY = (int) (bean.getTouchLeftRectTop() * getScaleFactor());
                    int lWidth = (int) (bean.getTouchLeftRectWidth() * getScaleFactor());
                    int lHeight = (int) (bean.getTouchLeftRectHeight() * getScaleFactor());

                    // Zero width or height means the script gives no left strip, so the right one
                    // is mirrored: with screen width 1080, tX 1040 and tWidth 40, rightX is 40 and
                    // the left strip spans x 0..40 at the same top and height.
                    if (lWidth != 0 && lHeight != 0) {
                        touchLeftRect = new Rect(lX, lY, lX + lWidth, lY + lHeight);
                    }
                    else
                    {
                        lX = rightX - tWidth;
                        touchLeftRect = new Rect(lX, tY, lX+tWidth, tHeight+tY);
                    }

                    descPadLeft = (int)(bean.getItemDescripationPicLeftPadding()*getScaleFactor());
                    descPadRight = (int)(bean.getItemDescripationPicRightPadding()*getScaleFactor());
                    descBgWidth = (int)(bean.getItemDescripationBGWidth()*getScaleFactor());
                    descBgHeight = (int)(bean.getItemDescripationBGHeight()*getScaleFactor());
                    descBgRadius = 20.0f*getScaleFactor();
                    descLineGap = 2.0f*getScaleFactor();

                    // Vertical gap added after each item's height when slideOpen stacks them.
                    itemSpacing = (int) (bean.getItemSpacing() * getDensity());
                    goInTimeDifference = bean.getGoInTimeDifference();
                    itemDescription = bean.getItemDescription();

                    // Panel background, edge and guide-strip textures; onGlSurfaceChanged uploads
                    // them again and reset releases them.
                    bgTexture = BitmapLoader.loadResourceTexture("ui_bg_v3_1.9.png", R.drawable.ui_bg_v3_1);
                    edgeTexture = BitmapLoader.loadResourceTexture("ui_edge_zhushi.9.png", R.drawable.ui_edge_zhushi);
                    edgeLeftTexture = BitmapLoader.loadResourceTexture("ui_edge_zhushi_l.9.png", R.drawable.ui_edge_zhushi_l);
                    edgeBgTexture = BitmapLoader.loadResourceTexture("ui_bg_edge.9.png", R.drawable.ui_bg_edge);
                    edgeBgLeftTexture = BitmapLoader.loadResourceTexture("ui_bg_edge_l.9.png", R.drawable.ui_bg_edge_l);
                    animating = false;

                    int vX = (int) (bean.getViewRectLeft() * getScaleFactor());
                    int vY = (int) (bean.getViewRectTop() * getScaleFactor());
                    int vWidth = (int) (bean.getViewRectWidth() * getScaleFactor());
                    int vHeight = (int) (bean.getViewRectHeight() * getDensity());
                    // Screen width minus the panel's left side; it is also the full distance of
                    // each panel slide.
                    rightEdge = AppConfig.screenWidth - vX;
                    viewRect = new Rect(vX, vY, vX + vWidth, vY + vHeight);
                    hiddenViewRect = new Rect(rightEdge - vWidth, vY, rightEdge - vWidth + vWidth, vY + vHeight);

                    reloadItems();
                }
            }
            // With no visible item the guide is cancelled; onTouchEvent returns false in that
            // state, so the dock cannot open.
            if (visibleItems == null || visibleItems.size() <= 0) {
                showGuide = false;
                pendingStart = false;
                showGuideLater = false;
            } else {
                checkFirstShow();
                if (showGuide)
                {
                    // the guide is started on the next draw
                    pendingStart = true;
                }
            }
        } catch (SceneFallbackException e) {
            // Each load failure goes to the file listener with its own LoadError: missing scene,
            // missing image, or another I/O error.
            e.printStackTrace();
            if (getFileListener() != null) {
                getFileListener().onError(LoadError.filenotfound, this);
            }
        } catch (ImageNotFoundException e) {
            e.printStackTrace();
            if (getFileListener() != null) {
                getFileListener().onError(LoadError.sdcardisnotready, this);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (getFileListener() != null) {
                getFileListener().onError(LoadError.unkownerror, this);
            }
        } finally {
            if (ds != null) {
                try {
                    ds.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Set whether or not loading succeeded; input still passes through while visibleItems is
        // empty.
        loaded = true;
    }

    @Override
    public final void onGlDraw(GL10 gl10, SpriteRenderer spriteRenderer) {
        // Nothing is drawn until onGlPrepare has finished.
        if (loaded) {
            try {
                // start the pending guide animation
                if (pendingStart) {
                    // Cleared before starting so the guide starts once per load.
                    pendingStart = false;
                    // onDetach serves as the guide starter here: with showGuide set, it arms phase
                    // 0.
                    onDetach();
                }
                if (animating) {
                    // Phase 0 fades in. animCounter runs 4 down to 0, so five frames each add
                    // animStep to animOffset. With animDistance 90 the left strip moves from x -79
                    // to -7, and the right strip ends at screen width minus 83.
                    if (animPhase == 0) {
                        animCounter = (byte) (animCounter - 1);
                        if (animCounter >= 0) {
                            animOffset += animStep;
                            alpha += (1f) / animCounter;
                            animX = -DAMPING_SLIDE_DISTANCE + animOffset - animDistance;
                            animX2 = AppConfig.screenWidth+(int)DAMPING_SLIDE_DISTANCE - animOffset;
                            spriteRenderer.drawSprite(gl10, edgeBgLeftTexture, animX, touchLeftRect.top, animDistance,
                                    touchLeftRect.height(), alpha);
                            spriteRenderer.drawSprite(gl10, edgeBgTexture, animX2, touchLeftRect.top, animDistance,
                                    touchLeftRect.height(), alpha);
                            // On the last fade-in frame the pause phase begins and its clock is
                            // recorded.
                            if (animCounter <= 0) {
                                animPhase = 1;
                                animStartTime = System.currentTimeMillis();
                            }
                        }
                    } else if (animPhase == 1) {
                        // Phase 1 holds both strips opaque where phase 0 left them until 500 ms
                        // pass, then resets alpha, offset and counter for the slide-away.
                        spriteRenderer.drawSprite(gl10, edgeBgLeftTexture, animX, touchLeftRect.top, animDistance,
                                touchLeftRect.height(), 1.0f);
                        spriteRenderer.drawSprite(gl10, edgeBgTexture, animX2, touchLeftRect.top, rightEdge,
                                touchLeftRect.height(), 1.0f);
                        if (System.currentTimeMillis() - animStartTime > 500L) {
                            animPhase = 2;
                            alpha = 1.0F;
                            animOffset = 0.0F;
                            animCounter = ANIM_TOTAL_STEP;
                        }
                    } else if (animPhase == 2) {
                        // Phase 2 draws four frames (counter 4 down to 1), moving each strip
                        // outward by animStep per frame; at 0 the guide ends.
                        animCounter = (byte) (animCounter - 1);
                        if (animCounter > 0) {
                            animOffset += animStep;
                            alpha += (-1f) / animCounter;
                            spriteRenderer.drawSprite(gl10, edgeBgLeftTexture, animX - animOffset, touchLeftRect.top, animDistance,
                                    touchLeftRect.height(), alpha);
                            spriteRenderer.drawSprite(gl10, edgeBgTexture, animX2 + animOffset, touchLeftRect.top, animDistance,
                                    touchLeftRect.height(), alpha);

                        } else {
                            animating = false;
                        }
                    }

                }
                // While opening, only the background is drawn; items appear once the slide ends.
                if (expanded) {
                    if (sliding) {
                        // animFrames runs 4 down to 0, giving alpha 0.2, 0.4, 0.6, 0.8 and 1.0
                        // over five frames.
                        animFrames = (byte) (animFrames - 1);
                        if (animFrames >= 0) {
                            spriteRenderer.drawSprite(gl10, bgTexture, slideX, slideY, viewRect.width(), viewRect.height(),
                                    1.0f - animFrames * 0.2F);
                            slideX += slideStep;
                            // Stays set until the frame drawn with animFrames 0.
                            sliding = (animFrames > 0);
                        } else {
                            sliding = false;
                        }
                    } else {
                        // The resting panel sits at viewRect for the right edge, or at its mirror
                        // hiddenViewRect for the left.
                        if (onRightSide) {
                            spriteRenderer.drawSprite(gl10, bgTexture, viewRect);
                        } else {
                            spriteRenderer.drawSprite(gl10, bgTexture, hiddenViewRect);
                        }
                        if (visibleItems != null) {
                            Iterator<SideBarItem> it = visibleItems.iterator();
                            while (it.hasNext()) {
                                it.next().draw(gl10, spriteRenderer);
                            }
                        }
                    }
                } else if (sliding) {
                    // The closing slide draws only the background, fading from 0.8 to 0 while
                    // moving back toward its edge.
                    animFrames = (byte) (animFrames - 1);
                    if (animFrames >= 0) {
                        spriteRenderer.drawSprite(gl10, bgTexture, slideX, slideY, viewRect.width(),
                                viewRect.height(), animFrames * 0.2F);
                        slideX += slideStep;
                        sliding = animFrames > 0;
                    } else {
                        sliding = false;
                    }
                }
            } catch (Exception e) {
                // Exceptions are logged and the frame is abandoned.
                e.printStackTrace();
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back collapses an open dock with its slide and consumes the key; otherwise the parent
        // handles it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && expanded) {
            slideClose(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final boolean onTouchEvent(TouchEvent touchEvent) {
        // Sticky or unloaded layers, and docks without items, let touches pass by returning false.
        if (isSticky()||!loaded) return false;
        if (visibleItems == null || visibleItems.size() == 0 || this.allItems.size() == 0) {
            return false;
        }
        if (touchEvent.isDown()) {
            int tX = (int) touchEvent.getPoint().x;
            int tY = (int) touchEvent.getPoint().y;
            lastTouchX = tX;
            lastTouchY = tY;
            if (expanded) {
                // A down outside the open panel closes it. On the right side that is left of
                // viewRect, because screen width minus rightEdge is viewRect.left. On the left
                // side it is right of hiddenViewRect. Other downs go to every visible item.
                if ((onRightSide && tX < AppConfig.screenWidth - rightEdge) || (!onRightSide && tX > rightEdge)) {
                    slideClose(false);
                } else {
                    Iterator<SideBarItem> it = visibleItems.iterator();
                    while (it.hasNext()) {
                        it.next().handleTouch(touchEvent);
                    }
                }
                return true;
            } else {
                // A new down clears scrolling, then tests the left strip before the right; y is
                // reduced by topOffset when isTopDown.
                scrolling = false;
                if (touchLeftRect.contains(tX, tY - (isTopDown() ? AppConfig.topOffset : 0))) {
                    touchActive = true;
                    onRightSide = false;
                } else if (touchRect.contains(tX, tY - (isTopDown() ? AppConfig.topOffset : 0))) {
                    touchActive = true;
                    onRightSide = true;
                }
            }
            return touchActive;
        } else if (touchEvent.isUp()) {
            // Ups are ignored unless a gesture is active or the panel is open.
            if (touchActive || expanded) {
            } else {
                return false;
            }
            if (expanded) {
                Iterator<SideBarItem> it2 = visibleItems.iterator();
                while (it2.hasNext()) {
                    // The up goes to items in order until one handles it; after a vertical-drag
                    // open it reaches every item.
                    if (it2.next().handleTouch(touchEvent) && !scrolling) {
                        break;
                    }
                }
            }
            // A panel opened by a vertical drag collapses on lift by clearing expanded directly,
            // not through slideClose.
            if (scrolling) {
                expanded = false;
            }
            touchActive = false;
            return true;
        } else if (touchEvent.isMoved()) {
            if (expanded) {
                Iterator<SideBarItem> it3 = visibleItems.iterator();
                while (it3.hasNext()) {
                    it3.next().handleTouch(touchEvent);
                }
            } else if (touchActive) {
                // Single-pointer moves open the dock two ways. Horizontal: |dy| under 50 *
                // getDensity and |dx| over 15 * getScaleFactor, only when moving away from the
                // grabbed edge. Vertical: |dy| over 20 * getDensity and |dx| under 30 *
                // getScaleFactor, which also sets scrolling.
                if (touchEvent.getPointerCount() <= 1) {
                    if (Math.abs(touchEvent.getDeltaY()) < 50.0F * getDensity() &&
                            Math.abs(touchEvent.getDeltaX()) > 15.0F * getScaleFactor()) {
                        if ((onRightSide && touchEvent.getDeltaX() < 0.0f) ||
                                (!onRightSide && touchEvent.getDeltaX() > 0.0f)) {
                            scrolling = false;
                            slideOpen(onRightSide, (float) itemY);
                        }
                    } else if (Math.abs(touchEvent.getDeltaY()) > 20.0F * getDensity() &&
                            Math.abs(touchEvent.getDeltaX()) < 30.0F * getScaleFactor()) {
                        scrolling = true;
                        slideOpen(onRightSide, (float) itemY);
                    }
                }
            } else {
                // A move that drags into a strip without a down there also activates it; here the
                // right strip is tested first.
                int tX2 = (int) touchEvent.getPoint().x;
                int tY2 = (int) touchEvent.getPoint().y;
                if (touchRect.contains(tX2, tY2 - (isTopDown() ? AppConfig.topOffset : 0))) {
                    touchActive = true;
                    onRightSide = true;
                } else if (touchLeftRect.contains(tX2, tY2 - (isTopDown() ? AppConfig.topOffset : 0))) {
                    touchActive = true;
                    onRightSide = false;
                }
            }
            // Moves are consumed only while a gesture is active or the panel is open.
            if (touchActive || expanded) {
                return true;
            }
            return false;
        } else {
            return touchActive;
        }
    }

    @Override
    public final void onGlSurfaceChanged(GL10 gl10) {
        super.onGlSurfaceChanged(gl10);
        // After a surface change the textures are uploaded again and each visible item's content
        // is notified; errors are dropped silently.
        try {
            if (bgTexture != null) {
                SceneLoader.uploadTexture(gl10, bgTexture);
            }
            if (edgeTexture != null) {
                SceneLoader.uploadTexture(gl10, edgeTexture);
            }
            if (edgeLeftTexture != null) {
                SceneLoader.uploadTexture(gl10, edgeLeftTexture);
            }
            if (edgeBgTexture != null) {
                SceneLoader.uploadTexture(gl10, edgeBgTexture);
            }
            if (edgeBgLeftTexture != null) {
                SceneLoader.uploadTexture(gl10, edgeBgLeftTexture);
            }
            if (visibleItems != null && visibleItems.size() > 0) {
                Iterator<SideBarItem> it = visibleItems.iterator();
                while (it.hasNext()) {
                    it.next().content.onGlSurfaceChanged(gl10);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent kevent) {
        // Consumes the back release while expanded, pairing with onKeyDown.
        if (kevent.getKeyCode() == KeyEvent.KEYCODE_BACK && expanded) {
            return true;
        }
        return super.onKeyUp(keyCode, kevent);
    }

    @Override
    public final void onRelease() {
        super.onRelease();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Arms phase 0: strips rightEdge * 0.3 wide, animStep a fifth of that, alpha 0.2 and
        // counter 5; rightEdge 300 gives 90 and 18.
        if (showGuide) {
            animating = true;
            animDistance = rightEdge * ANIM_DISTANCE_RATIO;
            animStep = animDistance / ANIM_TOTAL_STEP;
            animPhase = 0;
            alpha = 0.2F;
            animOffset = 0f;
            animCounter = ANIM_TOTAL_STEP;
        }
        else if (showGuideLater)
        {
            // Rechecks a deferred guide; once the window has passed, checkFirstShow sets showGuide
            // and a later onDetach starts it.
            checkFirstShow();
        }
        else
        {
            animating = false;
        }
    }

    @Override
    public final void release() {
        super.release();
    }

    @Override
    public final void onShow() {
        super.onShow();
        // Clears each visible item's label.
        if (visibleItems != null && visibleItems.size() > 0) {
            Iterator<SideBarItem> it = visibleItems.iterator();
            while (it.hasNext()) {
                it.next().clearLabel();
            }
        }
    }

    @Override
    public final void onAttached() {
        super.onAttached();
        try {
            // force skips the closing slide, so the dock is collapsed at once.
            slideClose(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void reset() {
        try {
            super.reset();
            // Items are released through allItems so ones not currently visible are freed too; any
            // exception stops the remaining steps and is logged.
            AppConfig.context.unregisterReceiver(functionChangeReceiver);
            Iterator<SideBarItem> it = allItems.iterator();
            while (it.hasNext()) {
                it.next().release();
            }
            if (edgeTexture != null) {
                edgeTexture.release();
            }
            edgeTexture = null;
            if (edgeLeftTexture != null) {
                edgeLeftTexture.release();
            }
            edgeLeftTexture = null;
            if (edgeBgTexture != null) {
                edgeBgTexture.release();
            }
            edgeBgTexture = null;
            if (edgeBgLeftTexture != null) {
                edgeBgLeftTexture.release();
            }
            edgeBgLeftTexture = null;
            allItems.clear();
            visibleItems.clear();
            allItems = null;
            visibleItems = null;
            bgTexture.release();
            bgTexture = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void reloadItems() {
        // Rebuilds visibleItems from the saved lock sequence. A null sequence shows every item in
        // script order. Otherwise each comma-separated entry adds every item whose content touch
        // type equals its parsed value. So "3,1" over items of types 1, 2, 3 yields types 3 then
        // 1. An entry matching no type adds nothing; a repeated entry adds the item again.
        visibleItems.clear();

        String s = PrefsUtil.getLockSequence(AppConfig.context);
        if (s == null) {
            visibleItems.addAll(allItems);
        } else {
            String[] splits = s.split(",");
            if (splits != null) {
                for (String str : splits) {
                    int parseIntOrNegative = TextUtil.parseIntOrNegative(str);
                    for(SideBarItem sbi : allItems)
                    {
                        if(sbi.content.getTouchType()==parseIntOrNegative)
                        {
                            visibleItems.add(sbi);
                        }
                    }
                }
                // An open panel is laid out again so positions and slide-ins match the new list.
                if (expanded) {
                    if (visibleItems.size() > 0) {
                        slideOpen(onRightSide, (float) itemY);
                    }
                }
            }
        }
    }

    void slideClose(boolean force) {
        // Collapses the dock and hides items; unless force, a five-frame background slide runs
        // back to its edge.
        expanded = false;
        touchActive = false;
        scrolling = false;
        if (visibleItems != null && visibleItems.size() > 0) {
            Iterator<SideBarItem> it = visibleItems.iterator();
            while (it.hasNext()) {
                it.next().hide();
            }
        }
        // With force, sliding is false, so onGlDraw draws no panel at all.
        sliding = !force;
        animFrames = ANIM_TOTAL_STEP;
        if (hiddenViewRect != null) {
            slideY = (float) hiddenViewRect.top;
        }
        // Right side slides from viewRect.left by +rightEdge/5 per frame; left side from
        // hiddenViewRect.left by -rightEdge/5.
        if (onRightSide) {
            slideStep = (float) rightEdge / animFrames;
            slideX = (float) viewRect.left;
            return;
        }
        slideStep = (float) (-rightEdge) / animFrames;
        slideX = (float) hiddenViewRect.left;
    }

    private void slideOpen(boolean isOnRightSize, float posY) {
        expanded = true;
        System.currentTimeMillis();
        // Reports the side opened: 1 for right, 2 for left.
        LockTracker.getInstance().reportNavigation(isOnRightSize ? 1 : 2);
        // The first open while the guide is due marks it shown, bumps the LockSettings counter,
        // and creates the ui3show.ini flag file that checkFirstShow treats as already shown.
        if (showGuide) {
            LockSettings ls = new LockSettings(AppConfig.context);
            int resType = getResourceType();
            int counter = ls.getCounter() + 1;
            showGuide = false;
            ls.markShownAt(getResourceType());
            ls.setCounterAt(resType, counter);

            ls.release();

            try {
                String fflag = com.telmerex.flocker.common.AppConfig.storageRoot+"/DockLock_Full/Data/ui3show.ini";
                File flag = new File(fflag);
                if(!flag.exists()) {
                    if(!flag.getParentFile().exists()) {
                        flag.getParentFile().mkdirs();
                    }
                    flag.createNewFile();
                }
            }catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        sliding = true;
        animFrames = ANIM_TOTAL_STEP;
        slideY = (float) viewRect.top;
        // The right slide starts at viewRect.left + rightEdge, which equals screen width, and
        // moves to viewRect.left. The left slide starts at hiddenViewRect.left - rightEdge, which
        // is minus the panel width, and moves right.
        if (isOnRightSize) {
            slideStep = (float) (-rightEdge) / animFrames;
            slideX = (float) (viewRect.left + rightEdge);
        } else {
            slideStep = (float) rightEdge / animFrames;
            slideX = (float) (hiddenViewRect.left - rightEdge);
        }

        // With some items hidden, the column moves down by half the space they would take, using
        // the first item's height: 6 items, 4 visible, height 100, spacing 20 add 120 * 2 / 2 =
        // 120.
        if (visibleItems.size() > 0 && visibleItems.size() < allItems.size()) {
            posY += (visibleItems.get(0).getHeight() + itemSpacing) *
                    (this.allItems.size() - visibleItems.size()) / 2.0F;
        }
        for (int i = 0; i < visibleItems.size(); i++) {
            SideBarItem sbi = visibleItems.get(i);
            sbi.posY = posY;
            // Each item enters goInTimeDifference * i after the first.
            sbi.slideIn(isOnRightSize, goInTimeDifference * i);
            posY += sbi.getHeight() + itemSpacing;
        }
    }

    private void checkFirstShow() {
        // A guide is wanted when LockSettings has not marked this resource type shown. If the
        // ui3show.ini flag exists on a mounted card, the type is marked shown and the guide
        // dropped, leaving showGuideLater and the timestamp unchanged. Otherwise a wanted guide is
        // deferred to showGuideLater until LOCK_DOCK_FIRST_SHOW_DURATION has passed since the
        // stored timestamp.
        LockSettings ls = new LockSettings(AppConfig.context);
        showGuide = !ls.isShownAt(getResourceType());
        if(showGuide&&AppUtils.isSdCardMounted()) {
            String fflag = com.telmerex.flocker.common.AppConfig.storageRoot+"/DockLock_Full/Data/ui3show.ini";
            File flag = new File(fflag);
            if(flag.exists())
            {
                showGuide = false;
                showGuide = false;
                ls.markShownAt(getResourceType());
                ls.release();
                return;
            }
        }
        long firstShow = ls.getTimestamp();
        // Zero means no timestamp yet, so this call starts the window; a wanted guide is therefore
        // deferred on that call.
        if (firstShow == 0) {
            firstShow = System.currentTimeMillis();
            ls.setTimestamp(firstShow);
        }

        if (showGuide && ((System.currentTimeMillis() - firstShow) < LOCK_DOCK_FIRST_SHOW_DURATION)) {
            showGuideLater = true;
            showGuide = false;
        }
        else
        {
            showGuideLater = false;
        }
        // Both exit paths release LockSettings.
        ls.release();
    }
}
