/*
 * Shows a horizontally scrolling row of element thumbnails with use-count badges, a scroll
 * indicator and a delete or release button, and keeps per-element use counts and saved element ids
 * in step as elements are used or given back. onBaseLoaded builds the thumbnail list and row
 * geometry from elementMap, onGlPrepare scales the layout sizes and loads textures, and onGlDraw
 * renders only the thumbnails between firstIndex and lastIndex. Drags and flings change
 * scrollOffset, which updateVisibleRange turns into a new window and indicator position, while
 * onInit advances a pending fling by one step per call. A tap on an unused thumbnail hands it to
 * the listener, and onViewAction and onViewAttached raise and lower its use count and the ids
 * stored in defaultElementMap.
 */
package com.brilezo.lock.object.diy;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.Toast;

import com.gl.bitmap.BitmapLoader;
import com.gl.render.SpriteRenderer;
import com.gl.render.TextLabel;
import com.gl.texture.NinePatchSprite;
import com.gl.texture.TextureSprite;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.bean.ThumbnailBean;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.object.json.ElementBean;
import com.brilezo.lock.object.json.SenceRootBean;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

public final class DiyElementList extends DiySceneObject {
    /**
     * Built by onBaseLoaded in the iteration order of elementMap's entry set; null before loading
     * and after reset2.
     */
    private List<ThumbnailBean> thumbnails;
    /**
     * Drawn thumbnails form the half-open range from firstIndex to lastIndex, at most 8 wide.
     */
    private int firstIndex = 0;
    private int lastIndex = 0;
    /**
     * Thumbnail count captured in onBaseLoaded; updateVisibleRange clamps the window against it.
     */
    private int count;
    /**
     * Added to the row's top edge in onGlDraw, so it acts as a vertical offset of the row rather
     * than a horizontal one.
     */
    private float leftMargin = 15.0f;
    /**
     * Horizontal inset on both sides; the visible width, clip strip and hitRect all exclude 2 *
     * padding.
     */
    private float padding = 15.0f;
    private float gap = 6.0f;
    private float itemSize = 85.0f;
    /**
     * Distance between left edges of neighbouring thumbnails, itemSize + gap, set in onBaseLoaded.
     */
    private float itemStep;
    private float itemHeight = 85.0f;
    /**
     * Span from the first thumbnail's left edge to the last one's right edge.
     */
    private float contentWidth;
    private float viewWidth;
    /**
     * Set only when contentWidth exceeds viewWidth; it enables the scroll indicator and its
     * position update.
     */
    private boolean scrollable;
    /**
     * Most negative scrollOffset allowed, -(contentWidth - viewWidth); assigned only when the row
     * overflows, otherwise it keeps its previous value, 0 on a new object.
     */
    private float minOffset;
    private float buttonWidth = 18.0f;
    private float buttonHeight = 18.0f;
    private float badgeWidth = 40.0f;
    private float badgeHeight = 40.0f;
    private TextureSprite countBadge;
    private TextureSprite deleteIcon;
    private TextureSprite releaseIcon;
    private NinePatchSprite deleteBackground;
    private float bottomOffset = 20.0f;
    private float buttonX = 21.0f;
    private float buttonGap = 6.0f;
    /**
     * True while the list is disabled (see setEnabled); selects the release button instead of the
     * delete button.
     */
    private boolean releaseMode = true;
    private Paint labelPaint;
    private TextLabel deleteLabel;
    private TextLabel releaseLabel;
    /**
     * Horizontal shift of the row, kept between minOffset and 0; more negative values reveal later
     * thumbnails.
     */
    private float scrollOffset = 0;
    /**
     * Touch area of the thumbnail row, refreshed on each draw; null after reset2, which makes
     * onTouchEvent skip the row.
     */
    private Rect hitRect;
    private float indicatorOffset = 0;
    /**
     * Scratch scale reused for thumbnails, the count badge and the button icons.
     */
    private float iconScale;
    private float badgeMargin = 10.0f;
    private float badgeX;
    private float badgeY;
    /**
     * Delete background opacity from 0 to 255, stepped by 15 per draw toward 255 in delete mode
     * and toward 0 in release mode.
     */
    private float deleteAlpha = 0;
    /**
     * Tap area around the release icon and label, padded by 10 pixels on each side.
     */
    private Rect releaseRect;
    /**
     * True while a finger is down on the release button without having moved; draws its highlight.
     */
    private boolean pressed2;

