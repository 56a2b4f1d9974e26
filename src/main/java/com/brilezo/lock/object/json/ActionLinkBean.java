/*
 * Serializable holder of an object id, object type, repeat flag and action id array, with plain
 * accessors and no logic.
 */
package com.brilezo.lock.object.json;

import java.io.Serializable;

public class ActionLinkBean implements Serializable {
    private static final long serialVersionUID = -1834041980362580215L;
    private boolean isRepeat;
    private int objId;
    private int objType;
    private String[] actionIds;

    public String[] getActionIds() {
        return this.actionIds;
    }

    public int getObjId() {
        return objId;
    }

    public int getObjType() {
        return objType;
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    /**
     * Drops the array reference; getActionIds returns null until setActionIds is called again.
     */
    public void onDestroy() {
        this.actionIds = null;
    }

    public void setActionIds(String[] actionIds) {
        this.actionIds = actionIds;
    }

    public void setObjId(int objId) {
        this.objId = objId;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }

    public void setRepeat(boolean isRepeat) {
        this.isRepeat = isRepeat;
    }
}
