/*
 * Shows a full-screen panel with one recommended-app card for the package passed to the
 * constructor. onGlPrepare loads the panel images and registers as the position listener. It then
 * builds the card from the cached JSON result, or starts a network refresh whose answer arrives in
 * onPositionResult. Both paths go through updateAppList, which is synchronized. Once loading is
 * set, onGlDraw captures the screen a single time and blurs it on the task pool through
 * GaussBlurAppLoader. It then draws the blurred backdrop and a fading dim around the card's
 * stencil shape before drawing the card. onDetach and onAttached release and reload the card
 * images, and reset frees everything.
 */
package com.brilezo.lock.object.widget;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.brilezo.lock.net.AppPositionListener;
import com.brilezo.lock.net.ReappTasks;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.storage.ReAppStore;
import com.brilezo.lock.task.Runner;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.Logger;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.locker.api.dtd.app.AppPositionData;
import com.telmerex.locker.api.dtd.app.AppPositionResult;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class AppPositionPanel extends Element implements
        AppPositionListener {
    /**
     * Panel geometry in screen pixels, computed once in the constructor from fixed design sizes
     * and AppConfig.scale.
     */
    float panelWidth;
    float panelHeight;
    float panelLeft;
    float panelTop;
    int cardWidth;
    float barY;
    float barWidth;
    float barHeight;
    float spareX;
    float spareY;
    float baseLeft;

    NinePatchSprite panelOut;
    NinePatchSprite panelBottom;

    private AppPositionCard appItem;
    TextureSprite downTexture;
    TextureSprite downSelTexture;
    TextureSprite downedTexture;
    /**
     * Frames still to skip before the blur capture; onGlDraw counts it down and onDetach resets it
     * to 0.
     */
    private byte frameDelay;

    /**
     * Set in onDetach; while it is true, onGlDraw runs the blurred backdrop before drawing the
     * card.
     */
    private boolean loading;
    private TextureSprite noDataTexture;
    private TextureSprite noNetTexture;

    TextureSprite blurTexture;
    private float blurAlpha;
    /**
     * True until the screen has been captured for the current showing; onDetach sets it again.
     */
    private boolean blurPending = true;
    /**
     * Pending blur job. The job clears it itself when it starts, and reset removes it from the
     * pool.
     */
    Runner blurTask;

    private String appPackage;

    public AppPositionPanel(int objId, String packageName) {
        super(objId);
        setEdit(false);
        setCanTouch(true);
        setCanMove(false);
        setScaleFactor(AppConfig.scale);
        setDensity(AppConfig.density);
        setLayer(9888025);
        setObjType(9023);
        // Example: at scale 1.5 on a 1080 x 1920 screen, the panel is 546 x 1014 at left 267 and
        // top 453, and barY is 453 + 1014 - 90 = 1377.
        panelWidth = 364 * AppConfig.scale;
        panelHeight = 676 * AppConfig.scale;
        panelLeft = (AppConfig.screenWidth - panelWidth) / 2;
        panelTop = (AppConfig.screenHeight - panelHeight) / 2;
        baseLeft=panelLeft;
        barY = panelTop + panelHeight - 60 * AppConfig.scale;
        barWidth = panelWidth;
        barHeight = 60 * AppConfig.scale;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 546 + 45 + 0.5 = 591.5 gives
        // 591.
        cardWidth = (int) (panelWidth + 30 * AppConfig.scale + 0.5F);
        this.appPackage = packageName;
    }

    /**
     * Synchronized because it runs both from onGlPrepare and from the listener callback. The old
     * card is released before the search, so a null result or one with no match leaves no card,
     * and drawing and touches then do nothing.
     */
    private synchronized void updateAppList(AppPositionResult result) {
       if(appItem!=null){
           appItem.release();
           appItem=null;
       }
        if (null != result) {
            List<AppPositionData> list = result.getAppPositionList();
            String message = "appName:" + appPackage;
            Logger.init();
            for (int i = 0; i < list.size(); ++i) {
                AppPositionData appdata = list.get(i);
               // only apps that are not installed yet are offered
               if(null==AppUtils.getPackageInfo(AppConfig.context, appdata.getPackageName())){
                   message = "appdata.getPackageName():" + appdata.getPackageName();  
                   Logger.init();   
                    // The first uninstalled entry whose package equals appPackage becomes the card
                    // and the search stops; later duplicates are ignored.
                    if (appPackage.equals(appdata.getPackageName())) {
                        appItem = new AppPositionCard(this);
                        appItem.bindData(appdata);
                        break;
                    }
                }
            }
        }
        this.onRelease();
    }

    /**
     * These helpers return createPaint's result for a fixed colour and text size, for use by the
     * card.
     */
    static Paint appNamePaint(AppPositionPanel panel) {
        return panel.createPaint(Color.BLACK, 18.0F, false, false);
    }

    static Paint titlePaint(AppPositionPanel panel) {
        return panel.createPaint(Color.BLACK, 16.0F, false, false);
    }

    static Paint appSizePaint(AppPositionPanel panel) {
        return panel.createPaint(Color.BLACK, 18.0F, false, false);
    }

    static Paint introductionPaint(AppPositionPanel panel) {
        return panel.createPaint(-872415232, 16.0F, false, false);
    }

    /**
     * Clears the panel's pending blur task reference and always returns null.
     */
    static Runner clearBlurTask(AppPositionPanel panel) {
        panel.blurTask = null;
        return null;
    }

    @Override
    public final void onInit() {
    } 

    @Override
    protected final void onDrag(float x, float y) {
        super.onDrag(x, y);
    }

    @Override
    public final void dispatchBundle(Bundle bundle) {
    
    }

    @Override
    public final void onGlPrepare(GL10 gl) {
        super.onGlPrepare(gl);
        try { 
            panelOut = BitmapLoader.loadResourceTexture(
                    "ui_popapp_panel_out.png",
                    R.drawable.ui_popapp_panel_out);
            panelBottom = BitmapLoader.loadResourceTexture(
                    "ui_popapp_panel_bottom.png",
                    R.drawable.ui_popapp_panel_bottom);
            String uiDir = "ui_mdpi/";
            // Screens wider than 480 px take the hdpi images; others take the mdpi ones.
            if (AppConfig.screenWidth > 480) {
                uiDir = "ui_hdpi/";
            }
            downTexture = BitmapLoader.getTexture(uiDir + "ui_popapp_down.png");
            downSelTexture = BitmapLoader.getTexture(uiDir
                    + "ui_popapp_down_s.png");
            downedTexture = BitmapLoader.getTexture(uiDir
                    + "ui_popapp_downed.png");
            noDataTexture = BitmapLoader.getTexture(uiDir + "ui_pop_nodata.png");
            noNetTexture = BitmapLoader.getTexture(uiDir + "ui_pop_nonet.png");
            // The listener is registered before the cache is read, so a refresh started below
            // reports back through onPositionResult.
            ReappTasks.setListener(this);
            ReAppStore reappStore = new ReAppStore(AppConfig.context);
            String jstr = reappStore.getReTitle();
            String message = "Re jstr:" + jstr;
           Logger.init();
            reappStore.release();
            // An empty cache starts a network refresh; otherwise the cached JSON is parsed and
            // applied at once.
            if (TextUtils.isEmpty(jstr)) {
                ReappTasks.refreshFetcher();
            } else {
                Gson gson = new Gson();
                AppPositionResult response = gson.fromJson(jstr,AppPositionResult.class);
                updateAppList(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onGlDraw(GL10 gl, SpriteRenderer renderer) {
        if(appItem!=null){
            try {
                if (loading) {
                    // While frameDelay is positive the whole frame is skipped, including the card.
                    if (frameDelay > 0) {
                        --frameDelay;
                        return;
                    } 
                    if (loading) {
                        // The screen is captured only once per showing. The blur runs on the task
                        // pool, and its result appears in blurTexture on a later frame.
                        if (blurPending) {
                            blurPending = false;
                            blurAlpha = 0.0F;
                            int[] pixels = ScreenCapture.readPixels(
                                    GlVertexUtils.clipLeft,
                                    GlVertexUtils.clipTop, gl);
                            // The same two values given to readPixels are passed to the job as the
                            // bitmap size.
                            short width = GlVertexUtils.clipLeft;
                            short height = GlVertexUtils.clipTop;
                            if ((pixels != null) && (AppConfig.taskPool != null)) {
                                blurTask = AppConfig.taskPool
                                        .submit(
                                                null,
                                                "recommendappGauss",
                                                new GaussBlurAppLoader(
                                                        this,
                                                        pixels,
                                                        width,
                                                        height));
                            }
                        }
                        if (blurTexture != null) {
                            // blurTexture is built off the GL thread, so it is uploaded here on
                            // first use.
                            if (!blurTexture.hasTexture()) {
                                blurTexture.uploadTextureNoMipmap(gl);
                            }
                            renderer.drawImage(gl, blurTexture, 0, 0,
                                    AppConfig.screenWidth, AppConfig.screenHeight + AppConfig.statusBarHeight);
                        }
    
                        // The dim fades in by 0.05 per frame and is clamped at 0.5, which it
                        // reaches after ten frames.
                        if (blurAlpha < 0.5F) {
                            blurAlpha += 0.05F;
                            if (blurAlpha > 0.5F) {
                                blurAlpha = 0.5F;
                            }
                        }
    
                        // darken everything outside the item's stencil mask
                        SpriteRenderer.enableStencilWrite(gl);
                        appItem.drawOut(gl, renderer);
                        SpriteRenderer.applyStencilNotEqual(gl);
                        renderer.setBlackAlpha(blurAlpha);
                        // The dim rectangle starts above the top edge by the status bar height and
                        // reaches the screen height plus the status bar.
                        renderer.drawCurrentColorRect(gl, 0, AppConfig.screenWidth, -AppConfig.statusBarHeight,
                                AppConfig.screenHeight + AppConfig.statusBarHeight);
                        SpriteRenderer.disableStencilTest(gl);
                    }
                } 
                // The card is drawn on every frame that is not skipped, whether or not loading is
                // set.
                appItem.drawCard(gl, renderer);
            } catch (Exception e) {
               Logger.logException(e);
                e.printStackTrace();
            } 
        } 
    }

    @Override
    public final synchronized void onPositionResult(boolean flag,AppPositionResult result) {
        if (flag)
            updateAppList(result);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) { 
        return false;
    }

    @Override
    public final boolean onTouchEvent(TouchEvent TouchEvent) {
        // Only down and up events reach the card; others are discarded, and false is returned in
        // every case.
        if (appItem == null)
            return false;
        if (TouchEvent.isDown())
            appItem.onTouch(TouchEvent);
        else if (TouchEvent.isUp())
            appItem.onTouch(TouchEvent);
        else
            TouchEvent.discard();
        return false;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public final void onRelease() { 
    }

    @Override
    public final void onDetach() {  
        try {
            // Resets the blur state so the next showing captures and blurs the screen afresh. Any
            // exception here, including one from a missing card, is swallowed.
            this.loading = true;
            this.blurPending = true;
            this.frameDelay = 0;
            this.blurAlpha = 0.0F;
            if (this.blurTexture != null) {
                this.blurTexture.release();
                this.blurTexture = null;
            }
            this.appItem.releaseImages();
        } catch (Exception e) {
        } 
    }

    @Override
    public final void onAttached() {  
      // Reloads the card images that onDetach released.
      this.appItem.loadImages();
    }

    @Override
    public final void reset() {
        try {
            super.reset();
            if (panelBottom != null) {
                panelBottom.release();
            }
            if (panelOut != null) {
                panelOut.release();
            }
            panelBottom = null;
            panelOut = null;

            if (null != blurTexture) {
                blurTexture.release();
                blurTexture = null;
            }
            if (noNetTexture != null)
                noNetTexture.release();
            noNetTexture = null;
            if (noDataTexture != null) {
                noDataTexture.release();
                noDataTexture = null;
            }
            // A blur job still queued is handed to removeRunner before the reference is dropped.
            if (blurTask != null) {
                if (AppConfig.taskPool != null) {
                    AppConfig.taskPool.removeRunner(blurTask);
                }
                blurTask = null;
            }

            if (downTexture != null) {
                downTexture.release();
                downTexture = null;
            }
            if (downSelTexture != null) {
                downSelTexture.release();
                downSelTexture = null;
            }
            if (downedTexture != null) {
                downedTexture.release();
                downedTexture = null;
            }
            if (appItem != null) {
                appItem.release();
                appItem = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final FlashSprite getSprite() {
        return super.getSprite();
    }
}