    private boolean flinging;
    /**
     * Pixels added to scrollOffset on each onInit call while flinging; positive when flingToLeft
     * is set, negative otherwise.
     */
    private int flingVelocity;
    /**
     * Set when the releasing drag delta was positive, so the fling moves scrollOffset up toward 0.
     */
    private boolean flingToLeft;
    private float textSize = 22f;
    private Paint textPaint2;
    public DiyElementList(int id, SenceRootBean bean) {
        super(id, 157, bean);
    }

    /**
     * Maps scrollOffset to the drawn window and the indicator. The indicator moves linearly from 0
     * at offset 0 to offsetStep - reserved at minOffset, so the reserved-wide foreground stays on
     * the offsetStep-wide track. firstIndex is the item at the left edge, pulled back so 8 items
     * stay in range where possible: count 20, itemStep 91 and scrollOffset -1500 give 16, pulled
     * back to 12, with lastIndex 20; with count 5 the window is 0 to 5.
     */
    private void updateVisibleRange() {
        if (scrollable) {
            indicatorOffset = (offsetStep - reserved) / (contentWidth - viewWidth) * -scrollOffset;
        }
        firstIndex = (int) (-scrollOffset / itemStep);
        firstIndex = firstIndex + 8 < count ? firstIndex
                : (count - 8 < 0 ? 0 : count - 8);
        lastIndex = firstIndex + 8;
        lastIndex = lastIndex > count ? count : lastIndex;
    }

    /**
     * Advances an active fling by one step: velocity shrinks by 3 while its size is above 10 and
     * by 1 below that, and is applied after shrinking. Starting at 11, the offset moves by 8, then
     * 7, 6 and so on until velocity reaches 0; hitting a scroll bound pins scrollOffset there and
     * also ends the fling.
     */
    @Override
    public void onInit() {
        super.onInit();

        if (flinging) {
            if (flingToLeft) {
                flingVelocity -= flingVelocity > 10 ? 3 : 1;
                scrollOffset += flingVelocity;
                if (flingVelocity <= 0) {
                    flingVelocity = 0;
                    flinging = false;
                }

                if (scrollOffset >= 0.0f) {
                    scrollOffset = 0.0f;
                    flinging = false;
                }
            } else {
                flingVelocity += flingVelocity < -10 ? 3 : 1;
                scrollOffset += flingVelocity;
                if (flingVelocity >= 0) {
                    flingVelocity = 0;
                    flinging = false;
                }
                if (scrollOffset <= minOffset) {
                    flinging = false;
                    scrollOffset = minOffset;
                }
            }
            // Recomputing the window keeps thumbnails that the fling brings into view drawn.
            updateVisibleRange();
        }
    }

    @Override
    protected void onDrag(float progress, float direction) {
        super.onDrag(progress, direction);
    }

    /**
     * Gives back one use of the element's thumbnail: its use count drops by one, never below 0,
     * and both use flags are cleared, so onTouchEvent accepts taps on it again and onGlDraw fades
     * it back up to full opacity.
     */
    @Override
    public void onViewAttached(Element element) {
        super.onViewAttached(element);
        if (thumbnails != null && element != null) {
            int use_count = 0;
            for (ThumbnailBean thumbnail : thumbnails) {
                if (element.getFileName().equals(thumbnail.getBean().getFileName())) {
                    int curCount = thumbnail.getBean().getCurUseCount();
                    use_count = curCount - 1;
                    use_count = use_count < 0 ? 0 : use_count;
                    thumbnail.getBean().setCurUseCount(use_count);
                    thumbnail.setUse(false);
                    thumbnail.setNewUse(false);
                    break;
                }
            }

            // use_count stays 0 when no thumbnail matched, so in that case the entry is dropped
            // from defaultElementMap as on a last use.
            if (defaultElementMap != null) {
                if (defaultElementMap.containsKey(element.getFileName())) {
                    // With no uses left, the saved id list is emptied and detached before the
                    // entry is removed.
                    if (use_count <= 0) {
                        ElementBean ebean =
                                defaultElementMap.get(element.getFileName());
                        if(ebean!=null){
                            List<Integer> ids = ebean.getSaveId();
                            if(ids!=null)
                                ids.clear();
                            ebean.setSaveId(null);
                        }
                        defaultElementMap.remove(element.getFileName());
                    } else {
                        ElementBean ebean =
                                defaultElementMap.get(element.getFileName());
                        if(ebean!=null){
                            // i tracks the position so remove(int) deletes by index; removing
                            // inside the for-each works only because the loop breaks right after,
                            // before the iterator moves on.
                            int i = 0;
                            List<Integer> ids = ebean.getSaveId();
                            if(ids!=null){
                                int eindex = element.getElementId();
                                for(Integer bindex:ids){
                                    // Unboxes bindex, so ids compare by value; only the first
                                    // equal id is removed.
                                    if(bindex==eindex){
                                        ids.remove(i);
                                        break;
                                    }
                                    i++;
                                }
                             }

                            ebean.setSaveId(ids);
                        }
                    }
                }
            }
        }
    }

