/*
 * A full-screen pop-up that shows a horizontally scrolling row of app cards over a dimmed, blurred
 * capture of the screen. onGlPrepare chooses either today's saved app-id list or the top SlotDao
 * slots. loadPopAppView2 then builds the cards, and onRelease lays them out and sets itemCount and
 * the scroll bounds. With no slots it starts a sync, and onSyncFinished rebuilds the list. Drags
 * move scrollOffset directly, a release starts a five-frame glide, and onInit steps that glide and
 * the final snap once per call.
 */
package com.brilezo.lock.object.widget;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.KeyEvent;

import com.gl.bitmap.BitmapLoader;
import com.gl.bitmap.GlVertexUtils;
import com.gl.cache.FlashSprite;
import com.gl.render.SpriteRenderer;
import com.gl.texture.NinePatchSprite;
import com.gl.texture.TextureSprite;
import com.gl.view.TouchEvent;
import com.google.gson.Gson;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.image.ScreenCapture;
import com.brilezo.lock.net.AppRequestManager;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.net.SyncCallback;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.storage.PopAppStore;
import com.brilezo.lock.task.Runner;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.common.database.SlotDao;
import com.telmerex.flocker.common.database.SlotItem;
import com.telmerex.locker.api.dtd.app.AppData;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * 弹出更多应用界面
 */
@SuppressLint("WrongCall")
public final class PopAppView extends Element implements SyncCallback {
    /** 应用间距 */
    int itemSpacing;

    float touchStartX;
    float touchStartY;

    float panelWidth;

    float panelHeight;

    /**
     * Set during moves from the sign of the latest non-zero deltaX: true when the finger last
     * moved left. On release it picks which neighbour to glide toward.
     */
    private boolean directionLeft;
    NinePatchSprite bottomTexture;
    NinePatchSprite outTexture;

    /** 日期 */
    int todayYearDay;

    float bounceOffset;
    /**
     * Set at the end of onGlPrepare even when loading failed; onDetach starts a sync for an empty
     * list only after this is true.
     */
    private boolean initialized;
    /**
     * Cards in display order; card i is drawn at horizontal offset scrollOffset + i * itemSpacing.
     * The list is rebuilt while holding its own lock.
     */
    ArrayList<PopupAppCard> items = new ArrayList<PopupAppCard>();

    /**
     * True from the first move event until the snap phase in onInit finishes. Release handling
     * only starts a glide while it is set.
     */
    private boolean scrolling;

    /**
     * Current horizontal scroll position. 0 aligns the first card, and -i * itemSpacing aligns
     * card i.
     */
    private float scrollOffset;

    /**
     * Both bounds are set in onRelease: max is 30 * density and min is -(max + (itemCount - 1) *
     * itemSpacing). With density 2, spacing 600 and 3 cards, that gives max 60 and min -1260.
     */
    private float minScrollOffset;
    private float maxScrollOffset;

    /**
     * scrollOffset at touch-down; each move sets the offset to this value plus the total drag
     * distance.
     */
    private float dragStartOffset;

    /**
     * Frames left in the current glide. Every glide starts at 5, and each onInit step uses one.
     */
    private byte animSteps;

    /**
     * The last glide phase, which lands exactly on selectedIndex's card and then ends scrolling.
     */
    private boolean snapping;

    /**
     * Card the current glide aims at; touch-down resets it to previousIndex.
     */
    private int selectedIndex;

    /**
     * Index committed when the last glide finished.
     */
    private int previousIndex;

    /**
     * Snapshot of items.size() taken in onRelease. Drawing, bounds and the snap choices use this
     * value, not the live list size.
     */
    private int itemCount;

    private ArrayList<PopupAppCard> pendingItems = new ArrayList<PopupAppCard>();

    /** 滚动速度 */
    private float scrollSpeed;

    /** 无数据时显示的纹理 */
    private TextureSprite noDataTexture;

    /** 毛玻璃纹理 */
    TextureSprite blurTexture;

    float unusedOffset;

