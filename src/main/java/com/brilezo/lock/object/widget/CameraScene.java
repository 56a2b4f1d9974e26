/*
 * Widget element with a closed and an open look that it swaps between on tap. onGlPrepare parses a
 * JSON script into a CameraBean, keeps both paths and a pre-scaled open offset, and loads the look
 * matching isOpen as a .bin animation or a still sprite; setDrawOrder repeats that choice when the
 * skin index changes. A tap runs onTouchEvent, then dispatchBundle, then toggleCamera, sometimes
 * passing first through state 10001, where onGlDraw also draws a tips texture. The constructor
 * registers a CameraReceiver that keeps supported current, and reset unregisters it.
 */
package com.brilezo.lock.object.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gl.cache.FlashSprite;
import com.gl.render.SpriteRenderer;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.json.CameraBean;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.ErrorListener;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.storage.FunctionStore;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.util.CameraFlash;
import com.telmerex.flocker.lockscreen.CoreService;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class CameraScene extends ActionTipsItem {
    /**
     * Current look: false shows closePath, true shows openPath; only toggleCamera flips it, and
     * only when CameraFlash reports the camera available.
     */
    private boolean isOpen = false;

    public CameraScene(int index) {
        super(index);
        if (this.receiver == null) {
            this.receiver = new CameraReceiver(this);
        }
        // Read once here; CameraReceiver rewrites it on each function-change broadcast.
        supported = isCameraSupported();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brilezo.lock.function.change");
        AppUtils.registerOwnReceiver(AppConfig.context, receiver, filter);
    }

    /**
     * The Bundle is not read. From state 0, with a tips texture loaded and isDaytime() returning 0
     * or 3, a tap only enters 10001 so the tips texture shows; the next tap calls toggleCamera,
     * which returns to 0. Any other state-0 tap toggles at once.
     */
    @Override
    public final void dispatchBundle(Bundle extra) {
        switch(getState()) {
            case 0:{
                if (this.texture != null) {
                    if (this.isDaytime()==0||this.isDaytime()==3) {
                        setState(10001);
                        break;
                    }
                }
                toggleCamera();
            }break;
            case 10001:{
                toggleCamera();
            }break;
            default :break;
        }
    }

    @Override
    public final void onGlDraw(GL10 gl, SpriteRenderer renderer) {
        // A still sprite wins over the animation, and only the sprite gets currentOffset added;
        // the animation draws at the origin and advances one frame per draw call.
        if(this.sprite != null){
            renderer.drawImage2(gl, this.sprite,
                    this.getLeft()+this.currentOffsetX,
                    this.getTop()+this.currentOffsetY,
                    this.getScaleFactor(),
                    this.getScaleFactor());
        }else if (animation != null) {
            animation.drawAt(gl, renderer, getOriginX(), getOriginY());
            animation.advance();
        }
        // Edit mode drops any tips state back to 0 and returns before the tips texture is drawn.
        if (isEdit()){
            if (this.getState()!=0) {
                setState(0);
            }
            return;
        }

        switch(getState()) {
            case 10001:{
                drawTexture(gl, renderer);
            }break;
            default :
                break;
        }
    }



    @Override
    public final boolean onTouchEvent(TouchEvent event) {
        // The superclass handler runs on every event, before the edit and supported checks, whose
        // early returns pass its result through unchanged.
        boolean handled = super.onTouchEvent(event);
        if (isEdit()|| !supported)
            return handled;
        switch (getState()) {
            case 10001: {
                // In 10001 any hit is consumed, but only an unmoved release toggles, so a drag
                // over the item returns true without acting.
                if (handled || this.hitTest((event.getPoint()).x, (event.getPoint()).y)) {
                    if (event.isUp()&& !event.hasMoved())
                        dispatchBundle(null);
                    return true;
                }
            } break;
            case 0: {
                if (handled && event.isUp() && !event.hasMoved()) {
                    dispatchBundle(null);
                    return true;
                }
            } break;
            default:
                break;
        }
        return false;
    }

    @Override
    public final void setDrawOrder(int skin){
        // An unchanged index does nothing. Otherwise each per-skin array supplies its entry only
        // when the index is in range: skin 2 with a two-entry skinClosePaths keeps the old
        // closePath. The look is reloaded only for the positive and oblique skin states.
        if(getDrawOrder()!=skin) {
            super.setDrawOrder(skin);
            if (getFileNames() != null && getFileNames().length != 0 &&
                skin >= 0 && skin < getFileNames().length) {
                this.setTipsFileName(getFileNames()[skin]);
            }
            if (this.skinClosePaths != null && this.skinClosePaths.length != 0 &&
                    skin >= 0 && skin <this.skinClosePaths.length) {
                closePath = this.skinClosePaths[skin];
            }
            if (this.skinOpenPaths != null && this.skinOpenPaths.length != 0 &&
                    skin >= 0 && skin <this.skinOpenPaths.length) {
                openPath = this.skinOpenPaths[skin];
            }
            switch (getSkinState()) {
                case positive:
                case leftOblique:
                case rightOblique: {
                    setShape(getSkinStateIndex());
                    if (isOpen) {
                        // A path containing .bin loads as an animation; any other path, null
                        // included, goes to loadImage as a still sprite.
                        if (openPath!=null && openPath.contains(".bin")) {
                            this.setAnimated(true);
                            this.loadAnimationFile(openPath, getDefActionId());
                        } else {
                            this.setAnimated(false);
                            this.setSprite(loadImage(openPath));
                        }
                    } else {
                        if (closePath!=null && closePath.contains(".bin")) {
                            this.setAnimated(true);
                            this.loadAnimationFile(closePath, getDefActionId());
                        } else {
                            this.setAnimated(false);
                            this.setSprite(loadImage(closePath));
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onGlPrepare(GL10 gl){
        DataInputStream inputStream = null;
        try{
            Context context = AppConfig.context;
            inputStream = SceneLoader.loadScript(context, getFileName());
            // The script's first UTF string is the JSON config.
            String config = inputStream.readUTF();
            if(config!=null){
                Gson gson = new Gson();
                CameraBean bean = gson.fromJson(config, CameraBean.class);
                if (bean != null) {
                    applyBean(bean);
                    // All three skin-state file names get the close path, so the closed look is
                    // the base image for each orientation.
                    this.setPositiveFileName(bean.getCameraClosePath());
                    this.setLeftObliqueFileName(bean.getCameraClosePath());
                    this.setRightObliqueFileName(bean.getCameraClosePath());
                    closePath = bean.getCameraClosePath();
                    openPath  = bean.getCameraOpenPath();

                    this.setSpriteLeftObliqueDx(bean.getSpriteLeftObliqueDx());
                    this.setSpriteLeftObliqueDy(bean.getSpriteLeftObliqueDy());
                    this.setSpritePositiveDx(bean.getSpritePositiveDx());
                    this.setSpritePositiveDy(bean.getSpritePositiveDy());
                    this.setSpriteRightObliqueDx(bean.getSpriteRightObliqueDx());
                    this.setSpriteRightObliqueDy(bean.getSpriteRightObliqueDy());
                    // Stored already scaled: offX 10 with scale factor 1.5 gives 15, which
                    // toggleCamera copies into currentOffsetX when it shows the open still image.
                    this.offsetX2 = (bean.getOffX())*this.getScaleFactor();
                    this.offsetY2 = (bean.getOffY())*this.getScaleFactor();
                    applyElementBean(bean);

                    setLeft(getOriginX());
                    setTop(getOriginY());
                    setShape(getSkinStateIndex());
                    if (isOpen) {
                        if (openPath!=null && openPath.contains(".bin")) {
                            this.setAnimated(true);
                            this.loadAnimationFile(openPath, getDefActionId());
                        } else {
                            this.setAnimated(false);
                            this.setSprite(loadImage(openPath));
                        }
                    } else {
                        if (closePath!=null && closePath.contains(".bin")) {
                            this.setAnimated(true);
                            this.loadAnimationFile(closePath, getDefActionId());
                        } else {
                            this.setAnimated(false);
                            this.setSprite(loadImage(closePath));
                        }
                    }
                }
                // isLoaded checks this value; it is set even when the bean parsed as null, as long
                // as readUTF returned a string.
                setLoadState((byte)2);
                if (bean != null) {
                    // These arrays are stored after the first look was chosen, so they act only on
                    // a later setDrawOrder with a different index.
                    this.skinClosePaths = bean.getSkinClosePath();
                    this.skinOpenPaths = bean.getSkinOpenPath();
                    setFileNames(bean.getSkinTipsFileName());
                }
                // This tips texture is what lets dispatchBundle enter 10001 on the first tap.
                setTexture(loadTexture(handleEndAction()));
            }

        } catch (SceneFallbackException fileNotFound){
            fileNotFound.printStackTrace();
            if(getFileListener()!=null){
                ErrorListener listener = getFileListener();
                listener.onError(LoadError.filenotfound, this);
            }
        } catch (ImageNotFoundException imageNotFound){
            imageNotFound.printStackTrace();
            if(getFileListener()!=null){
                ErrorListener listener = getFileListener();
                listener.onError(LoadError.sdcardisnotready, this);
            }
        } catch (IOException s){
            if(getFileListener()!=null){
                ErrorListener listener = getFileListener();
                listener.onError(LoadError.unkownerror, this);
            }
        }finally {
            if(inputStream!=null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final FlashSprite getSprite(){
        return animation;
    }

    @Override
    public final void reset(){
        super.reset();
        // Cleared arrays stop later setDrawOrder calls from picking new paths; nulling receiver
        // makes a second reset skip unregisterReceiver.
        skinOpenPaths = null;
        skinClosePaths = null;
        if(receiver!=null){
            AppConfig.context.unregisterReceiver(receiver);
        }
        receiver = null;
    }

    private String openPath;
    private String closePath;
    private float offsetX2;
    private float offsetY2;
    /**
     * Offset onGlDraw adds to the sprite: zero for the closed still image, offsetX2/offsetY2 for
     * the open one.
     */
    private float currentOffsetX;
    private float currentOffsetY;
    public String[] skinOpenPaths;

    public String[] skinClosePaths;
    private BroadcastReceiver receiver = null;

    /**
     * State goes to 0 first, so the tips texture stops drawing whether or not the swap happens.
     * When CameraFlash.cameraAvailable is false it shows the notcamera toast and calls notifyClick
     * without changing the look; otherwise it loads the opposite look, calls notifyClick, flips
     * isOpen and sends message 196609 to CoreService. Exceptions are printed and swallowed.
     */
    private void toggleCamera() {
        try {
            setState(0);
            if (CameraFlash.cameraAvailable) {
                if (isOpen) {
                    if (this.closePath!=null && this.closePath.contains(".bin")) {
                        this.setAnimated(true);
                        this.loadAnimationFile(closePath, getDefActionId());
                    } else {
                        this.setAnimated(false);
                        this.setSprite(loadImage(closePath));
                        // Only the still-image branches update currentOffset; an animated look
                        // leaves the previous offset in place.
                        this.currentOffsetX = 0;
                        this.currentOffsetY = 0;
                    }
                } else {
                    if (this.openPath!=null && this.openPath.contains(".bin")) {
                        this.setAnimated(true);
                        this.loadAnimationFile(openPath, getDefActionId());
                    } else {
                        this.setAnimated(false);
                        this.setSprite(loadImage(openPath));
                        this.currentOffsetX = this.offsetX2;
                        this.currentOffsetY = this.offsetY2;
                    }
                }
                super.notifyClick();
                isOpen = !isOpen;
                CoreService.getInstance().sendMessageObject(196609, null);
            } else {
                if(AppConfig.context != null){
                    Toast.makeText(AppConfig.context,AppUtils.getStringSafe(AppConfig.context, R.string.notcamera), Toast.LENGTH_SHORT).show();
                }
                super.notifyClick();
            }
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    boolean supported;

    /**
     * Opens a FunctionStore on the app context, reads isFlagSix and releases the store before
     * returning; shared by the constructor and CameraReceiver.
     */
    static boolean isCameraSupported(){
        FunctionStore funcImpl = new FunctionStore(AppConfig.context);
        boolean result = funcImpl.isFlagSix();
        funcImpl.release();
        return result;
    }

    @Override
    public final boolean isLoaded() {
        return loadState == 2;
    }
}