    /**
     * Records one more use of the element: the thumbnail's count rises, and once getRemainCount is
     * 0 or less it is marked used and newly used, which makes onGlDraw fade it down to its dim
     * level and makes onTouchEvent ignore taps on it.
     */
    @Override
    public void onViewAction(Element element, String action) {
        super.onViewAction(element, action);
        if (thumbnails != null && element != null) {
            for (ThumbnailBean thumbnail : thumbnails) {
                if (element.getFileName().equals(thumbnail.getBean().getFileName())) {
                    int curCount = thumbnail.getBean().getCurUseCount();
                    thumbnail.getBean().setCurUseCount(curCount + 1);
                    if (thumbnail.getRemainCount() <= 0) {
                        thumbnail.setUse(true);
                        thumbnail.setNewUse(true);
                    }
                    break;
                }
            }
            String key = element.getFileName();
            // On a file's first use its ElementBean reference is copied from elementMap into
            // defaultElementMap, so both maps then hold the same bean object.
            if(null!=defaultElementMap){
                if(!defaultElementMap.containsKey(key)){
                    if(elementMap.containsKey(key))
                        defaultElementMap.put(element.getFileName(), elementMap.get(key));
                }

                ElementBean ebean =  defaultElementMap.get(element.getFileName());
                if(ebean!=null){
                    // The element id is appended to the saved list, which is created on first use;
                    // onViewAttached takes it out again.
                    List<Integer> ids = ebean.getSaveId();
                    if(ids==null){
                        ids = new ArrayList<Integer>();
                    }
                    ids.add(element.getElementId());
                    ebean.setSaveId(ids);
                }
            }
        }
    }

    /**
     * Only elementMap changes here; existing thumbnails stay until onBaseLoaded rebuilds the list
     * from the map.
     */
    public void removeElements(List<String> names) {
        if (names == null || names.size() == 0 || elementMap == null) {
            return;
        }
        for (String name : names) {
            if (elementMap.containsKey(name)) {
                elementMap.remove(name);
            }
        }
    }

