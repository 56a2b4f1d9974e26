/*
 * Implements a panel that slides down from above the screen: offset, from 0 to maxOffset, is how
 * far it has been pulled, and bounds2 spans from offset - maxOffset to offset. startOpen and
 * startClose set a velocity and a constant deceleration; each onInit call in the _FLING state then
 * advances offset until it clamps at maxOffset (_FLING_DOWN, open) or at 0 (_FLING_UP, closed),
 * and while the panel is open onDrag moves it directly. Pulling it past 30 submits a one-time
 * background load through the task pool, or sets loadFailed so that onGlDraw shows a hint. The
 * constructor copies the scene's elements into maps that saveElements writes back as JSON to the
 * content provider, and reset releases all of it.
 */
package com.brilezo.lock.object.diy;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.gl.bitmap.BitmapLoader;
import com.gl.cache.FlashSprite;
import com.gl.render.SpriteRenderer;
import com.gl.render.TextLabel;
import com.gl.texture.NinePatchSprite;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.listener.ThumbnailListener;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.object.json.ElementBean;
import com.brilezo.lock.object.json.ElementListBean;
import com.brilezo.lock.object.json.SenceRootBean;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.common.database.SceneObjectDao;
import com.telmerex.flocker.common.database.SceneObjectRecord;
import com.telmerex.flocker.common.provider.ElementColumns;
import com.telmerex.flocker.settings.function.DialogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * 画面下滑显示面板
 */

@SuppressLint("WrongCall")
public class DiySceneObject extends Element {

    /**
     * Animation states: _FLING while offset is being stepped by velocity, _FLING_UP when resting
     * closed at offset 0, and _FLING_DOWN when resting open at maxOffset.
     */
    protected static final int _FLING = 2;
    protected static final int _FLING_UP = 0;
    protected static final int _FLING_DOWN = 1;
    /**
     * baseHeight, barWidth, barHeight and flingThreshold are multiplied by the scale factor in
     * onGlPrepare, not in the constructor.
     */
    protected float baseHeight = 440f;
    /**
     * retracting gives the direction of the current motion, with true meaning toward offset 0; it
     * is left true once the panel rests open, so the next animation closes it.
     */
    protected boolean retracting, shown;
    protected Rect bounds2;
    protected float velocity, deceleration;
    /**
     * offset is the visible height of the panel, kept between 0 and maxOffset, the scaled panel
     * height set in the constructor.
     */
    protected int offset, maxOffset;
    protected ThumbnailListener listener;
    protected float flingThreshold = -15f;
    protected int state = _FLING_UP;
    protected float reserved;

    protected NinePatchSprite progressBg;

    protected NinePatchSprite progressFore;

    protected boolean fling = false;

    protected float offsetStep = 128f;
    protected float speedScale = 2f;

    /**
     * Extra height added to the background's drawn height in onGlDraw.
     */
    protected int extraHeight = 9;

    private float barWidth = 55f;

    private float barHeight = 96f;

    /**
     * loadRequested stays true after the first request until reset2; loadFailed blocks new
     * requests and is cleared when the panel fully retracts or on reset2.
     */
    protected boolean loadRequested = false;
    protected boolean loadFailed = false;
    protected Handler handler = null;
    protected FlashSprite loadingSprite = null;