    /**
     * Set by onDetach; while true, onGlDraw draws the blurred and dimmed background.
     */
    private boolean visible2;

    /**
     * One-shot request: the next drawn frame reads the screen pixels and starts the blur job.
     */
    private boolean needsBlur;

    /**
     * Alpha of the black overlay. It rises by 0.05 per frame from 0 to 0.5, so it takes ten
     * frames.
     */
    private float blurProgress;

    /**
     * Pool handle of the pending blur job, kept so that releaseResources can remove it.
     */
    Runner blurTask;

    float viewOffsetX;

    float viewOffsetY;

    float fadeAlpha;

    float blurRadius;

    /** ui_popapp_down.png */
    TextureSprite firstTexture;

    /** ui_popapp_down_s.png */
    TextureSprite firstSelectedTexture;

    /** ui_popapp_downed.png */
    TextureSprite slotDownloadedTexture;

    /** Network error placeholder texture */
    private TextureSprite noNetTexture;

    /** downwait.png */
    TextureSprite waitTexture;

    /**
     * Frames for onGlDraw to skip before the background is drawn; onDetach sets it to 0.
     */
    private byte frameCounter;

    /** Card text paints (PopupAppCard.bindData) */
    Paint appNameFont, appSizeFont, titleFont, introFont;

    /**
     * With an empty id list it reads the top slots and saves their ids for today. Otherwise it
     * looks up the slots for the comma-separated ids. If neither gives a slot, it clears the
     * stored title and starts a network sync, whose result comes back through onSyncFinished.
     */
    void loadAppList(String appIdsCsv) {
        SlotDao slotDao = new SlotDao();
        ArrayList<SlotItem> searchResults;
        if (TextUtils.isEmpty(appIdsCsv)) {
            searchResults = SlotDao.takeTopSlots(AppConfig.context);
            if ((searchResults != null) && (searchResults.size() > 0)) {
                saveAppList(searchResults);
            }
        } else {
            String[] appIds = appIdsCsv.split(",");
            searchResults = SlotDao.getSlotsByAppIds(AppConfig.context, appIds);
        }
        if ((searchResults == null) || (searchResults.size() == 0)) {
            PopAppStore store = new PopAppStore(AppConfig.context);
            store.setPopTitle("");
            store.release();
            AppRequestManager.startSync();
        } else {
            loadPopAppView2(searchResults);
        }
    }

    /**
     * Stores the ids as "id1,id2,...," with a trailing comma. Ids 7 and 9 become "7,9,", and
     * String.split in loadAppList drops the empty last piece. It also records today's day of year,
     * which onGlPrepare and PopAppRefresher compare against.
     */
    private void saveAppList(ArrayList<SlotItem> searchResults) {
        int length = searchResults.size();
        String appIds = "";
        for (int i = 0; i < length; i++) {
            appIds += searchResults.get(i).appId + ",";
        }
        PopAppStore store = new PopAppStore(AppConfig.context);
        store.setPopUrl(appIds);
        Time today = new Time();
        today.setToNow();
        todayYearDay = today.yearDay;
        store.setPopCount(todayYearDay);
        store.release();
    }

