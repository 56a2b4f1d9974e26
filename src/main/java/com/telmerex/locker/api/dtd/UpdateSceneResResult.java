/*
 * Extends BaseResult with a resource version, an acceptKernel value and a list of SceneResData
 * entries, each giving a file URL, size and version.
 */
package com.telmerex.locker.api.dtd;

import java.util.List;

public class UpdateSceneResResult extends BaseResult {
    private long acceptKernel;
    /**
     * Null until setResList runs; the list is kept by reference, so changes made through the
     * getter change this object.
     */
    private List<SceneResData> resList;
    private long resVersion;
    
    public long getAcceptKernel() {
        return acceptKernel;
    }
    public List<SceneResData> getResList() {
        return resList;
    }
    public long getResVersion() {
        return resVersion;
    }
    public void setAcceptKernel(long acceptKernel) {
        this.acceptKernel = acceptKernel;
    }
    public void setResList(List<SceneResData> resList) {
        this.resList = resList;
    }
    public void setResVersion(long resVersion) {
        this.resVersion = resVersion;
    }
}
