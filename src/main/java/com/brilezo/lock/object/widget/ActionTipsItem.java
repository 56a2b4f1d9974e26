/*
 * Drives a decoration element through a small state machine of tip and action states, and draws
 * and hit-tests a tip image above its anchor. applyBean copies the action frame ids, the scaled
 * tip positions and the time-out from a functional bean. setState jumps the animation to each
 * state's frame id and restarts the timer. onInit, called repeatedly, moves timed states on after
 * timeOut milliseconds and moves animated states on once their animation reaches its last
 * sub-frame. drawTexture and hitTest act only in state 10001 and use the same rectangle, so they
 * must change together.
 */
package com.brilezo.lock.object.widget;

import android.graphics.RectF;
import android.text.TextUtils;

import com.gl.render.SpriteRenderer;
import com.gl.texture.TextureSprite;
import com.brilezo.lock.object.element.DecorationElement;
import com.brilezo.lock.object.json.BaseFunctionalBean;
import com.brilezo.lock.render.SceneLoader;

import javax.microedition.khronos.opengles.GL10;

public class ActionTipsItem extends DecorationElement {
    /**
     * Only the value 1 makes state 0 jump the animation to defAction; isDaytime returns it as
     * copied by applyBean.
     */
    private int functionMode;
    private int defAction;
    private int waitAction;
    private int openAction;
    private int toWaitAction;
    private int toOpenAction;
    private int waitToDefAction;
    private int openToDefAction;
    /**
     * Returned by handleEndAction; set either from the bean in applyBean or directly through
     * setTipsFileName.
     */
    private String tipsFileName;
    private float tipsX;
    private float tipsY;
    private float tipsLeftX;
    private float tipsLeftY;
    private float tipsRightX;
    private float tipsRightY;
    private int timeOut;
    /**
     * Wall-clock start of the current timed state in milliseconds. A value of 0 means not started,
     * so the countdown begins at the first onInit call in a timed state, not at setState.
     */
    private long startTime = 0;
    
    /**
     * Shift added to the element's left edge when placing the tip image; drawTexture and hitTest
     * both apply it, as they do offsetY.
     */
    private float offsetX;
    private float offsetY;
    TextureSprite texture;
    private String[] fileNames;
    
    public ActionTipsItem(int id) {
        super(id);
    }

    protected final TextureSprite loadTexture(String fileName) {
        // Requires a dot after the first character: "tip.png" loads, while ".png" (dot at index
        // 0), a name without a dot, null or "" return null.
        if (!TextUtils.isEmpty(fileName) && fileName.indexOf(".") > 0) {
            return loadImage(fileName);
        }
        return null;
    }
    
    @Override
    public void onInit() {
        super.onInit();
        // 10001 shows the tip image until the time-out; the other states advance when their animation ends
        switch (getState()) {
        case 10001:
            if (0 == startTime) {
                startTime = System.currentTimeMillis();
            }
            // Example: with the default timeOut of 3000, the tip stays until 3000 ms after the
            // first onInit in this state, and the item then drops to state 0.
            if (System.currentTimeMillis() - startTime >= timeOut) {
                setState(0);
                startTime = 0;
            }
            break;
        case 10003:
            // Without an animation this state is not advanced here.
            if (null != animation && animation.isLastSubFrame()) {
                setState(10004);
            }
            break;
        case 10004:
            if (0 == startTime) {
                startTime = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() - startTime >= timeOut) {
                setState(10005);
                startTime = 0;
            }
            break;
        case 10005:
            if (null != animation && animation.isLastSubFrame()) {
                setState(0);
            }
            break;
        case 10006:
            // 10006 and 10009 both end in 10007, which has no case in this switch, so the open
            // action stays until something else sets the state.
            if (null != animation && animation.isLastSubFrame()) {
                setState(10007);
            }
            break;
        case 10008:
            if (null != animation && animation.isLastSubFrame()) {
                setState(0);
            }
            break;
        case 10009:
            if (null != animation && animation.isLastSubFrame()) {
                setState(10007);
            }
            break;
        default:
            break;
        }
    }

    public final void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    @Override
    public final void setState(int state) {
        super.setState(state);
        // Clearing the timer here means every state change, even to the same state, restarts a
        // timed state's countdown.
        startTime = 0;
        if (null != animation) {
            // each state plays the matching action of the functional bean
            switch (state) {
            case 0:
                // In state 0 the animation moves only when functionMode is 1; other modes leave it
                // on whatever frame the previous state showed.
                if (functionMode == 1) {
                    animation.gotoFrameById(defAction);
                }
                break;
            case 10003:
                animation.gotoFrameById(toWaitAction);
                break;
            case 10004:
                animation.gotoFrameById(waitAction);
                break;
            case 10005:
                animation.gotoFrameById(waitToDefAction);
                break;
            case 10006:
                animation.gotoFrameById(toOpenAction);
                break;
            case 10007:
                animation.gotoFrameById(openAction);
                break;
            case 10008:
                animation.gotoFrameById(openToDefAction);
                break;
            case 10009:
                // 10009 plays toWaitAction like 10003, but onInit sends it on to 10007 instead of
                // 10004.
                animation.gotoFrameById(toWaitAction);
                break;
            default:
                break;
            }
        }
    }