    /**
     * Converts the layout sizes to screen units and loads textures and labels. The sizes are
     * multiplied in place, and onBaseLoaded derives itemStep, contentWidth and viewWidth from
     * itemSize, gap and padding, so the geometry is only in screen units if this has run first.
     * textPaint2, handed to every thumbnail in onBaseLoaded, is also created here.
     */
    @Override
    public void onGlPrepare(GL10 gl) {
        super.onGlPrepare(gl);
        textPaint2 = new Paint();
        textPaint2.setTextSize(textSize * getScaleFactor());
        textPaint2.setColor(Color.WHITE);
        textPaint2.setAntiAlias(true);
        leftMargin *= getScaleFactor();
        padding *= getScaleFactor();
        gap *= getScaleFactor();
        itemSize *= getScaleFactor();
        itemHeight *= getScaleFactor();
        badgeWidth *= getScaleFactor();
        badgeHeight *= getScaleFactor();
        buttonWidth *= getScaleFactor();
        buttonHeight *= getScaleFactor();
        bottomOffset *= getScaleFactor();
        buttonX *= getScaleFactor();
        buttonGap *= getScaleFactor();
        badgeMargin *= getScaleFactor();

        countBadge = BitmapLoader
                .getTexture("IMAGES/diy_element_count_bg.png");

        deleteBackground = BitmapLoader.loadResourceTexture("ui_diy_delete",
                R.drawable.ui_diy_delete_bgline);
        if (deleteBackground != null) {
            deleteBackground.uploadTexture(gl);
        }
        // Screens wider than 480 pixels take icons from the hdpi folder: 720 gives ui_hdpi/,
        // exactly 480 gives ui_mdpi/.
        String dir = "ui_mdpi/";
        if (AppConfig.screenWidth > 480) {
            dir = "ui_hdpi/";
        }

        deleteIcon = BitmapLoader.getTexture(dir + "ui_diy_delete_icon.png");
        if (deleteIcon != null) {
            deleteIcon.uploadTexture(gl);
        }
        releaseIcon = BitmapLoader.getTexture(dir + "ui_diy_release_icon.png");
        if (releaseIcon != null) {
            releaseIcon.uploadTexture(gl);
        }

        labelPaint = new Paint();
        labelPaint.setTextSize(18.0f * getScaleFactor());
        labelPaint.setColor(Color.WHITE);
        labelPaint.setAntiAlias(true);
        deleteLabel = new TextLabel();
        deleteLabel.setText(
                AppUtils.getStringSafe(AppConfig.context, R.string.diy_ui_delete),
                labelPaint);
        releaseLabel = new TextLabel();
        releaseLabel.setText(
                AppUtils.getStringSafe(AppConfig.context, R.string.diy_ui_release),
                labelPaint);
        // Allocated once here; its bounds are filled on each draw in release mode.
        releaseRect = new Rect();
    }

