/*
 * Holds one downloadable resource entry for a scene, the element type of the resource list in
 * UpdateSceneResResult; it is a plain bean whose getters return fields as stored and whose setters
 * assign without checks.
 */
package com.telmerex.locker.api.dtd;

public class SceneResData {
    
    /**
     * Size and version are longs, so values above the int range fit without overflow; every
     * numeric field reads 0 when never set.
     */
    private long fileSize;
    private String fileUrl;
    private long fileVersion;
    private int resType;
    private long sceneCode;
    
    public long getFileSize() {
        return fileSize;
    }
    public String getFileUrl() {
        return fileUrl;
    }
    public long getFileVersion() {
        return fileVersion;
    }
    public int getResType() {
        return resType;
    }
    public long getSceneCode() {
        return sceneCode;
    }
    
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
    public void setFileVersion(long fileVersion) {
        this.fileVersion = fileVersion;
    }
    public void setResType(int resType) {
        this.resType = resType;
    }
    public void setSceneCode(long sceneCode) {
        this.sceneCode = sceneCode;
    }
}