    public final void setTexture(TextureSprite texture) {
        this.texture = replaceImage(this.texture, texture);
    }

    public final void applyBean(BaseFunctionalBean functional) {
        functionMode = functional.getFunctionMode();
        defAction = functional.getDefAction();
        toWaitAction=functional.getToWaitAction();
        waitAction=functional.getWaitAction();
        toOpenAction=functional.getToOpenAction();
        openAction=functional.getOpenAction();
        waitToDefAction=functional.getWaitToDefAction();
        openToDefAction=functional.getOpenToDefAction();
        
        tipsFileName = functional.getTipsFileName();
        // Positions are multiplied by the scale factor in force at the time of the call, so the
        // scale must already be set; for example, a tipsX of 100 at scale 1.5 is stored as 150.
        tipsX = functional.getTipsX() * getScaleFactor();
        tipsY = functional.getTipsY() * getScaleFactor();
        tipsLeftX = functional.getTipsLeftX() * getScaleFactor();
        tipsLeftY = functional.getTipsLeftY() * getScaleFactor();
        tipsRightX = functional.getTipsRightX() * getScaleFactor();
        tipsRightY = functional.getTipsRightY() * getScaleFactor();
        
        timeOut = functional.getTimeOut();
        // A time-out of 0 falls back to 3000 ms. A negative value is kept, and the timed states
        // then end on their first onInit.
        if (0 == timeOut) {
            timeOut = 3000;
        }
    }
    public final String[] getFileNames() {
        return fileNames;
    }
    
    public final void setFileNames(String[] fileNames) {
        this.fileNames = fileNames;
    }
    
    public final String handleEndAction() {
        return tipsFileName;
    }
    
    public final void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }
   
    public final void setTipsFileName(String Name) {
        this.tipsFileName =Name;
    }
    
    /**
     * Returns the scaled tipsX; updateWeatherAction, updateScheduledActions and
     * updateTimeRangeAction likewise return tipsY, tipsRightX and tipsRightY, all already
     * multiplied by the scale factor in applyBean.
     */
    public final float updateVersionSixActions() {
        return tipsX;
    }
    
    public final float updateWeatherAction() {
        return tipsY;
    }
    
    public final float getTipsLeftX() {
        return tipsLeftX;
    }
    
    public final float getTipsLeftY() {
        return tipsLeftY;
    }
    public final float updateScheduledActions() {
        return tipsRightX;
    }
    public final float updateTimeRangeAction() {
        return tipsRightY;
    }
    
    @Override
    public void onGlSurfaceChanged(GL10 gl) {
        super.onGlSurfaceChanged(gl);
        // The texture is uploaded again after each surface change; with no texture, nothing is
        // uploaded.
        if (null != texture) {
            SceneLoader.uploadTexture(gl, texture);
        }
    }
    
    public final void drawTexture(GL10 gl, SpriteRenderer renderer) {
        switch (getState()) {
        case 10001:
            if (null != texture) {
                // The image is centred horizontally on left + offsetX, and its bottom edge sits at
                // top + offsetY.
                renderer.drawImage2(gl, texture, getLeft() + offsetX - texture.getWidth() / 2 * getScaleFactor(),
                        getTop() +offsetY -texture.getHeight() *getScaleFactor(), getScaleFactor(), getScaleFactor());
            }
        default:
            break;
        }
    }

    public final boolean hitTest(float x, float y) {
        boolean isIn = false;
        switch (getState()) {
        case 10001:
            if (null != texture) {
                // Example: left 200, offsetX 10, width 100, scale 1.5 gives left 135 and right
                // 285; a height of 40 makes the rectangle 60 px tall, ending at top + offsetY.
                float left = getLeft() + offsetX - texture.getWidth() * getScaleFactor() / 2;
                float top = getTop() + offsetY - texture.getHeight() * getScaleFactor();
                RectF rect = new RectF(left, top, left + texture.getWidth() * getScaleFactor(),
                        top + texture.getHeight() * getScaleFactor());
                if (rect.contains(x, y)) {
                    isIn = true;
                }
            }
            break;
        }
        return isIn;
    }
    @Override
    public void reset() {
        super.reset();
        fileNames = null;
        if (null != texture) {
            // The texture is released before the reference is dropped, so a later setTexture
            // starts from null.
            texture.release();
        }
        texture = null;
    }

    public final int isDaytime() {
        return functionMode;
    }

    public final int getDefAction() {
        return defAction;
    }

    // re-applies the oblique skin state by its index (0 positive, 1 left, 2 right), as the touch states do
    protected final void setShape(int shapeCode) {
        switch (shapeCode) {
        case 1:
            onTouchDown();
            break;
        case 2:
            onTouchCancel();
            break;
        default:
            onTouchUp();
            break;
        }
    }

    byte loadState;

    protected final void setLoadState(byte loadState) {
        this.loadState = loadState;
    }
}