    /**
     * Draws the thumbnail row and scroll indicator once loading was requested and has not failed,
     * then the button for the current mode, and calls drawLoading in every case.
     */
    @Override
    public void onGlDraw(GL10 gl, SpriteRenderer sr) {
        super.onGlDraw(gl, sr);
        if (!loadFailed) {
            if (loadRequested) {
                float left = padding;
                // The row's top edge lies leftMargin below offset - maxOffset; hitRect covers that
                // row between the two side paddings.
                float top = offset - maxOffset + leftMargin;
                left += scrollOffset;
                if (hitRect != null) {
                    hitRect.set((int) padding, (int) top, (int) (AppConfig.screenWidth - padding), (int) (top + itemHeight));
                }

                if (thumbnails != null) {
                    // Limits drawing to the strip between the side paddings, so thumbnails
                    // scrolled partly past either side are cut off.
                    sr.setClipRect(gl, padding, 0, AppConfig.screenWidth - padding * 2, maxOffset);
                    try {
                        for (int i = firstIndex; i < lastIndex; i++) {
                            // Each x comes from the index: padding 15, scrollOffset -100 and
                            // itemStep 91 put item 3 at 15 - 100 + 273 = 188.
                            left = padding + scrollOffset + i
                                    * itemStep;
                            if (thumbnails.get(i) != null && thumbnails.get(i).getImg() != null) {
                                // Scales every image to exactly itemSize wide, whatever its pixel
                                // width.
                                iconScale = itemSize / thumbnails.get(i).getImg().getWidth();

                                // The backing rectangle's colour is alpha << 24, black at this
                                // alpha: 76 for used thumbnails, opaque otherwise.
                                int alpha = 255;
                                float curAlpha = thumbnails.get(i).getmCurAlpha();
                                // Image opacity moves by 15 per draw: a newly used thumbnail fades
                                // down to 76.5 and then clears its new-use flag, so from 255 it
                                // reaches the floor on the 12th draw; other used ones are capped
                                // at 76.5, and unused ones climb back to 255.
                                if (thumbnails.get(i).isUse()) {
                                    alpha = 76;
                                    if (thumbnails.get(i).isNewUse()) {
                                        curAlpha -= 15;
                                        if (curAlpha <= 76.5) {
                                            curAlpha = 76.5f;
                                            thumbnails.get(i).setNewUse(false);
                                        }
                                    } else {
                                        curAlpha += 15;
                                        if (curAlpha >= 76.5) {
                                            curAlpha = 76.5f;
                                        }
                                    }
                                } else {

                                    curAlpha += 15;
                                    if (curAlpha >= 255) {
                                        curAlpha = 255f;
                                    }
                                }

                                sr.drawFilledRect(gl, left, left + itemSize, top,
                                        top + itemHeight, alpha << 24);

                                thumbnails.get(i).setmCurAlpha(curAlpha);
                                sr.drawImage2(gl, thumbnails.get(i).getImg(), left, top,
                                        iconScale,
                                        iconScale, thumbnails.get(i).getmCurAlpha() / 255);

                                // Items with two or more remaining uses get a badge in their
                                // bottom-right corner, with the number drawn at the badge's
                                // centre.
                                if (thumbnails.get(i).getRemainCount() >= 2) {
                                    if (countBadge != null) {
                                        badgeX = left + itemSize - badgeWidth;
                                        badgeY = top + itemHeight - badgeHeight;
                                        iconScale = badgeWidth / countBadge.getWidth();
                                        sr.drawImage2(gl, countBadge, badgeX, badgeY,
                                                iconScale, iconScale, 1.0f);
                                    }
                                    thumbnails.get(i).getGLTNumber()
                                            .draw(gl, sr, badgeX + badgeWidth / 2, badgeY + badgeHeight / 2, 3);

                                }
                            }
                        }
                    } catch (Exception e) {
                        // Catching here lets disableScissor below still run when a thumbnail fails
                        // mid-loop, so the clip is switched off.
                        e.printStackTrace();
                    }

                    SpriteRenderer.disableScissor(gl);
                }

                // The track is offsetStep wide, centred on the screen and placed badgeMargin below
                // the row; the reserved-wide foreground slides along it by indicatorOffset.
                if (progressBg != null && scrollable) {
                    top += itemHeight + badgeMargin;
                    left = (AppConfig.screenWidth >> 1) - offsetStep / 2.0f;
                    sr.drawImage(gl, progressBg, left, top, offsetStep, speedScale);
                    if (progressFore != null) {
                        sr.drawImage(gl, progressFore, left + indicatorOffset, top,
                                reserved, speedScale);
                    }
                }
            }

            // The mode button is anchored buttonX from the left and bottomOffset above offset; the
            // icon's top lies buttonHeight above that line and the label is drawn at the icon's
            // vertical middle.
            float left = buttonX;
            float top = offset - bottomOffset;
            if (releaseMode) {
                if (deleteBackground != null) {
                    float startY = offset - bottomOffset - buttonHeight - 10;
                    // In release mode the background fades out by 15 per draw and is no longer
                    // drawn at 0, so from 255 it is gone after 17 draws.
                    deleteAlpha -= 15;
                    deleteAlpha = deleteAlpha <= 0 ? 0 : deleteAlpha;
                    if (deleteAlpha != 0) {
                        sr.drawImage(gl, deleteBackground, 0, (int) startY,
                                AppConfig.screenWidth, bounds2.bottom - startY + extraHeight,
                                deleteAlpha / 255);
                    }
                }

                if (releaseRect != null) {
                    // The tap area wraps the icon, the gap and the label text, with 10 pixels of
                    // slack on every side.
                    releaseRect.set((int) left - 10, (int) top - (int) buttonHeight - 10,
                            (int) (left + buttonWidth + gap + releaseLabel.getWidth()) + 10, (int) top + 10);
                }

                if (pressed2) {
                    sr.drawFilledRect(gl, releaseRect, 0xffee4000);
                }

                if (releaseIcon != null) {
                    top -= buttonHeight;
                    iconScale = buttonWidth / releaseIcon.getWidth();
                    sr.drawImage2(gl, releaseIcon, buttonX, top, iconScale, iconScale);
                    left += buttonWidth + gap;
                    top += buttonHeight / 2.0f;
                }
                if (releaseLabel != null) {
                    releaseLabel.draw(gl, sr, left, top, 6);
                }
            } else {
                if (deleteBackground != null) {
                    float startY = offset - bottomOffset - buttonHeight - 10;
                    // Delete mode fades the background in by 15 per draw, up to 255, and always
                    // draws it.
                    deleteAlpha += 15;
                    deleteAlpha = deleteAlpha >= 255 ? 255 : deleteAlpha;
                    sr.drawImage(gl, deleteBackground, 0, (int) startY,
                            AppConfig.screenWidth, bounds2.bottom - startY + extraHeight,
                            deleteAlpha / 255);

                }

                if (deleteIcon != null) {
                    top -= buttonHeight;
                    iconScale = buttonWidth / deleteIcon.getWidth();
                    sr.drawImage2(gl, deleteIcon, buttonX, top, iconScale, iconScale);
                    left += buttonWidth + gap;
                    top += buttonHeight / 2.0f;
                }
                if (deleteLabel != null) {
                    deleteLabel.draw(gl, sr, left, top, 6);
                }
            }
        }

        drawLoading(gl, sr);
    }

