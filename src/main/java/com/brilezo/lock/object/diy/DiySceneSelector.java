/*
 * Shows a panel with a horizontally scrolling strip of scene thumbnails, a progress bar for the
 * scroll position and a row of four labels, three of which carry icons that pick how scenes
 * switch. onBaseLoaded builds the thumbnail list and scroll metrics, onGlDraw lays everything out
 * each frame and records hit rectangles, and onTouchEvent reads them to scroll, fling, pick a
 * thumbnail or save the switch type. onInit advances a fling one step per call, and clampScroll
 * recomputes the visible window and bar position after each scroll change. reset releases textures
 * and unregisters the receiver.
 */
package com.brilezo.lock.object.diy;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gl.bitmap.BitmapLoader;
import com.gl.render.SpriteRenderer;
import com.gl.render.TextLabel;
import com.gl.texture.TextureSprite;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.bean.SaveScapeElementBean;
import com.brilezo.lock.bean.ThumbnailScapeBean;
import com.brilezo.lock.storage.ScapeStore;
import com.brilezo.lock.object.element.DiyElement;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.object.json.ScapeDiyController;
import com.brilezo.lock.object.json.SenceRootBean;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.common.database.SceneryDao;
import com.telmerex.flocker.common.database.SdUrlRecord;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * DIY 场景缩略图选择及切换类型设置
 */
public final class DiySceneSelector extends DiySceneObject {
    /**
     * selectImage    选中图片    图标   
     */
    private TextureSprite selectImage;
    /**
     * selectTypeImage    选中类型    图标   
     */
    private TextureSprite selectTypeImage;
    /**
     * noSelectTypeImage    未选中类型    图标   
     */
    private TextureSprite noSelectTypeImage;
    /**
     * lineImage   分隔线  图标   
     */
    private TextureSprite lineImage;
    /**
     * 4个切换类型的文字
     */
    private TextLabel[] typeLabels;
    /**
     * 切换类型文字的画笔
     */
    private Paint textPaint3;

    /**
     * Element whose scene bean supplies built-in thumbnails and whose index and current file name
     * set the selection; null unless the public constructor gets a DiyElement, and passed as is to
     * the listener's setLabel.
     */
    private DiyElement diyElement = null;

    /**
     * Thumbnails in display order, element icons first and stored sceneries after; created lazily
     * in onBaseLoaded and only appended to there, so reset2 empties it before a reload.
     */
    private List<ThumbnailScapeBean> thumbnails;

    /**
     * True while onInit keeps moving the strip after a finger lift; cleared when the speed reaches
     * zero, a scroll bound is hit or a new press arrives.
     */
    private boolean flinging;

    /**
     * Direction of the fling: true means flingSpeed is positive and scrollOffset grows toward 0.
     */
    private boolean flingForward;

    /**
     * Pixels added to scrollOffset per onInit call; its magnitude shrinks by 3 while above 10,
     * then by 1.
     */
    private int flingSpeed;

    /**
     * Half-open range [firstVisible, lastVisible) of thumbnails drawn each frame, at most 8 wide.
     */
    private int firstVisible;
    private int lastVisible;
    /**
     * 缩略图的个数
     */
    private int itemCount;

    /**
     * Index into thumbnails of the framed item; tapping it again does nothing.
     */
    private int selectedIndex = 0;
    /**
     * 边框的宽度
     */
    private float borderWidth = 2;
    /**
     * The sizes below are base values multiplied once by getScaleFactor() in the constructor.
     */
    private float headerHeight = 32;
    private float itemGap = 24;
    private float marginLeft = 24;
    private float marginTop = 24;
    private float selectedSize = 98;
    private float largePanelHeight = 158;
    private float thumbnailSize = 90;
    private float previewHeight = 150;
    private float previewGap = 15;
    private float typeGap = 15;
    private float typeOffsetY = 25;
    private float typeStartX = 15;
    private float typeIconMargin = 15;
    private float typeItemWidth = 125;
    private float typeIconGap = 10;
    private float typeIconSize = 17;
    private float lineWidth = 450;
    private float lineX = 15;

