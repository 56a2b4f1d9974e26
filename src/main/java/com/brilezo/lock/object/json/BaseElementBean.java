/*
 * Holds the serializable state common to the element beans in this package: a layer, a type name,
 * a float position, a set of flags, an anchor, ids, two sound maps and a byte touch type.
 * BatteryV3Bean and the bubble beans extend it, so any field change here reaches all of them. Each
 * accessor reads or writes one field with no checks and no required call order, and unset fields
 * keep the Java defaults 0, 0f, false or null.
 */
package com.brilezo.lock.object.json;

import java.io.Serializable;
import java.util.Map;

public class BaseElementBean implements Serializable {

    /**
     * Java serialization compares this value with the one in the stream, so changing it makes
     * previously serialized instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = -5234046841261345991L;

    private int layer;

    private String typeName;

    /**
     * Both coordinates are floats, unlike the int positions and sizes kept by BatteryV3Bean and
     * the bubble beans.
     */
    private float x, y;

    private boolean isAppComponent;

    private boolean isSpriteComponent;

    private boolean isTopDown;

    private boolean canTouch;

    private int anchor;

    private int objId;

    /**
     * 用于指定元素的标识类型
     */
    private int objType;


    /**
     * a flag indicate that will not show in edit
     */
    private boolean isNotEditShow;

    /**
     * a flag indicate that this element can move in edit
     */
    private boolean canMove;

    /**
     * Both sound maps stay null until set, and the getters return the stored map itself, so a
     * caller's edits change this bean and anything later serialized from it.
     */
    private Map<Integer, String> map_Sound;

    /**
     * Keyed like map_Sound, but each value is a two-dimensional String array, also held by
     * reference.
     */
    private Map<Integer, String[][]> newMapSound;

    /**
     * Being a byte, the value is limited to -128..127, so an int must be cast before it is passed
     * to the setter.
     */
    private byte mTouchType;

    private boolean isEdit;

    public int getAnchor() {
        return anchor;
    }

    public int getLayer() {
        return layer;
    }

    public Map<Integer, String> getMap_Sound() {
        return map_Sound;
    }

    /**
     * Reads the typeName field, which setName also writes; there is no separate name field.
     */
    public String getName() {
        return typeName;
    }

    public Map<Integer, String[][]> getNewMapSound() {
        return newMapSound;
    }

    public int getObjId() {
        return objId;
    }

    public int getObjType() {
        return objType;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isAppComponent() {
        return isAppComponent;
    }

    public boolean isCanMove() {
        return canMove;
    }

    public boolean isCanTouch() {
        return canTouch;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public boolean isNotEditShow() {
        return isNotEditShow;
    }

    public boolean isSpriteComponent() {
        return isSpriteComponent;
    }

    public boolean isTopDown() {
        return isTopDown;
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public void setAppComponent(boolean isAppComponent) {
        this.isAppComponent = isAppComponent;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setMap_Sound(Map<Integer, String> map_Sound) {
        this.map_Sound = map_Sound;
    }

    public void setName(String typeName) {
        this.typeName = typeName;
    }

    public void setNewMapSound(Map<Integer, String[][]> newMapSound) {
        this.newMapSound = newMapSound;
    }

    public void setNotEditShow(boolean isNotEditShow) {
        this.isNotEditShow = isNotEditShow;
    }

    public void setObjId(int objId) {
        this.objId = objId;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }

    public void setSpriteComponent(boolean isSpriteComponent) {
        this.isSpriteComponent = isSpriteComponent;
    }

    public void setTopDown(boolean isTopDown) {
        this.isTopDown = isTopDown;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * These accessors keep the m prefix, unlike the others here, so JavaBeans-style introspection
     * derives the property name mTouchType from them.
     */
    public byte getmTouchType() {
        return mTouchType;
    }

    public void setmTouchType(byte mTouchType) {
        this.mTouchType = mTouchType;
    }
}