    /**
     * Enabling the list shows the delete button; disabling it shows the release button, the only
     * mode button onTouchEvent reacts to.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        releaseMode = !enabled;
    }

    /**
     * The superclass goes first: a move it consumed, or state 2, ends handling here. Otherwise
     * touches inside hitRect scroll, fling or pick a thumbnail and are consumed, and in release
     * mode touches on releaseRect drive the release button. Touch y is shifted up by the status
     * bar height when isTopDown is set before either hit test.
     */
    @Override
    public boolean onTouchEvent(TouchEvent event) {
        boolean result = super.onTouchEvent(event);

        if ((result && event.isMoved()) || getState() == 2) {
            result = true;
        } else {
            if (hitRect != null
                    && hitRect.contains((int) event.getPoint().x,
                    (int) event.getPoint().y
                            - (isTopDown() ? AppConfig.statusBarHeight : 0))) {
                if (event.isUp()) {
                    if (event.isMoved()) {
                        // release after a drag: start flinging with the last delta
                        float v = event.getDeltaX();
                        // Deltas under 10 pixels end without a fling; larger ones start one with
                        // the delta shrunk by 3 toward 0, so 14 gives velocity 11 and -12 gives
                        // -9.
                        if (Math.abs(v) >= 10.0f) {
                            flinging = true;
                            v = v > 0.0f ? v - 3.0f : v + 3.0f;
                            flingToLeft = v > 0.0f;
                            flingVelocity = (int) v;
                        } else {
                            flinging = false;
                            flingVelocity = 0;
                        }
                    } else {
                        if (null!=thumbnails&&thumbnails.size() != 0 && !isShown()) {

                             // Maps the tap x to a thumbnail index, clamped into the list: with
                             // padding 15, scrollOffset -100 and itemStep 91, x 200 gives 285 /
                             // 91, so index 3.
                             int  position = 	(int) ( (event.getPoint().x - scrollOffset - padding) / itemStep) ;

                             if (position >= thumbnails.size()) {
                                 position = thumbnails.size() - 1 ;
                             } else if (position < 0) {
                                 position = 0 ;
                             }
                             // Taps on used thumbnails do nothing; otherwise an unmounted SD card
                             // shows a message, and with a listener present shown is set before
                             // the thumbnail is passed on.
                             if (!thumbnails.get(position).isUse()  ) {

                                         if( !AppUtils.isSdCardMounted() ){
                                             Toast.makeText(AppConfig.context, AppUtils.getStringSafe(AppConfig.context, R.string.notfindsd), Toast.LENGTH_SHORT).show();
                                         }else{
                                             if(getListener()!=null){
                                                 shown=true;
                                                 getListener().setThumbnail(thumbnails.get( position ));
                                             }
                                         }

                             }
                        }
                    }
                } else if (event.isMoved()) {
                    // Dragging moves the row by the finger's x delta, clamped between minOffset
                    // and 0.
                    scrollOffset += event.getDeltaX();
                    if (scrollOffset <= minOffset) {
                        scrollOffset = minOffset;
                    } else if (scrollOffset > 0.0f) {
                        scrollOffset = 0.0f;
                    }
                    updateVisibleRange();
                } else if (event.isDown() && !(event.isMoved())) {
                    flinging = false;
                    flingVelocity = 0;
                }
                result = true;
            }
            // Tested separately from the row: a down press highlights the button, any move cancels
            // the press, and an up without movement clears it and calls the listener's release.
            if (releaseRect != null && releaseMode
                    && releaseRect.contains((int) event.getPoint().x,
                    (int) event.getPoint().y
                            - (isTopDown() ? AppConfig.statusBarHeight : 0))) {
                if (event.isDown()) {
                    pressed2 = true;
                } else if (event.isMoved()) {
                    pressed2 = false;
                } else if (event.isUp() && !(event.isMoved())) {
                    pressed2 = false;
                    if(getListener()!=null){
                        getListener().release();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Rebuilds the thumbnail list and scroll geometry from elementMap and scrolls back to the
     * start. A file whose image loaded and which is also in defaultElementMap uses that saved bean
     * instead, so its use count carries over and it starts marked used if none remain.
     */
    @Override
    public void onBaseLoaded() {

        HashMap<String, ElementBean> _elementMap = elementMap;
        HashMap<String, ElementBean> _defaultElementMap = defaultElementMap;
        scrollOffset = 0;
        indicatorOffset = 0;
        if (_elementMap != null && _elementMap.size() != 0) {
            if (thumbnails != null) {
                thumbnails = null;
            }
            thumbnails = new ArrayList<ThumbnailBean>();

            Set<Map.Entry<String, ElementBean>> elements = _elementMap.entrySet();
            for (Map.Entry<String, ElementBean> entry : elements) {
                ElementBean bean = entry.getValue();
                ThumbnailBean thumbBean = new ThumbnailBean();
                if (bean.getCount() == 0) {
                    bean.setCount(1);
                }
                thumbBean.setPaint(textPaint2);
                thumbBean.setBean(bean);
                thumbBean.setImg(loadImage(bean.getThumbnailFileName()));
                if(thumbBean.getImg()!=null&&_defaultElementMap!=null&&_defaultElementMap.size() !=0){
                    if(_defaultElementMap.containsKey(bean.getFileName())){
                        ElementBean tbean =  _defaultElementMap.get(bean.getFileName());
                        // A saved bean with a use count of 0 counts as used once.
                        if (tbean.getCurUseCount() == 0) {
                            tbean.setCurUseCount(1);
                        }
                        thumbBean.setBean(tbean);
                        if(thumbBean.getRemainCount()<=0)
                        thumbBean.setUse(true);
                    }
                }
                thumbnails.add(thumbBean);
            }
            firstIndex = 0;
            count = thumbnails.size();
            lastIndex = count > 8 ? 8 : count;
            // With 10 items of size 85 and gap 6, itemStep is 91 and contentWidth is 85 + 9 * 91 =
            // 904; on a 480-wide screen with padding 15, viewWidth is 450, so the row overflows by
            // 454 and minOffset is -454.
            itemStep = itemSize + gap;
            contentWidth = itemSize + (count - 1) * itemStep;
            viewWidth = AppConfig.screenWidth - padding * 2;
            float tmp = contentWidth - viewWidth;
            if (tmp > 0) {
                scrollable = true;
                minOffset = -tmp;
            }
            if (scrollable) {
                // The indicator foreground is offsetStep divided by the whole steps of overflow,
                // at least 2: 454 / 91 gives 4, a quarter of the track.
                int _count = (int) (tmp / itemStep);
                _count = _count < 2 ? 2 : _count;
                reserved = offsetStep / _count;
            }
        }
        // Created even for an empty map; onGlDraw sets its bounds.
        hitRect = new Rect();
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Destroys every thumbnail and drops the list and hitRect, which stops row drawing and row
     * touches until onBaseLoaded runs again; the textures stay loaded.
     */
    @Override
    public void reset2() {
        super.reset2();
        firstIndex = 0;
        lastIndex = 0;
        if (thumbnails != null) {
            for (ThumbnailBean thumbnail : thumbnails) {
                if (thumbnail != null) {
                    thumbnail.onDestory();
                }
            }
        }
        thumbnails = null;
        hitRect = null;
    }

    /**
     * Full teardown: reset2 clears the list, then the textures and labels loaded in onGlPrepare
     * are released, so the buttons and badge are skipped in drawing until onGlPrepare runs again.
     */
    @Override
    public void reset() {
        reset2();
        super.reset();

        if (countBadge != null) {
            countBadge.release();
        }
        countBadge = null;
        if (deleteBackground != null) {
            deleteBackground.release();
        }
        deleteBackground = null;

        if (deleteIcon != null) {
            deleteIcon.release();
        }
        deleteIcon = null;

        if (releaseIcon != null) {
            releaseIcon.release();
        }
        releaseIcon = null;

        labelPaint = null;
        if (deleteLabel != null) {
            deleteLabel.release();
        }
        deleteLabel = null;

        if (releaseLabel != null) {
            releaseLabel.release();
        }
        releaseLabel = null;
        releaseRect = null;
    }
}
