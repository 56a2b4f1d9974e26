/*
 * Extends BaseResult with the details of an available update: a download URL and file size, a
 * display name and a numeric version, instruction text, and two flags. It is a plain bean, so any
 * comparison of versions or choice of whether to prompt is done by its callers.
 */
package com.telmerex.locker.api.dtd;

public class UpdateVersionResult extends BaseResult {
    private String downUrl;
    private long fileSize;
    /**
     * Both boolean flags default to false, so a result where they were never set reads as no
     * update needed and no forced update.
     */
    private boolean forceUpdate;
    private String instruction;
    private boolean needUpdate;
    private String versionName;
    /**
     * The numeric version and versionName are set separately, and nothing in this class keeps the
     * two consistent.
     */
    private long versionNumber;

    public String getDownUrl() {
        return downUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getVersionName() {
        return versionName;
    }

    public long getVersionNumber() {
        return versionNumber;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionNumber(long versionNumber) {
        this.versionNumber = versionNumber;
    }
}