    /**
     * elementMap holds copies of every scene element keyed by file name; defaultElementMap holds
     * the scene's default beans whose file names exist in elementMap, in list order, and is what
     * saveElements persists.
     */
    protected LinkedHashMap<String, ElementBean> elementMap;
    protected LinkedHashMap<String, ElementBean> defaultElementMap;
    private SenceRootBean sceneBean = null;
    private TextLabel hintText;
    private Paint textPaint;
    private Paint shadowPaint;
    public DiySceneObject(int id, final int height, SenceRootBean sceneBean) {
        super(id);
        this.sceneBean = sceneBean;
        // Scaled once here, e.g. height 400 at scale 2 gives maxOffset 800; all offset clamping
        // and fling speeds derive from this value.
        maxOffset = (int) (height * getScaleFactor());
        setObjType(9013);
        setLayer(9887900);
        setCanMove(true);
        setCanTouch(true);
        setEdit(true);
        setNotEditShow(true);
        markWasCanMove();
        markRendered();
        setTouchType((byte) 9);
        setTopDown(true);
        this.offsetStep *= getScaleFactor();
        this.speedScale *= getScaleFactor();

        // copy every element of the scene; the defaults below are kept only if they appear here
        elementMap = new LinkedHashMap<String, ElementBean>();
        // A later element with the same file name replaces the earlier copy, since the map is
        // keyed by file name.
        if (sceneBean != null && sceneBean.getAllElementList() != null) {
            List<ElementBean> allList = sceneBean.getAllElementList().getList();
            if (allList != null && allList.size() != 0) {
                for (ElementBean element : sceneBean.getAllElementList().getList()) {
                    ElementBean bean = new ElementBean();
                    bean.setDefaultLoad(element.isDefaultLoad());
                    bean.setFileName(element.getFileName());
                    bean.setReplacement(element.isReplacement());
                    bean.setReplacementCode(element.getReplacementCode());
                    bean.setThumbnailFileName(element.getThumbnailFileName());
                    bean.setType(element.getType());
                    bean.setCount(element.getCount());
                    bean.setCurUseCount(element.getCurUseCount());
                    elementMap.put(bean.getFileName(), bean);
                }
            }
        }
        // Default entries keep the scene's own bean objects rather than copies; a default whose
        // file name is missing from elementMap is dropped, so saveElements will not write it back.
        defaultElementMap = new LinkedHashMap<String, ElementBean>();
        if (sceneBean != null && sceneBean.getDefElementList() != null) {
            List<ElementBean> list = sceneBean.getDefElementList().getList();
            if (list != null) {
                for (ElementBean bean : list) {
                    String fileName = bean.getFileName();
                    if (elementMap.containsKey(fileName)) {
                        defaultElementMap.put(fileName, bean);
                    }
                }
            }
        }

    }

    private void setState(int state) {
        this.state = state;
        int current = this.state;
    }

    protected NinePatchSprite background;


    @Override
    public void onInit() {
        super.onInit();
        // once the panel is pulled far enough, request the base data load a single time
        if (offset >= 30 && !loadRequested && !loadFailed) {
            // Without a mounted SD card the load is not attempted; loadFailed then shows the hint
            // and stops retries until the panel has retracted to 0.
            if (AppUtils.isSdCardMounted()) {
                loadRequested = true;
                // loadRequested is already set, so if there is no task pool the load is not
                // retried until reset2.
                if (AppConfig.taskPool != null) {
                    AppConfig.taskPool.submit(null, "diydownbaseload", new DiyLoadListener(this));
                }
            } else {
                loadFailed = true;
            }
        }
        switch (state) {
            case _FLING:
                // For startOpen with maxOffset 800, velocity starts at 199 and drops by about 28.3
                // per call to 1 after seven steps, so eight steps cover about 800; the int cast
                // drops fractions, so one more step may be needed before the clamp.
                offset = (int) (offset + velocity);
                velocity += deceleration;
                // The sign is forced to match the direction, so once deceleration carries velocity
                // past zero, the panel keeps moving toward its end instead of turning back.
                if (retracting) {
                    if (velocity > 0) {
                        velocity = -velocity;
                    }
                    if (offset <= 0) {
                        velocity = 0;
                        deceleration = 0;
                        offset = 0;

                        bounds2.set(bounds2.left, -maxOffset, bounds2.right, 0);

                        retracting = false;
                        // A completed retraction clears the failure, so the next pull retries the
                        // load.
                        if (loadFailed) {
                            loadFailed = false;
                        }
                        setState(_FLING_UP);
                    }
                } else {
                    if (velocity < 0) {
                        velocity = -velocity;
                    }
                    if (offset >= maxOffset) {
                        offset = maxOffset;
                        velocity = 0;
                        deceleration = 0;

                        bounds2.set(bounds2.left, 0, bounds2.right, maxOffset);

                        retracting = true;
                        setState(_FLING_DOWN);
                    }
                }
                // This runs on every fling step, including the clamping one, so bounds2 always
                // spans offset - maxOffset to offset; e.g. offset 300 with maxOffset 800 gives top
                // -500 and bottom 300.
                bounds2.set(bounds2.left, -maxOffset + offset, bounds2.right, offset);
                break;
        }
    }

    @Override
    protected void onDrag(float dragDelta, float pointDelta) {
        // Drags move the panel only while it rests open; in other states they are ignored.
        switch (state) {
            case _FLING_DOWN:
                fling = false;
                // A delta of at least 15 in either direction counts as a fling, and its sign sets
                // retracting: a negative (upward) delta means closing.
                if (pointDelta >= 15.0F || pointDelta <= -15.0F) {
                    retracting = !(pointDelta > 0);
                    fling = true;
                }
                // The float delta is added to the int offset with truncation, then clamped to
                // 0..maxOffset.
                offset += pointDelta;
                if (offset <= 0) {
                    offset = 0;
                } else if (offset >= maxOffset) {
                    offset = maxOffset;
                }
                bounds2.set(bounds2.left, -maxOffset + offset, bounds2.right, offset);

                break;
        }
    }