    /**
     * Rebuilds the card list from slots under both this object's lock and the list's lock.
     */
    private synchronized void loadPopAppView2(ArrayList<SlotItem> searchResults) {
        try {
            synchronized (items) {
                // A separate try, so that a failing release still lets both lists be cleared.
                try {
                    for (PopupAppCard item : items)
                        item.release();
                    for (PopupAppCard item : pendingItems)
                        item.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                items.clear();
                pendingItems.clear();

                //是一个实体列表
                if ((searchResults != null) && (searchResults.size() > 0)) {
                    Gson gson = new Gson();
                    int length = searchResults.size();
                    for (int i = 0; i < length; i++) {
                        // 下面是显示内容的填充过程，数据来自插槽
                        SlotItem searchItem = searchResults.get(i);
                        AppData appData = null;
                        // Only slot text longer than 4 characters is parsed as AppData JSON;
                        // shorter or empty text sends the card to the request path.
                        if (!TextUtils.isEmpty(searchItem.text) && (searchItem.text.length() > 4)) {
                            appData = gson.fromJson(searchItem.text, AppData.class);
                        }

                        PopupAppCard item = new PopupAppCard(this);
                        item.index = searchItem.appId;
                        if (appData != null) {//不空的话
                            this.items.add(item);
                            item.state = 1;
                            item.bindData(appData);
                        } else {

                            item.state = 0;
                            this.items.add(item);
                            item.resetTimer();
                            // The request handle is kept in cachedImage, so that PopAppRefresher
                            // can remove it and issue a new one.
                            item.cachedImage = AppRequestManager.requestAppData(item, item.index);
                        }
                    }
                }
                // Must follow the rebuild: it lays out the new cards and recomputes itemCount and
                // the scroll bounds from them.
                onRelease();
            }
        } catch (Exception e) {
            Logger.logError("MelePopApp loadPopAppView()");
            Logger.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Starts the snap to card selectedIndex, moving by (target - current) / 5 per frame with
     * target -index * itemSpacing. With index 2, spacing 600 and offset -1100, each step is -20. A
     * zero step sets animSteps to 0, so onInit ends the snap on its next call.
     */
    private void startScrollAnimation() {
        int index = selectedIndex;
        animSteps = 5;
        scrollSpeed = (-index * itemSpacing - scrollOffset) / (float) animSteps;
        if (scrollSpeed == 0) {
            animSteps = 0;
        }
        snapping = true;
    }

    /**
     * Drops the blur texture and removes a pending blur job from the pool.
     */
    private void releaseResources() {
        if (blurTexture != null) {
            blurTexture.release();
            blurTexture = null;
        }
        if (blurTask != null) {
            if (AppConfig.taskPool != null)
                AppConfig.taskPool.removeRunner(blurTask);
            blurTask = null;
        }
    }

    /**
     * Adds delta without clamping and places every card at the new offset plus i * itemSpacing.
     */
    private void scrollBy(float delta) {
        scrollOffset += delta;
        float startX = 0;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            items.get(i).offsetX = scrollOffset + startX;
            startX += itemSpacing;
        }
    }

    /**
     * Advances the scroll animation by one step. A flick glide (scrollingUp) commits previousIndex
     * and then starts the snap. A slow-release glide (scrollingDown) starts the snap directly.
     * Because startScrollAnimation sets snapping, the first snap step runs in the same call in
     * which the earlier glide ends. When the snap finishes, scrolling ends.
     */
    @Override
    public final void onInit() {
        if (scrolling) {
            if (scrollingUp) {
                if (animSteps > 0) {
                    scrollBy(scrollSpeed);
                    animSteps--;
                } else {
                    scrollingUp = false;
                    previousIndex = selectedIndex;
                    startScrollAnimation();
                }
            }
            if (scrollingDown) {
                if (animSteps > 0) {
                    scrollBy(scrollSpeed);
                    animSteps--;
                } else {
                    scrollingDown = false;
                    startScrollAnimation();
                }
            }
            if (snapping) {
                if (animSteps > 0) {
                    scrollBy(scrollSpeed);
                    animSteps--;
                } else {
                    snapping = false;
                    scrolling = false;
                    previousIndex = selectedIndex;
                }
            }
        }
    }

    @Override
    protected final void onDrag(final float touchX, final float touchY) {
        super.onDrag(touchX, touchY);
    }

    @Override
    public final void dispatchBundle(Bundle bundle) {
    }

    /**
     * Loads the panel and card textures, using the hdpi folder when the screen is wider than 480
     * pixels. It then registers for sync results and loads the list. If the stored day is not
     * today, it clears the saved id list, so loadAppList(null) takes fresh top slots; otherwise it
     * reuses the saved ids.
     */
    @Override
    public final void onGlPrepare(GL10 gl) {
        super.onGlPrepare(gl);
        try {
            outTexture = BitmapLoader.loadResourceTexture("ui_popapp_panel_out.png",
                    R.drawable.ui_popapp_panel_out);
            bottomTexture = BitmapLoader.loadResourceTexture("ui_popapp_panel_bottom.png",
                    R.drawable.ui_popapp_panel_bottom);
            // Build texture path: use hdpi textures if screen width > 480
            String resPrefix = "ui_mdpi/";
            if (AppConfig.screenWidth > 480) {
                resPrefix = "ui_hdpi/";
            }
            firstTexture = BitmapLoader.getTexture(resPrefix + "ui_popapp_down.png");
            firstSelectedTexture = BitmapLoader.getTexture(resPrefix + "ui_popapp_down_s.png");
            slotDownloadedTexture = BitmapLoader.getTexture(resPrefix + "ui_popapp_downed.png");
            noDataTexture = BitmapLoader.getTexture(resPrefix + "ui_pop_nodata.png");
            noNetTexture = BitmapLoader.getTexture(resPrefix + "ui_pop_nonet.png");
            waitTexture = BitmapLoader.getTexture(resPrefix + "downwait.png");
            AppRequestManager.setSyncCallback(this);
            PopAppStore store = new PopAppStore(AppConfig.context);
            todayYearDay = store.getPopCount();
            Time today = new Time();
            today.setToNow();
            String appIds = null;
            if (todayYearDay != today.yearDay) {
                store.setPopUrl("");
            } else {
                appIds = store.getPopUrl();
            }
            store.release();
            loadAppList(appIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initialized = true;
    }

    /**
     * Each frame it draws the blurred background, the dim overlay, the cards, and a placeholder
     * when there are no cards.
     */
    @Override
    public final void onGlDraw(GL10 gl, SpriteRenderer engine) {
        ArrayList<PopupAppCard> list = items;
        try {
            if (list == null)
                return;

            if (visible2) {
                if (frameCounter > 0) {
                    frameCounter--;
                    return;
                }
                if (visible2) {
                    // On the first frame after onDetach it reads the screen pixels on the GL
                    // thread and hands them to GaussBlurCallback on the task pool.
                    if (needsBlur) {
                        needsBlur = false;
                        blurProgress = 0;
                        int[] screenCapture = ScreenCapture.readPixels(GlVertexUtils.clipLeft,
                                GlVertexUtils.clipTop, gl);
                        short capturedX = GlVertexUtils.clipLeft;
                        short capturedY = GlVertexUtils.clipTop;
                        if (screenCapture != null && AppConfig.taskPool != null) {
                            blurTask = AppConfig.taskPool.submit(null, "moreappgauss", new GaussBlurCallback(
                                    this, screenCapture, capturedX, capturedY));
                        }
                    }
                    if (blurTexture != null) {
                        // GaussBlurCallback sets the bitmap on a worker thread, so the upload to
                        // GL happens here on the first frame it is present.
                        if (!blurTexture.hasTexture()) {
                            blurTexture.uploadTextureNoMipmap(gl);
                        }
                        engine.drawImage(gl, blurTexture, 0, 0, AppConfig.screenWidth,
                                AppConfig.screenHeight + AppConfig.topOffset);
                    }
                    if (blurProgress < 0.5f) {
                        blurProgress += 0.05f;
                        if (blurProgress > 0.5f) {
                            blurProgress = 0.5f;
                        }
                    }
                    // With cards, it draws their icons as a stencil mask first, then draws the dim
                    // rectangle with a not-equal stencil test, then turns the test off. The
                    // rectangle reaches topOffset beyond both edges of the screen.
                    if (itemCount > 0) {
                        SpriteRenderer.enableStencilWrite(gl);
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).drawIcon(gl, engine);
                        }
                        SpriteRenderer.applyStencilNotEqual(gl);
                        engine.setBlackAlpha(blurProgress);
                        engine.drawCurrentColorRect(gl, 0, AppConfig.screenWidth, -AppConfig.topOffset, AppConfig.screenHeight
                                + AppConfig.topOffset);
                        SpriteRenderer.disableStencilTest(gl);
                    } else {
                        engine.setBlackAlpha(blurProgress);
                        engine.drawCurrentColorRect(gl, 0, AppConfig.screenWidth, -AppConfig.topOffset, AppConfig.screenHeight
                                + AppConfig.topOffset);
                    }
                }
            }

            int listSize = items.size();
            for (int i = 0; i < listSize; i++) {
                items.get(i).drawCard(gl, engine);
            }

            // Show placeholder when no items
            if (itemCount == 0) {
                // The placeholder is centred and scaled by density; at density 2 the no-data image
                // is 540 by 324.
                if (NetworkUtils.isNetworkAvailable(AppConfig.context)) {
                    // Show "no data" placeholder (270x162)
                    float nodataW = 270.0f * AppConfig.density;
                    float nodataH = 162.0f * AppConfig.density;
                    float nodataX = (AppConfig.screenWidth - nodataW) / 2;
                    float nodataY = (AppConfig.screenHeight - nodataH) / 2;
                    engine.drawImage(gl, noDataTexture, nodataX, nodataY, nodataW, nodataH);
                } else {
                    // Show "no network" placeholder (239x205)
                    float nonetW = 239.0f * AppConfig.density;
                    float nonetH = 205.0f * AppConfig.density;
                    float nonetX = (AppConfig.screenWidth - nonetW) / 2;
                    float nonetY = (AppConfig.screenHeight - nonetH) / 2;
                    engine.drawImage(gl, noNetTexture, nonetX, nonetY, nonetW, nonetH);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * On success it reads the top slots again, rebuilds the cards, and saves their ids as today's
     * list; on failure or with no slots it leaves the view unchanged.
     */
    @Override
    public final synchronized void onSyncFinished(boolean result) {
        if (result) {
            SlotDao slotDao = new SlotDao();
            ArrayList<SlotItem> searchResults = SlotDao.takeTopSlots(AppConfig.context);
            if ((searchResults != null) && (searchResults.size() != 0)) {
                loadPopAppView2(searchResults);
                saveAppList(searchResults);
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    private boolean scrollingUp;

    private boolean scrollingDown;
    @Override
    public final boolean onTouchEvent(TouchEvent event) {
        int position;
        // Touch-down stops any glide, records the drag start, and rolls selectedIndex back to the
        // committed card.
        if (event.isDown()) {
            snapping = false;
            scrollingUp = false;
            scrollingDown = false;
            animSteps = 0;
            scrollSpeed = 0.0f;
            dragStartOffset = scrollOffset;
            selectedIndex = previousIndex;
            for (int i = 0; i < items.size(); i++) {
                PopupAppCard item = items.get(i);
                item.onTouch(event);
            }
        } else if (event.isUp()) {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                PopupAppCard item = items.get(i);
                item.onTouch(event);
            }
            if (scrolling) {
                // A flick is when |(int) deltaX * 2.5| is at least 10 * density. At density 2 the
                // threshold is 20, so a deltaX of 8 qualifies. A flick moves one card in the
                // direction of travel. Its target lies 15 * density past that card, and the snap
                // in onInit pulls back from there.
                if (Math.abs((int) event.getDeltaX() * 2.5f) >= 10.0f * AppConfig.density) {
                    float snapOffset = 15.0f * AppConfig.density;
                    if (directionLeft && selectedIndex < itemCount - 1) {
                        scrollingUp = true;
                        animSteps = 5;
                        selectedIndex++;
                        position = selectedIndex;
                        scrollSpeed = (-position * itemSpacing
                                - scrollOffset - snapOffset)
                                / animSteps;
                    } else if (!directionLeft && previousIndex > 0) {
                        scrollingUp = true;
                        animSteps = 5;
                        selectedIndex--;
                        position = selectedIndex;
                        scrollSpeed = (snapOffset + (-position * itemSpacing - scrollOffset))
                                / animSteps;
                    } else {
                        animSteps = 0;
                        scrollingUp = false;
                        startScrollAnimation();
                    }
                } else {
                    // A slow release decides from scrollOffsetNow, the remainder of the offset
                    // over itemSpacing. That remainder is positive only when the view is dragged
                    // right past the first card. It is compared with -screenWidth >> 1: the minus
                    // applies first, so at width 1080 the limit is -540.
                    float snapOffset = 15.0f * AppConfig.density;
                    position = selectedIndex;
                    scrollingDown = true;
                    int scrollOffsetNow = (int) scrollOffset % itemSpacing; //scrollOffsetNow偏移量，达到某一个在一屏的中间位置
                    animSteps = 5;
                    if (directionLeft && position < itemCount - 1) {
                        if (scrollOffsetNow > 0) {
                            scrollSpeed = (-snapOffset - scrollOffset) / animSteps;
                        } else if (scrollOffsetNow < -AppConfig.screenWidth >> 1) {
                            position++;
                            selectedIndex = position;
                            scrollSpeed = (-position * itemSpacing
                                    - scrollOffset - snapOffset)
                                    / animSteps;
                        } else {
                            // Otherwise it returns to the current card, with the 15 * density
                            // overshoot added in the direction of the remaining distance.
                            scrollSpeed = -position * itemSpacing - scrollOffset;
                            if (scrollSpeed > 0.0f) {
                                scrollSpeed += snapOffset;
                            } else {
                                scrollSpeed -= snapOffset;
                            }
                            scrollSpeed /= animSteps;
                        }
                    } else if (!directionLeft && position > 0) {
                        if (scrollOffsetNow > 0) {
                            scrollSpeed = (-snapOffset - scrollOffset) / animSteps;
                        } else if (scrollOffsetNow > -AppConfig.screenWidth >> 1) {
                            scrollSpeed = (snapOffset + (-position * itemSpacing - scrollOffset))
                                    / animSteps;
                        } else {
                            if (position < itemCount - 1) {
                                position++;
                                selectedIndex = position;
                            }
                            scrollSpeed = -position * itemSpacing - scrollOffset;
                            if (scrollSpeed > 0.0f) {
                                scrollSpeed += snapOffset;
                            } else {
                                scrollSpeed -= snapOffset;
                            }
                            scrollSpeed /= animSteps;
                        }
                    } else if (itemCount == 1) {
                        if (scrollOffsetNow > 0) {
                            scrollSpeed = (-snapOffset - scrollOffset) / animSteps;
                        } else {
                            scrollSpeed = (snapOffset - scrollOffset) / animSteps;
                        }
                    } else {
                        scrollSpeed = (-position * itemSpacing - scrollOffset) / animSteps;
                        if (scrollSpeed > 0.0f) {
                            scrollSpeed += snapOffset;
                        } else {
                            scrollSpeed -= snapOffset;
                        }
                        scrollSpeed /= animSteps;
                    }
                }
            }
        } else if (event.isMoved()) {
            if (!scrolling) {
                scrolling = true;
            }
            // The offset follows the total drag distance. At the first card it is capped at
            // maxScrollOffset, and at the last card it is floored at minScrollOffset.
            scrollOffset = dragStartOffset + event.getDistanceX();
            if (selectedIndex == 0) {
                if (scrollOffset > maxScrollOffset) {
                    scrollOffset = maxScrollOffset;
                }
            } else if (selectedIndex == itemCount - 1) {
                if (scrollOffset < minScrollOffset) {
                    scrollOffset = minScrollOffset;
                }
            } else if (Math.abs(event.getDistanceX()) > itemSpacing * 0.75f) {
                scrollOffset += Math.abs(event.getDistanceX()) - itemSpacing * 0.75f;
            }
            // Cards are laid out from a copy limited to the scroll bounds, while scrollOffset
            // itself keeps the unclamped value for the later glide.
            float clampedOffset = scrollOffset;
            if (clampedOffset < minScrollOffset) {
                clampedOffset = minScrollOffset;
            } else if (clampedOffset > maxScrollOffset) {
                clampedOffset = maxScrollOffset;
            }
            float offsetX = 0;
            int i = 0;
            for (int length = items.size(); i < length; i++) {
                PopupAppCard item = items.get(i);
                item.offsetX = clampedOffset + offsetX;
                offsetX += itemSpacing;
            }
            // A zero deltaX keeps the previous direction.
            position = (int) event.getDeltaX();
            if (position != 0) {
                directionLeft = position < 0;
            }
        }
        return false;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Resets the selection to the first card, places card i at i * itemSpacing, refreshes each
     * card's layout, and recomputes itemCount and the scroll bounds. Rebuilds and PopAppRefresher
     * call it after the card list changes.
     */
    @Override
    public final void onRelease() {
        selectedIndex = 0;
        previousIndex = 0;
        itemCount = 0;
        if (items != null) {
            float offsetX = 0;
            int i = 0;
            for (int length = items.size(); i < length; i++) {
                PopupAppCard item = items.get(i);
                item.offsetX = offsetX;
                offsetX += itemSpacing;
                item.refreshLayout();
            }
            itemCount = items.size();
        }
        maxScrollOffset = 30 * AppConfig.density;
        minScrollOffset = -(maxScrollOffset
                + (itemCount > 0 ? ((itemCount - 1) * itemSpacing) : 0));
    }

    /**
     * Arms the background: onGlDraw is enabled, a new screen capture is requested, and the overlay
     * starts again from transparent. With no cards it starts a sync once onGlPrepare has run;
     * otherwise PopAppRefresher updates the cards on the task pool.
     */
    @Override
    public final void onDetach() {
        try {
            visible2 = true;
            needsBlur = true;
            frameCounter = 0;
            blurProgress = 0;
            if (blurTexture != null) {
                blurTexture.release();
                blurTexture = null;
            }
            if (itemCount == 0) {
                if (initialized) {
                    AppRequestManager.startSync();
                }
            } else if (AppConfig.taskPool != null) {
                AppConfig.taskPool.submit(null, null, new PopAppRefresher(this));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Frees the card images, the blur texture and any pending blur job.
     */
    @Override
    public final void onAttached() {
        try {
            if (itemCount > 0) {
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).releaseImages();
                }
            }
            releaseResources();
        } catch (Exception ex) {
        }
    }

    /**
     * Releases every texture this view loaded and the blur resources.
     */
    @Override
    public final void reset() {
        try {
        super.reset();
        if (bottomTexture != null) {
            bottomTexture.release();
        }
        if (outTexture != null) {
            outTexture.release();
        }
        bottomTexture = null;
        outTexture = null;

        if (noNetTexture != null) {
            noNetTexture.release();
        }
        noNetTexture = null;
        if (noDataTexture != null) {
            noDataTexture.release();
                noDataTexture = null;
            }
            if (waitTexture != null) {
                waitTexture.release();
                waitTexture = null;
            }
            // Release slot card textures
            if (firstTexture != null) {
                firstTexture.release();
                firstTexture = null;
            }
            if (firstSelectedTexture != null) {
                firstSelectedTexture.release();
                firstSelectedTexture = null;
            }
            if (slotDownloadedTexture != null) {
                slotDownloadedTexture.release();
                slotDownloadedTexture = null;
            }
            releaseResources();
        } catch (Exception ex) {
        }
    }

    @Override
    public final FlashSprite getSprite(){
        return super.getSprite();
    }

    /**
     * Builds the four paints PopupAppCard.bindData uses for the card text.
     */
    protected PopAppView() {
        super(0);
        appNameFont = createPaint(0xff333333, 30.0f, true, false);
        appSizeFont = createPaint(0xff888888, 22.0f, false, false);
        titleFont = createPaint(0xff333333, 26.0f, true, false);
        introFont = createPaint(0xff666666, 22.0f, false, false);
    }
}
