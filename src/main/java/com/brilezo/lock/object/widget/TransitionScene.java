/*
 * Widget element that plays a .bin animation and moves through numbered states on taps.
 * onGlPrepare parses a CameraTransitionBean, loads its animation and starts in 10007 when
 * CameraFlash.torchOn is set, else 0. Per-skin animation paths arrive through setSkinFileNames and
 * are applied in setDrawOrder. The constructor registers a TransitionReceiver that keeps supported
 * current, and reset unregisters it.
 */
package com.brilezo.lock.object.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gl.render.SpriteRenderer;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.json.CameraTransitionBean;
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

public final class TransitionScene extends ActionTipsItem {
    /**
     * Per-skin animation paths indexed by draw order; cleared by reset.
     */
    public String[] skinPaths;
    private String fileName2;
    /**
     * Read before each successful switch in dispatchBundle: while true the switch ends in 10008,
     * while false in 10006; it then flips.
     */
    private boolean playing2 = false;

    public TransitionScene(int index) {
        super(index);
        if (this.receiver == null) {
            this.receiver = new TransitionReceiver(this);
        }
        supported = isTransitionSupported();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brilezo.lock.function.change");
        AppUtils.registerOwnReceiver(AppConfig.context, receiver, filter);
    }

    @Override
    public final void setDrawOrder(int skin){
        // An unchanged index does nothing. An out-of-range index keeps the old fileName2, which is
        // reloaded anyway; unlike onGlPrepare there is no .bin check, and the state always returns
        // to 0.
        if(getDrawOrder()!=skin) {
            super.setDrawOrder(skin);
            if (this.skinPaths != null && this.skinPaths.length != 0 &&
                    skin >= 0 && skin <this.skinPaths.length) {
                fileName2 = this.skinPaths[skin];
            }
            this.loadAnimationFile(fileName2, getDefActionId());
            setState(0);
        }
    }

    @Override
    public final void setSkinFileNames(String[] skinFileNames){
        this.skinPaths = skinFileNames;
    }

    @Override
    public final String[] getSkinFileNames(){
        return skinPaths;
    }

    @Override
    public final void onDetach(){
        super.onDetach();
        // Detaching while in 10007 moves straight to 10008.
        if(getState()==10007)
            setState(10008);
    }

    @Override
    public final void dispatchBundle(Bundle extra) {
        // State 0 goes to 10003, 10007 to 10008, and 10004 attempts the switch. The attempt ends
        // in 10008 only when the camera is available, an animation is loaded and playing2 was
        // true; every other outcome, the notcamera toast or an exception included, ends in 10006.
        switch(getState()){
            case 0:
                setState(10003);
                break;
            case 10004:{
                try {
                    setState(0);
                    if (CameraFlash.cameraAvailable) {
                        if (animation != null) {
                            if (playing2) {
                                setState(10008);
                            } else {
                                setState(10006);
                            }
                        }
                        // notifyClick, the playing2 flip and message 196609 happen even when no
                        // animation is loaded.
                        super.notifyClick();
                        playing2 = !playing2;
                        CoreService.getInstance().sendMessageObject(196609, null);
                    } else {
                        if(AppConfig.context != null){
                        Toast.makeText(AppConfig.context,AppUtils.getStringSafe(AppConfig.context, R.string.notcamera), Toast.LENGTH_SHORT).show();
                        }
                        super.notifyClick();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (getState() != 10008)
                    setState(10006);
                break;
            }
            case 10007:
                setState(10008);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onGlDraw(GL10 gl, SpriteRenderer renderer) {
        super.onGlDraw(gl,renderer);
        if (isEdit()){
            if (this.getState()!=0) {
                setState(0);
            }
        }
    }

    @Override
    public final boolean onTouchEvent(TouchEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (isEdit())
            return handled;
        if (!supported)
            return handled;
        // Only states 0, 10007 and 10004 act, on an unmoved release the superclass handled;
        // otherwise the case falls through to default and returns false.
        switch (getState()) {
            case 0:
            case 10007:
            case 10004:
                if (handled && event.isUp() && !event.hasMoved()) {
                    dispatchBundle(null);
                    return true;
                }
            default:
                break;
        }
        return false;
    }

    @Override
    public final void onGlPrepare(GL10 gl){
        DataInputStream inputStream = null;
        try{
        Context context = AppConfig.context;
        // Reads one UTF JSON string as a CameraTransitionBean; only the positive file name and
        // offsets are set. Animation and starting state are applied only for a .bin path; other
        // paths leave the state as it was.
        inputStream = SceneLoader.loadScript(context, getFileName());
        String config = inputStream.readUTF();
        if(config != null){
            Gson gson = new Gson();
            CameraTransitionBean bean = gson.fromJson(config, CameraTransitionBean.class);
            if(bean!=null){
                applyBean(bean);
                this.setPositiveFileName(bean.getFileName());
                fileName2 = bean.getFileName();
                this.setSpritePositiveDx(bean.getSpritePositiveDx());
                this.setSpritePositiveDy(bean.getSpritePositiveDy());
                applyElementBean(bean);
                setLeft(getOriginX());
                setTop(getOriginY());
                setShape(getSkinStateIndex());
                if (fileName2!=null && fileName2.contains(".bin")) {
                    this.setAnimated(true);
                    this.loadAnimationFile(fileName2, getDefActionId());
                    if(CameraFlash.torchOn){
                        setState(10007);
                    }else{
                        setState(0);
                    }
                }
            }
            // Set whenever a config string was read, even with a null bean, before onRelease runs.
            setLoadState((byte)2);
            if (bean != null)
                this.fileName2 = bean.getFileName();
            this.onRelease();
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
    public final void reset(){
        super.reset();
        skinPaths = null;
        if(receiver!=null){
            AppConfig.context.unregisterReceiver(receiver);
        }
        receiver = null;
    }

    private BroadcastReceiver receiver = null;
    boolean supported;

    /**
     * Same check as CameraScene.isCameraSupported: reads isFlagSix from a short-lived
     * FunctionStore.
     */
    static boolean isTransitionSupported(){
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