    public final void setListener(ThumbnailListener listener) {
        this.listener = listener;
    }

    public void onViewAttached(Element widget) {
    }

    /**
     * Every view action goes through saveSetting, which clears shown and toasts the action text.
     */
    public void onViewAction(Element widget, String action) {
        saveSetting(action);
    }

    public final void storeSetting(final String text) {
        saveSetting(text);
    }

    /**
     * Clearing shown stops drawLoading from drawing; a null text only clears the flag, and toast
     * failures are printed, not thrown.
     */
    public final void saveSetting(final String text) {
        shown = false;
        if (text != null) {
            try {
                DialogUtils.showToast(AppConfig.context, text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGlPrepare(GL10 gl) {
        super.onGlPrepare(gl);
        // Scaled here rather than in the constructor, unlike offsetStep and speedScale.
        barWidth *= getScaleFactor();
        barHeight *= getScaleFactor();
        baseHeight *= getScaleFactor();
        flingThreshold *= getScaleFactor();
        // Each upload is skipped if the loader returned null; onGlDraw then skips the background
        // as well.
        background = BitmapLoader.loadResourceTexture("diyviewBg", R.drawable.ui_miandise_v3);
        if (background != null) {
            background.uploadTexture(gl);
        }
        progressBg = BitmapLoader.loadResourceTexture("diyProgressBarBg", R.drawable.uiscroll_bar_bg_v3);
        if (progressBg != null) {
            progressBg.uploadTexture(gl);
        }
        progressFore = BitmapLoader.loadResourceTexture("diyProgressbarFore", R.drawable.uiscroll_bar_fore_v3);
        if (progressFore != null) {
            progressFore.uploadTexture(gl);
        }
        // Placed at 240,400 in unscaled coordinates, then multiplied by the scale factor.
        loadingSprite = new FlashSprite(AppConfig.context, "LOC_SPRITE/", "tx_load_yuan.bin", 0);
        loadingSprite.bindTextures(gl);
        loadingSprite.setTranslation(240f * getScaleFactor(), 400f * getScaleFactor());
        // bounds2 starts in the closed position, wholly above the screen from -maxOffset to 0.
        bounds2 = new Rect(0, -maxOffset, AppConfig.screenWidth, 0);
        textPaint = new Paint();
        textPaint.setTextSize(21f * getScaleFactor());
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        shadowPaint = new Paint();
        shadowPaint.setColor(0xCC000000);
        shadowPaint.setTextSize(21f * getScaleFactor());
        hintText = new TextLabel();
        hintText.setOutlinedText(AppUtils.getStringSafe(AppConfig.context, R.string.notfindsd),
                textPaint, shadowPaint, true);
    }

    @Override
    public void onGlDraw(GL10 gl, SpriteRenderer rt) {
        if (bounds2 != null && background != null) {
            rt.drawImage(gl, background, bounds2.left, bounds2.top, bounds2.width(), bounds2.height() + extraHeight);
        }
        if (loadFailed && hintText != null) {
            // Centred horizontally and at the panel's vertical middle: with maxOffset 800 and
            // offset 800, the hint sits at y 400.
            hintText.draw(gl, rt, AppConfig.screenWidth >> 1, offset - (maxOffset >> 1), 3);
        }
    }

    public void setEnabled(boolean enabled) {
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back is detected from the event's own key code, consumed, and starts the close
        // animation; other keys go to Element.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            startClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(TouchEvent event) {
        return super.onTouchEvent(event);
    }

    public void startOpen() {
        retracting = false;
        // Integer division: maxOffset 800 gives 2*800/8 - 1 = 199, and the deceleration (1 -
        // 199)/7, about -28.3, brings velocity to 1 after seven steps.
        velocity = 2 * maxOffset / 8 - 1;
        deceleration = (1 - velocity) / 7f;
        setState(_FLING);
        // Overlay entry is requested only for a non-sticky element, while startClose finishes the
        // overlay only for a sticky one.
        if (!isSticky() && AppConfig.intentSender != null) {
            AppConfig.intentSender.enterOverlay();
        }
    }

    @SuppressLint("WrongCall")
    protected final void drawLoading(final GL10 gl, final SpriteRenderer sr) {
        // While shown, draws a full-screen rect that includes topOffset beneath the loading sprite
        // and advances the sprite's animation once per call.
        if (shown && loadingSprite != null) {
            sr.drawFilledRect(gl, 0f, AppConfig.screenWidth, 0f, AppConfig.screenHeight + AppConfig.topOffset,
                    Integer.MIN_VALUE);
            loadingSprite.advance();
            loadingSprite.draw(gl, sr);
        }
    }

    public final void saveElements() {
        // Any exception from serialization or the content resolver is caught and dropped, so
        // callers get no sign of failure.
        try {
            // This does nothing after reset has nulled the maps and the scene.
            if(defaultElementMap != null && sceneBean != null){
                // The order of defaultElementMap becomes the order of the saved default list,
                // which replaces the scene's previous list before Gson serializes the whole scene.
                Iterator<ElementBean> valueSet = defaultElementMap.values().iterator();
                List<ElementBean> list = new ArrayList<ElementBean>();
                while (valueSet.hasNext()) {
                    ElementBean bean = valueSet.next();
                    list.add(bean);
                }
                ElementListBean defElement = new ElementListBean();
                defElement.setList(list);
                sceneBean.setDefElementList(defElement);
                Gson gson = new Gson();
                String diyElementList = gson.toJson(sceneBean);
                if (diyElementList != null) {
                    // replace the stored record of this scene with the new serialized state
                    SceneObjectDao dao = new SceneObjectDao();
                    // Deleting before inserting leaves exactly one record for this scene id with
                    // these fixed type and id values after each save.
                    AppConfig.context.getContentResolver().delete(ElementColumns.CONTENT_URI, "scene_id=? AND obj_type=? AND obj_id=?", new String[] {String.valueOf(getResourceType()), String.valueOf(2012800001), String.valueOf(2012900001)});
                    SceneObjectRecord record = new SceneObjectRecord();
                    record.setContent(diyElementList);
                    record.setObjType(2012800001);
                    record.setObjId(2012900001);
                    record.setSceneId(getResourceType());
                    dao.insertRecord(AppConfig.context, record);
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public final void onRelease() {
    }

    @Override
    public void release() {
        super.release();
    }


    /**
     * Called by DiyLoadListener when the task pool runs it; this method is empty here.
     */
    public void onBaseLoaded() {
    }

    @Override
    public final void onAttached() {
        super.onAttached();
        // Attaching always shows the panel closed but keeps the load flags, so an earlier request
        // or failure still applies; reset2 clears those flags as well.
        offset = 0;
        retracting = false;
        if (bounds2 != null) {
            bounds2.set(bounds2.left, -maxOffset, bounds2.right, 0);
        }
        setState(_FLING_UP);
    }

    public final int getState() {
        return state;
    }

    public final ThumbnailListener getListener() {
        return listener;
    }

    public final int getOffset() {
        return offset;
    }

    public final boolean isShown() {
        return shown;
    }


    public void reset2() {
        loadRequested = false;
        loadFailed = false;
        offset = 0;
        retracting = false;
        if (bounds2 != null) {
            bounds2.set(bounds2.left, -maxOffset, bounds2.right, 0);
        }
        setState(_FLING_UP);
    }

    /**
     * Mirrors startOpen with the same magnitudes and flipped signs, e.g. velocity -199 and
     * deceleration about +28.3 for maxOffset 800.
     */
    public final void startClose() {
        retracting = true;
        velocity = 2 * maxOffset / 8 - 1;
        deceleration = (1 - velocity) / 7f;
        velocity = -velocity;
        deceleration = -deceleration;
        setState(_FLING);

        if (isSticky() && AppConfig.intentSender != null) {
            AppConfig.intentSender.finishOverlay();
        }
        shown = false;
    }

    @Override
    public void reset() {
        // Releases GL resources and scene data and nulls them; afterwards saveElements does
        // nothing, and onGlDraw draws neither the background nor the hint.
        super.reset();
        if (progressBg != null) {
            progressBg.release();
        }
        progressBg = null;
        if (progressFore != null) {
            progressFore.release();
        }
        progressFore = null;
        if (background != null) {
            background.release();
        }
        background = null;
        if (hintText != null) {
            hintText.release();
        }
        hintText = null;
        if (loadingSprite != null) {
            loadingSprite.destroy();
        }
        loadingSprite = null;
        handler = null;
        if(sceneBean != null){
            sceneBean.onDestroy();
        }
        sceneBean = null;
        if (defaultElementMap != null) {
            defaultElementMap.clear();
        }
        defaultElementMap = null;
        if (elementMap != null) {
            elementMap.clear();
        }
        elementMap = null;
    }
}