    /**
     * Scratch scale for the next drawImage2 call, recomputed before each use.
     */
    private float drawScale;
    /**
     * Distance between the left edges of neighbouring thumbnails.
     */
    private float itemStep;
    /**
     * Right edge of the last thumbnail, measured from the first one's left edge.
     */
    private float contentEnd;
    /**
     * Screen width left between the left and right margins.
     */
    private float visibleWidth;

    /**
     * Screen rectangle of the thumbnail strip, rewritten on every draw; touches inside it scroll
     * or select.
     */
    private Rect clipRect;
    /**
     * X of label 0; each following label sits typeItemWidth further right.
     */
    private float typeCursorX;
    /**
     * Y of the type row relative to offset - maxOffset, computed once in the constructor.
     */
    private float typeRowY;
    /**
     * Hit boxes for the three selectable types, filled while drawing; typeBounds[k] surrounds the
     * icon drawn before label k+1.
     */
    private Rect[] typeBounds;
    /**
     * Created and registered only when getResourceType() is 1; unregistered in reset.
     */
    private BroadcastReceiver sceneChangeReceiver = null;
    /**
     * 当前选中的切换类型
     */
    private int typeIndex;

    /**
     * currently  x   scroll  
     */
    private float scrollOffset;

    /**
     * Set in onBaseLoaded when the strip is wider than visibleWidth; enables the progress bar and
     * centerOffset.
     */
    private boolean scrollable;

    /**
     * Lowest allowed scrollOffset, minus the overflow width; left at 0 until an overflow is found.
     */
    private float minScroll;

    /**
     * X of the progress thumb inside the bar, from 0 up to offsetStep - reserved.
     */
    private float centerOffset;

    /**
     * Runs the private constructor for layout and receiver setup, then keeps the element only if
     * it is a DiyElement; otherwise no built-in thumbnails load and setLabel receives null.
     */
    public DiySceneSelector(int scene, Element element, SenceRootBean sceneBean) {
        this(scene, sceneBean);
        if (element == null || !(element instanceof DiyElement)) {
            return;
        }
        this.diyElement = (DiyElement) element;/*自定义的情况*/
    }

