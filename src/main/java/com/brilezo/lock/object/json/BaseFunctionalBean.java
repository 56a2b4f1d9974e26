/*
 * Adds to BaseDecorationElementBean a function mode, seven int action values, tip image names,
 * three float tip positions and a timeout, all kept as serializable fields. Each getter returns
 * its field and each setter replaces it, with no range check and no link between fields. Keeping
 * the action values and tip data consistent is left to the caller, and fields never set keep 0, 0f
 * or null.
 */
package com.brilezo.lock.object.json;

import java.io.Serializable;

public class BaseFunctionalBean extends BaseDecorationElementBean implements Serializable
{
    /**
     * Changing this value makes streams written with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 9046746326505342608L;
    
    /**
     * The array is stored and returned by reference, so editing the returned array edits this
     * bean; it is null until set.
     */
    private String[] skinTipsFileName;
    
    /**
     * The m-prefixed fields are exposed through accessors without the prefix, e.g. getFunctionMode
     * reads mFunctionMode, while Java serialization records the prefixed field names.
     */
    private int mFunctionMode;
    
    private int mWaitAction;
    
    private int mOpenAction;
    
    private int mDefAction;
    
    /**
     * mToWaitAction, mToOpenAction, mWaitToDefAction and mOpenToDefAction are stored independently
     * of mWaitAction, mOpenAction and mDefAction; nothing here derives one from another.
     */
    private int mToWaitAction;
    
    private int mToOpenAction;
    
    private int mWaitToDefAction;
    
    private int mOpenToDefAction;
    
    /**
     * A single name kept beside the skinTipsFileName array; this class does not keep the two in
     * step.
     */
    private String tipsFileName;
    
    /**
     * Three points are kept as float pairs, tipsX/tipsY, tipsLeftX/tipsLeftY and
     * tipsRightX/tipsRightY, and each setter changes one coordinate only, so moving a point takes
     * two calls.
     */
    private float tipsX;
    
    private float tipsY;
    
    private float tipsLeftX;
    
    private float tipsLeftY;
    
    private float tipsRightX;
    
    private float tipsRightY;
    
    /**
     * An int with no unit or bound enforced here; an unset bean carries 0.
     */
    private int timeOut;
    
    public int getDefAction()
    {
        return mDefAction;
    }
    
    public int getFunctionMode()
    {
        return mFunctionMode;
    }
    
    public int getOpenAction()
    {
        return mOpenAction;
    }
    
    public int getOpenToDefAction()
    {
        return mOpenToDefAction;
    }
    
    public String[] getSkinTipsFileName()
    {
        return skinTipsFileName;
    }
    
    public int getTimeOut()
    {
        return timeOut;
    }
    
    public String getTipsFileName()
    {
        return tipsFileName;
    }
    
    public float getTipsLeftX()
    {
        return tipsLeftX;
    }
    
    public float getTipsLeftY()
    {
        return tipsLeftY;
    }
    
    public float getTipsRightX()
    {
        return tipsRightX;
    }
    
    public float getTipsRightY()
    {
        return tipsRightY;
    }
    
    public float getTipsX()
    {
        return tipsX;
    }
    
    public float getTipsY()
    {
        return tipsY;
    }
    
    public int getToOpenAction()
    {
        return mToOpenAction;
    }
    
    public int getToWaitAction()
    {
        return mToWaitAction;
    }
    
    public int getWaitAction()
    {
        return mWaitAction;
    }
    
    public int getWaitToDefAction()
    {
        return mWaitToDefAction;
    }
    
    public void setDefAction(int mDefAction)
    {
        this.mDefAction = mDefAction;
    }
    
    public void setFunctionMode(int mFunctionMode)
    {
        this.mFunctionMode = mFunctionMode;
    }
    
    public void setOpenAction(int mOpenAction)
    {
        this.mOpenAction = mOpenAction;
    }
    
    public void setOpenToDefAction(int mOpenToDefAction)
    {
        this.mOpenToDefAction = mOpenToDefAction;
    }
    
    public void setSkinTipsFileName(String[] skinTipsFileName)
    {
        this.skinTipsFileName = skinTipsFileName;
    }
    
    public void setTimeOut(int timeOut)
    {
        this.timeOut = timeOut;
    }
    
    public void setTipsFileName(String tipsFileName)
    {
        this.tipsFileName = tipsFileName;
    }
    
    public void setTipsLeftX(float tipsLeftX)
    {
        this.tipsLeftX = tipsLeftX;
    }
    
    public void setTipsLeftY(float tipsLeftY)
    {
        this.tipsLeftY = tipsLeftY;
    }
    
    public void setTipsRightX(float tipsRightX)
    {
        this.tipsRightX = tipsRightX;
    }
    
    public void setTipsRightY(float tipsRightY)
    {
        this.tipsRightY = tipsRightY;
    }
    
    public void setTipsX(float tipsX)
    {
        this.tipsX = tipsX;
    }
    
    public void setTipsY(float tipsY)
    {
        this.tipsY = tipsY;
    }
    
    public void setToOpenAction(int mToOpenAction)
    {
        this.mToOpenAction = mToOpenAction;
    }
    
    public void setToWaitAction(int mToWaitAction)
    {
        this.mToWaitAction = mToWaitAction;
    }
    
    public void setWaitAction(int mWaitAction)
    {
        this.mWaitAction = mWaitAction;
    }
    
    public void setWaitToDefAction(int mWaitToDefAction)
    {
        this.mWaitToDefAction = mWaitToDefAction;
    }
    
}
