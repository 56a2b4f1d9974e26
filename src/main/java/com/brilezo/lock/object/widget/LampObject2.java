/*
 * Drives a tappable lamp widget whose animation state follows CameraFlash.torchOn. The constructor
 * registers LampChangeReceiver2, so function-change and lamp-change broadcasts update
 * functionEnabled or call refreshLamp. onGlPrepare reads a JSON script into a LampTransitionBean,
 * lays the widget out, loads a .bin animation and picks the start state from the torch;
 * setDrawOrder repeats that load for another file name. A tap reaches dispatchBundle, which moves
 * the state on and calls handleTap to toggle the torch. reset unregisters the receiver and cancels
 * the lamp through CameraFlash.
 */
package com.brilezo.lock.object.widget;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.gl.render.SpriteRenderer;
import com.gl.view.TouchEvent;
import com.google.gson.Gson;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.object.json.LampTransitionBean;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.storage.FunctionStore;
import com.brilezo.lock.util.CameraFlash;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class LampObject2 extends ActionTipsItem {
    /**
     * Animation file currently loaded: set from the bean in onGlPrepare, replaced in setDrawOrder
     * when the new index is in range.
     */
    private String fileName3;
    /**
     * Time of the last accepted tap; handleTap drops any tap within 500 ms of it.
     */
    private long lastClickTime;
    /**
     * True after this widget asked the torch to turn on; onGlDraw uses it to turn the torch off
     * again if the widget is hidden while the torch is on.
     */
    private boolean pendingStart = false;
    /**
     * Set in the constructor, then unregistered and cleared in reset.
     */
    private BroadcastReceiver functionReceiver = null;
    
    public LampObject2(int id) {
        super(id);
        if (functionReceiver == null) {
        	functionReceiver = new LampChangeReceiver2(this);
        }
        // Read before registering, so the widget starts with the stored value even if no change
        // broadcast ever arrives.
        this.functionEnabled = isFunctionEnabled();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brilezo.lock.function.change");
        intentFilter.addAction("com.brilezo.lock.lamp.change");
        AppUtils.registerOwnReceiver(AppConfig.context, functionReceiver, intentFilter);
    }
    
    /**
     * 手电功能是否开启。
     */
    boolean functionEnabled;   
    
    /**
     * Clears the pending start and asks CameraFlash to dispatch lamp-off; used both for a tap
     * while the torch is on and for a hidden widget with a pending start.
     */
    private void resetLampState() {
        this.pendingStart = false;
        CameraFlash.dispatchLampOff();
    }

    private void handleTap() {
        try {
            // Debounce: with taps at 1000 and 1300 ms only the first toggles, since 300 is not
            // over 500; a tap at 1600 ms would be accepted.
            if (System.currentTimeMillis() - this.lastClickTime > 500L) {
                this.lastClickTime = System.currentTimeMillis();
                
                // With no action handler the tap toggles the torch itself; with one, the tap is
                // only reported to the callback as message 9015.
                if (getActionHandler() == null) {
                    if (CameraFlash.torchOn) {
                        resetLampState();
                    } else {
                        this.pendingStart = true;
                        CameraFlash.turnOnFlash();
                    }
                } else if (getCallback() != null) {
                	getCallback().onMessage(9015, this);
                }
                // The click is notified only if the torch reads as on after the toggle request
                // above.
                if(CameraFlash.torchOn){
                	super.notifyClick();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a FunctionStore, reads isFlagThree and releases the store before returning; static so
     * the receiver can call it too.
     */
    static boolean isFunctionEnabled() {
        FunctionStore fs = new FunctionStore(AppConfig.context);
        boolean flagThree = fs.isFlagThree();
        fs.release();
        return flagThree;
    }
    
    /**
     * Tap step of the state machine: 0 goes to 10003 with no toggle, 10004 notifies a click,
     * toggles and goes to 10006, and 10007 toggles and goes to 10008; other states are left as
     * they are. The bundle listener, if set, then gets this widget and the bundle, which
     * onTouchEvent passes as null.
     */
    @Override
    public final void dispatchBundle(Bundle bundle) {
        switch (getState()) {
           
        case 0:
        	setState(10003);        
        break;
        case 10004:
        	super.notifyClick();
        	handleTap();        
        setState(10006);        
        	
        	break;
        case 10007:
        	handleTap();        
        	setState(10008);  
            
            break;
            
        }
        if (getBundleListener() != null) {
            getBundleListener().onRestoreState(this, bundle);
            return;
        }
        
        
    }

    /**
     * 准备加载主题。
     * 
     * @param gl GL10环境。
     */
    @Override
	public final void onGlPrepare(GL10 gl) {
        DataInputStream dis = null;
        try {
            // The first UTF string of the script is the widget's JSON.
            dis = SceneLoader.loadScript(AppConfig.context, getFileName());

            String json = dis.readUTF();
            if (json != null) {
                Gson gson = new Gson();
                LampTransitionBean bean = gson.fromJson(json, LampTransitionBean.class);
                applyElementBean(bean);
                if (bean != null) {
                    // The bean's file name replaces the script name and is also kept as the
                    // animation file.
                    setFileName(bean.getFileName());
                    fileName3 = bean.getFileName();
                    setSpritePositiveDx(bean.getSpritePositiveDx());
                    setSpritePositiveDy(bean.getSpritePositiveDy());
                    applyBean(bean);
                    
                    setLeft(getOriginX());
                    setTop(getOriginY());
                    setShape(getSkinStateIndex());
                    // Only a name containing .bin is loaded as an animation. Its start state
                    // follows the torch: 10007 when the torch is already on, 0 otherwise.
                    if (fileName3 != null && fileName3.contains(".bin")) {
                    	setAnimated(true);
                    	loadAnimationFile(fileName3, getDefActionId());
                    	if(CameraFlash.torchOn){
                    		setState(10007);
                    	}else {
                    		setState(0);
    					}
                    }
                }
                onRelease();
            }
        } catch (SceneFallbackException e) {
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
            if (getFileListener() != null) {
                getFileListener().onError(LoadError.unkownerror, this);
            }
        } finally {
            // The stream is closed on every path, including the failing ones.
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onGlDraw(GL10 gl, SpriteRenderer renderer) {
    	
        // If the widget is hidden while a start it asked for left the torch on, it moves to 10008
        // and turns the lamp off before drawing.
        if (isHidden() && this.pendingStart && CameraFlash.torchOn) {
            setState(10008);
        	resetLampState();
        }
        super.onGlDraw(gl, renderer);
    }

    /**
     * Hidden widgets, and visible ones with the function disabled, return the parent's result
     * unchanged. With the function enabled, a touch is consumed and dispatched only in state 0,
     * 10004 or 10007, and only if it is an up without movement that the parent handled; every
     * other touch returns false.
     */
    @Override
	public final boolean onTouchEvent(TouchEvent event) {
    	
    	boolean result = super.onTouchEvent(event);
    if(!isHidden()){
        if (this.functionEnabled) {
            switch (getState()) {
            case 0:
            case 10004:
            case 10007:
	            if (result && event.isUp() && (!event.isMoved())) {
                dispatchBundle(null);
                return true;
	            }
            break;
            }
            result = false;
         }
        } 
        return result;
    }

    /**
     * Does nothing if the order is unchanged. Otherwise an index within getFileNames() picks the
     * new animation file; for example, order 1 with three names takes the second. An index out of
     * range keeps the current file. Either way the file is reloaded and the state reset from the
     * torch, as in onGlPrepare.
     */
    @Override
    public final void setDrawOrder(int i) {
        if (getDrawOrder() != i) {
            super.setDrawOrder(i);
            if ((getFileNames() != null) && (getFileNames().length != 0) 
                    && (i >= 0) && (i < getFileNames().length)) {
                this.fileName3 = getFileNames()[i];
            }
            setShape(getSkinStateIndex());
            loadAnimationFile(this.fileName3, getDefActionId());
            if(CameraFlash.torchOn){
        		setState(10007);
        	}else {
				setState(0);
			}
        }
    }

    /**
     * Syncs the state with the torch as soon as the widget is attached.
     */
    @Override
    public final void onAttached() {
        super.onAttached();
        refreshLamp();
    }

    /**
     * Clearing the field after unregistering means a second reset does not unregister again.
     */
    @Override
    public final void reset() {
        super.reset();
        if (this.functionReceiver != null) {
            AppConfig.context.unregisterReceiver(this.functionReceiver);
        }
        this.functionReceiver = null;
        CameraFlash.onLampCancel();
    }

    /**
     * 手电灯状态改变，主要改变手电的情形状态。
     */
	public final void refreshLamp() {
		// Torch off: 10004 goes to 10005, 10007 to 10008, 10008 stays, and every other state
		// returns to 0.
		if(!CameraFlash.torchOn){
			switch (getState()) {
			case 10004:
				setState(10005);	
				
				 break;
			case 10007:
				 setState(10008);
				 
				 break;	
			case 10008:
				break;
			default:
				setState(0);
				break;
		 
			 }
    	 }else{
    		 // Torch on: 0 goes to 10009, 10004 to 10006, and every other state goes to 10007.
    		 switch (getState()) {
			case 0:
				 setState(10009);	
				 break;
			case 10004:
				setState(10006);
				break;
			default:
				setState(10007);
				break;
		}

    	}
    }
}