    /**
     * Loads the saved switch type, scales every base size, then derives the type row position and
     * registers the receiver.
     */
    private DiySceneSelector(int scene, SenceRootBean sceneBean) {
        super(scene, 297, sceneBean);
        loadSelectedType();
        borderWidth *= getScaleFactor();
        headerHeight *= getScaleFactor();
        itemGap *= getScaleFactor();
        marginLeft *= getScaleFactor();
        marginTop *= getScaleFactor();
        selectedSize *= getScaleFactor();
        largePanelHeight *= getScaleFactor();
        thumbnailSize *= getScaleFactor();
        previewHeight *= getScaleFactor();
        previewGap *= getScaleFactor();
        typeGap *= getScaleFactor();
        typeOffsetY *= getScaleFactor();
        typeStartX *= getScaleFactor();
        typeIconMargin *= getScaleFactor();
        typeItemWidth *= getScaleFactor();
        typeIconGap *= getScaleFactor();
        typeIconSize *= getScaleFactor();
        lineWidth *= getScaleFactor();
        lineX *= getScaleFactor();

        typeCursorX = typeStartX;
        // Vertical stack: header, preview strip, its gap, bar height, gap, bar height again, then
        // the row offset; at scale 1 without the bar heights that is 32 + 150 + 15 + 15 + 25 =
        // 237.
        typeRowY = headerHeight + previewHeight + previewGap + speedScale + typeGap + speedScale + typeOffsetY;
        // One box per selectable type; label 0 has no icon and so no box.
        typeBounds = new Rect[3];
        for (int i = 0; i < typeBounds.length; i++) {
            if (typeBounds[i] == null) {
                typeBounds[i] = new Rect();
            }
        }
        // Only resource type 1 listens for scene list changes; the receiver empties the thumbnails
        // through reset2.
        if (getResourceType() == 1) {
            if (sceneChangeReceiver == null) {
                sceneChangeReceiver = new SceneChangeReceiver(this); /*场景改变的操作*/
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.brilezo.lock.scence.diy.add");
            intentFilter.addAction("com.brilezo.lock.scence.diy.remove");
            intentFilter.addAction("com.brilezo.lock.scence.diy.replace");
            AppUtils.registerOwnReceiver(AppConfig.context, sceneChangeReceiver, intentFilter); /*注册接收*/
        }
    }

    /**
     * 获取保存的类型
     */
    private void loadSelectedType() {
        // Opens the store for this resource type, reads the saved index and releases the store at
        // once.
        ScapeStore scapeStore = new ScapeStore(AppConfig.context, getResourceType());
        typeIndex = scapeStore.getScapeIndex();
        scapeStore.release(); /*释放的*/
        /*保存的值映射为界面上的顺序*/
        switch (typeIndex) {
            // Stored values 0, 1, 2 map to row positions 2, 0, 1; onTouchEvent maps them back, so
            // both tables must change together. Other values pass through unchanged.
            case 0:
                typeIndex = 2;
                break;
            case 1:
                typeIndex = 0;
                break;
            case 2:
                typeIndex = 1;
                break;
            default:
                break;
        }
    }

    /**
     * 根据滚动偏移计算可见范围和滚动条位置
     */
    private void clampScroll() {
        // Maps scroll distance linearly onto the bar: at scrollOffset 0 the thumb is at 0, at
        // minScroll, which is -(contentEnd - visibleWidth), it reaches offsetStep - reserved.
        if (scrollable) {
            centerOffset = (offsetStep - reserved) / (contentEnd - visibleWidth) * -scrollOffset;
        }
        // First visible item is the count of whole steps scrolled: step 114 and scrollOffset -500
        // give 4. Near the end the window shifts back so 8 stay drawn: with 10 items, 4 + 8 >= 10
        // gives first 2 and last 10; with fewer than 8 items first is 0.
        firstVisible = (int) (-scrollOffset / itemStep);
        firstVisible = firstVisible + 8 >= itemCount ? (itemCount - 8 < 0 ? 0 : itemCount - 8) : firstVisible;
        lastVisible = firstVisible + 8;
        lastVisible = lastVisible > itemCount ? itemCount : lastVisible;
    }

    @Override
    public final void onInit() {
        super.onInit();
        // The speed is reduced before it is added, so a speed of 14 moves the strip by 11, 8, 7, 6
        // and so on. Movement stops at scrollOffset 0 going right or at minScroll going left.
        if (flinging) {/*fling 的情况*/
            if (flingForward) {
                flingSpeed -= flingSpeed > 10 ? 3 : 1;
                scrollOffset += flingSpeed;
                if (flingSpeed <= 0) {
                    flingSpeed = 0;
                    flinging = false;
                }
                if (scrollOffset >= 0) {
                    scrollOffset = 0;
                    flinging = false;
                }
            } else {
                flingSpeed += flingSpeed < -10 ? 3 : 1;
                scrollOffset += flingSpeed;
                if (flingSpeed >= 0) {
                    flingSpeed = 0;
                    flinging = false;
                }
                if (scrollOffset <= minScroll) {
                    flinging = false;
                    scrollOffset = minScroll;
                }
            }

            // Visible range and bar are refreshed only while flinging; idle frames keep what the
            // last touch set.
            clampScroll();
        }
    }

    @Override
    protected final void onDrag(float percent, float scrollUpdate) {
        super.onDrag(percent, scrollUpdate);
    }

    @Override
    public final void onGlPrepare(GL10 gl) {
        super.onGlPrepare(gl);
        // Screens wider than 480 pixels use the hdpi asset set.
        String theme = "ui_mdpi/";
        if (AppConfig.screenWidth > 480) {
            theme = "ui_hdpi/";
        }
        selectImage = BitmapLoader.getTexture(theme + "ui_diy_scape_select.png");
        // Any texture may be missing; drawing skips null textures.
        if (selectImage != null)
        {
            selectImage.uploadTexture(gl);

        }
        selectTypeImage = BitmapLoader.getTexture(theme + "ui_diy_select_type.png");
        if (selectTypeImage != null) {
            selectTypeImage.uploadTexture(gl);

        }
        noSelectTypeImage = BitmapLoader.getTexture(theme + "ui_diy_noselect_type.png");
        if (noSelectTypeImage != null) {
            noSelectTypeImage.uploadTexture(gl);
        }
        lineImage = BitmapLoader.getTexture(theme + "uiline_v3.png");
        if (lineImage != null) {
            lineImage.uploadTexture(gl);
        }
        // Text size follows the layout scale; all four labels share this white anti-aliased paint.
        textPaint3 = new Paint();
        textPaint3.setTextSize(19 * getScaleFactor());
        textPaint3.setColor(0xFFFFFFFF);
        textPaint3.setAntiAlias(true);

        typeLabels = new TextLabel[4];
        // Order matters: label 0 is drawn without an icon, labels 1 to 3 stand for typeIndex 0 to
        // 2.
        String[] types = new String[]{AppUtils.getStringSafe(AppConfig.context, R.string.changepicture),
                AppUtils.getStringSafe(AppConfig.context, R.string.changebyday),
                AppUtils.getStringSafe(AppConfig.context, R.string.scene_choose_changebylock),
                AppUtils.getStringSafe(AppConfig.context, R.string.never)
        };
        for (int i = 0; i < typeLabels.length; i++) {
            if (typeLabels[i] == null) {
                typeLabels[i] = new TextLabel();
            }
            typeLabels[i].setText(types[i], textPaint3);
        }
    }

    @Override
    public final void onGlDraw(GL10 gl, SpriteRenderer renderer) {
        super.onGlDraw(gl, renderer);
        // When loading failed only the loading indicator is drawn.
        if (!loadFailed) {
            float thumbnailX = marginLeft;
            float thumbnailY = scrollOffset;
            // offset - maxOffset moves with the panel's offset; the strip starts headerHeight
            // below it.
            float y = offset - maxOffset + headerHeight;
            if (loadRequested) {
                // Rewriting the rectangle each frame keeps the touch test in step with what is
                // drawn.
                if (clipRect != null) {
                    clipRect.set((int) marginLeft, (int) y, (int) (AppConfig.screenWidth - marginLeft),
                            (int) (y + previewHeight));
                }
                if (thumbnails != null) {/*裁剪缩略图区域*/
                    // Scissor is widened by two border widths so the selection frame, drawn that
                    // far left of its item, is not cut.
                    float left = marginLeft - 2 * borderWidth;
                    renderer.setClipRect(gl, left, 0, AppConfig.screenWidth - left * 2, maxOffset);
                    try {
                        for (int i = firstVisible; i < lastVisible; i++) {
                            // Left edge of item i: at scale 1 with scrollOffset -228, item 4
                            // starts at 24 - 228 + 4 * 114 = 252.
                            float startPoint = marginLeft + scrollOffset + i * (thumbnailSize + itemGap);
                            if (thumbnails.get(i) == null || thumbnails.get(i).getImg() == null) {
                                continue;
                            }
                            // Frame is scaled to selectedSize and shifted up-left by 2 *
                            // borderWidth; at scale 1 that is 98 wide shifted by 4, leaving 4
                            // pixels round the 90-pixel thumbnail.
                            if (i == selectedIndex && selectImage != null) { /*设置选中的情况*/
                                drawScale = selectedSize / selectImage.getWidth();
                                renderer.drawImage2(gl, selectImage, startPoint - 2 * borderWidth, y - 2 * borderWidth,
                                        drawScale, drawScale);
                            }

                            drawScale = thumbnailSize / thumbnails.get(i).getImg().getWidth();
                            // Fade-in: opacity rises by 15 per frame and is passed to drawImage2
                            // as a 0-to-1 fraction.
                            float alpha = thumbnails.get(i).getmCurAlpha() + 15;

                            if (alpha >= 255) {
                                thumbnails.get(i).setmCurAlpha(255);
                            }
                            thumbnails.get(i).setmCurAlpha((int) alpha);
                            renderer.drawImage2(gl, thumbnails.get(i).getImg(), startPoint, y, drawScale, drawScale,
                                    (float) alpha / 255); /*绘制出来的*/

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached even after an exception, so later drawing is not clipped.
                    SpriteRenderer.disableScissor(gl);
                }
                y += previewHeight + previewGap;
                if (progressBg != null && scrollable) {
                    // Bar is centred, offsetStep wide and speedScale tall; the thumb is reserved
                    // wide and moved by centerOffset.
                    float startX = (AppConfig.screenWidth >> 1) - offsetStep / 2.0F;
                    renderer.drawImage(gl, progressBg, startX, y, offsetStep, speedScale);
                    if (progressFore != null) {
                        renderer.drawImage(gl, progressFore, startX + centerOffset, y, reserved, speedScale);
                    }
                }
            }
            if (lineImage != null) {
                y += speedScale + typeGap;
                drawScale = lineWidth / lineImage.getWidth();
                renderer.drawImage2(gl, lineImage, lineX, y, drawScale, drawScale); /*横向绘制*/
            }

            if (typeLabels != null) {
                float startX = typeCursorX;
                // Row y is recomputed from offset, independent of the y accumulated above.
                y = offset - maxOffset + typeRowY;
                for (int i = 0; i < typeLabels.length; i++) {
                    if (typeLabels[i] != null) {
                        typeLabels[i].draw(gl, renderer, startX, y); /*画字符*/
                    }
                    // Label 0 gets no icon; each later label i draws the icon and hit box of type
                    // i - 1 just left of itself.
                    if (i != 0) {
                        if (typeBounds != null && typeBounds[i - 1] != null) {
                            // Box runs from 10 pixels left of the icon to 10 past this x plus the
                            // width of label i - 1, and 10 above and below the icon.
                            typeBounds[i - 1].set((int) (startX - typeIconGap - typeIconSize) - 10, (int) y - 10,
                                    (int) (startX + typeLabels[i - 1].getWidth()) + 10, (int) (y + typeIconSize + 10));
                        }
                        // The selected type gets the filled icon, the others the empty one, both
                        // centred vertically on label i.
                        if (typeIndex == i - 1) {/*画图片*/
                            if (selectTypeImage != null) {
                                drawScale = typeIconSize / selectTypeImage.getWidth();
                                renderer.drawImage2(gl, selectTypeImage, startX - typeIconGap - typeIconSize, y
                                                + typeLabels[i].getHeight() / 2 - selectTypeImage.getHeight() / 2, drawScale,
                                        drawScale);
                            }
                        } else {

                            if (noSelectTypeImage != null) {
                                drawScale = typeIconSize / noSelectTypeImage.getWidth(); /*绘制noselectimage*/
                                renderer.drawImage2(gl, noSelectTypeImage, startX - typeIconGap - typeIconSize, y
                                                + typeLabels[i].getHeight() / 2 - noSelectTypeImage.getHeight() / 2, drawScale,
                                        drawScale);
                            }
                        }
                    }
                    startX += typeItemWidth;
                }
            }
        }
        drawLoading(gl, renderer);
    }

    @Override
    public final boolean onTouchEvent(TouchEvent event) {
        // Super handles the panel gesture first; a drag it handled, or state 2, ends processing
        // here.
        boolean handled = super.onTouchEvent(event);
        if ((handled && event.hasMoved()) || getState() == 2) {
            return true;
        }
        if (typeBounds != null) {
            for (int i = 0; i < typeBounds.length; i++) {
                // Touch y is reduced by the status bar height when isTopDown(), matching drawing
                // coordinates. A type is chosen only on an uncancelled lift inside its box.
                if (typeBounds[i] != null
                        && typeBounds[i].contains((int) event.getPoint().x,
                        (int) event.getPoint().y - (isTopDown() ? AppConfig.statusBarHeight : 0))
                        && event.isUp() && !event.isCanceled()) {

                    typeIndex = i;/*保存index*/
                    ScapeStore scapeStore = new ScapeStore(AppConfig.context, getResourceType());
                    int index = 0;
                    // Row position goes back to the stored value, 0 to 1, 1 to 2 and 2 to 0, the
                    // inverse of loadSelectedType.
                    switch (typeIndex) {
                        case 0:
                            index = 1;
                            break;
                        case 1:
                            index = 2;
                            break;
                        case 2:
                            index = 0;
                            break;
                        default:
                            break;
                    }
                    scapeStore.setScapeIndex(index);/*放入配置文件的上面的Scape索引*/
                    scapeStore.release();
                    handled = true;
                }
            }
        }

        // Inside the strip a tap selects, a lifted drag starts a fling, a move scrolls and a press
        // stops a fling; all of them consume the event.
        if (clipRect != null
                && clipRect.contains((int) event.getPoint().x,
                (int) event.getPoint().y - (isTopDown() ? AppConfig.statusBarHeight : 0))) {
            if (event.isUp()) {
                if (!event.hasMoved())
                {
                    /**
                     * 选中事件的操作
                     */
                    int index = (int) ((event.getPoint().x - scrollOffset - marginLeft) / itemStep);
                    if (index >= thumbnails.size()) {
                        return true;
                    }
                    // Needs a new item, a listener and isShown() false; shown is set right after,
                    // so further taps are ignored while it stays true.
                    if (index != selectedIndex /*当前选中的index*/
                            && thumbnails != null && getListener() != null && !isShown()) {
                        if (!AppUtils.isSdCardMounted()) {
                            Toast.makeText(AppConfig.context,
                                    AppUtils.getStringSafe(AppConfig.context, R.string.notfindsd), Toast.LENGTH_SHORT).show();
                        } else {
                            selectedIndex = index; /*选择的index*/
                            // Taps far enough left of the first item give a negative index,
                            // clamped here to 0.
                            if (selectedIndex >= itemCount) {
                                selectedIndex = itemCount - 1;
                            } else if (selectedIndex < 0) {
                                selectedIndex = 0;
                            }
                            shown = true;
                            // Listener receives the element and the chosen thumbnail's key.
                            getListener().setLabel(diyElement, thumbnails.get(selectedIndex).getKey());
                        }
                    }
                } else {
                    // A lift whose last movement is at least 10 pixels flings; the speed loses 3
                    // first, so a delta of -14 flings at -11.
                    float speed = event.getDeltaX(); /*速度的情况*/
                    if (Math.abs(speed) >= 10) {
                        flinging = true;
                        if (speed > 0) {
                            speed -= 3;
                        } else {
                            speed += 3;
                        }
                        flingForward = speed > 0;
                        flingSpeed = (int) speed;
                    } else {
                        flinging = false;
                        flingSpeed = 0;
                    }
                }
            } else if (event.hasMoved()) {
                // Drag scrolling is held within [minScroll, 0].
                scrollOffset += event.getDeltaX(); /*scroll的offset*/
                if (scrollOffset <= minScroll) {
                    scrollOffset = minScroll;
                } else if (scrollOffset > 0) {
                    scrollOffset = 0;
                }
                clampScroll();
            } else if (event.isDown()) {
                // A fresh press stops any running fling.
                if (!event.hasMoved()) {
                    flinging = false;
                    flingSpeed = 0;
                }
            }
            handled = true;
        }
        // An unhandled touch with y below offset closes the panel, unless offset is 0.
        if (!handled && event.getPoint().y - (isTopDown() ? AppConfig.statusBarHeight : 0) > offset && offset != 0) {
            startClose();
            return true;
        }
        return handled;
    }

    @Override
    public final void startOpen() {
        // Selection and switch type are reloaded on every open so changes made while closed show
        // up.
        if (diyElement != null) {
            selectedIndex = diyElement.getIndex();/*选择的index*/
        }
        loadSelectedType(); /*加载类型的*/
        super.startOpen();
    }

    @Override
    public final void onBaseLoaded() {
        super.onBaseLoaded();
        // Built-in entries: for each file name of the element's scene bean, a non-empty icon at
        // the same index gives an entry keyed by the element's file name at that index.
        DiyElement element1 = diyElement;
        if (thumbnails == null) {
            thumbnails = new ArrayList<ThumbnailScapeBean>();
        }
        if (element1 != null) {
            if (element1.getSceneBean() != null && element1.getSceneBean().getFileName() != null) {
                for (int i = 0; i < element1.getSceneBean().getFileName().length; i++) {
                    String icon = element1.getSceneBean().getIconFileName()[i]; /*进行加载icon*/
                    if (!TextUtils.isEmpty(icon)) {
                        ThumbnailScapeBean thumbnailScapeBean = new ThumbnailScapeBean();
                        thumbnailScapeBean.setKey(element1.getFileNames().get(i));
                        thumbnailScapeBean.setImg(loadImage(icon));
                        thumbnails.add(thumbnailScapeBean);
                    }
                }
            }
        }
        // Stored sceneries are parsed from their JSON; only diy ones whose icon check passes get
        // an image, and entries without one are destroyed instead of added.
        if (getResourceType() == 1) {
            SceneryDao sceneryDao = new SceneryDao();
            List<SdUrlRecord> all_sceneries = SceneryDao.getAllScenery(AppConfig.context);
            if (all_sceneries != null && all_sceneries.size() != 0) {
                for (SdUrlRecord record : all_sceneries) {
                    SaveScapeElementBean saveScapeElementBean = new Gson().fromJson(record.getJson(),
                            SaveScapeElementBean.class);
                    ThumbnailScapeBean thumbnailScapeBean = new ThumbnailScapeBean();
                    thumbnailScapeBean.setKey(saveScapeElementBean.getFileName());
                    String icon = saveScapeElementBean.getIconFileName(); /*加载icon的圖片*/
                    if (saveScapeElementBean.isDiy()
                            && ScapeDiyController.checkIcon(AppConfig.context, saveScapeElementBean.getFileName(), icon)) {
                        thumbnailScapeBean.setImg(loadPackedImage(getResourceType(), icon,
                                saveScapeElementBean.isDiy()));
                    }
                    if (thumbnailScapeBean.getImg() != null) {
                        thumbnails.add(thumbnailScapeBean);
                    } else {
                        thumbnailScapeBean.onDestory();/*销毁了图片*/
                    }
                }
            }
        }
        // Selection follows the element's current file name when a key matches; otherwise the
        // earlier selectedIndex stays.
        if (element1 != null && !TextUtils.isEmpty(element1.getCurrentFileName())) {
            for (int i = 0; i < thumbnails.size(); i++) {
                if (thumbnails.get(i).getKey().equals(element1.getCurrentFileName())) {
                    selectedIndex = i;/*选择的index*/
                    break;
                }
            }
        }
        // Scroll restarts at the left end, with at most the first 8 items visible.
        scrollOffset = 0;
        centerOffset = 0;
        firstVisible = 0;
        itemCount = thumbnails.size();
        lastVisible = itemCount > 8 ? 8 : itemCount;/*最后一个view可视的*/
        itemStep = thumbnailSize + itemGap;
        // At scale 1 on a 480-wide screen with 10 items: step 114, contentEnd 90 + 9 * 114 = 1116,
        // visibleWidth 432, overflow 684, so minScroll is -684.
        contentEnd = thumbnailSize + (itemCount - 1) * itemStep;
        visibleWidth = AppConfig.screenWidth - marginLeft * 2;
        float delta = contentEnd - visibleWidth;
        if (delta > 0) {
            scrollable = true;
            minScroll = -delta;
        }
        if (scrollable) {
            // Thumb width is offsetStep divided by the whole overflow steps, at least 2: 684 / 114
            // = 6 gives one sixth of the bar.
            int parts = (int) (delta / itemStep);
            if (parts < 2) {
                parts = 2;
            }
            reserved = offsetStep / parts;
        }
        clipRect = new Rect();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void reset2() {
        super.reset2();
        // Destroys each thumbnail image and empties the list but keeps the list object for
        // onBaseLoaded to refill.
        if (thumbnails != null && thumbnails.size() != 0) {
            for (ThumbnailScapeBean tb : thumbnails) {
                tb.onDestory(); /*销毁*/
            }
            thumbnails.clear(); /*清除*/
        }
    }

    @Override
    public final void reset() {
        // Thumbnails go first, then super.reset, then each texture and label is released and
        // nulled; onGlPrepare must run again before they can be drawn.
        reset2();
        thumbnails = null;
        clipRect = null;
        super.reset();
        if (selectImage != null) {
            selectImage.release(); /*释放*/
        }
        selectImage = null;
        if (selectTypeImage != null) {
            selectTypeImage.release();
        }
        selectTypeImage = null;
        if (noSelectTypeImage != null) {
            noSelectTypeImage.release();
        }
        noSelectTypeImage = null;
        if (typeLabels != null) {
            for (int i = 0; i < typeLabels.length; i++) {
                if (typeLabels[i] != null) {
                    typeLabels[i].release(); /*释放*/
                }
                typeLabels[i] = null;/*对他的赋值为Null*/
            }
        }
        typeLabels = null;
        if (typeBounds != null) {
            for (int i = 0; i < typeBounds.length; i++) {
                typeBounds[i] = null;
            }
        }
        if (lineImage != null) {
            lineImage.release();
        }
        lineImage = null;
        typeBounds = null;
        clipRect = null;
        // The receiver exists only when it was registered in the constructor.
        if (sceneChangeReceiver != null) {
            AppConfig.context.unregisterReceiver(sceneChangeReceiver);
        }
    }
}
