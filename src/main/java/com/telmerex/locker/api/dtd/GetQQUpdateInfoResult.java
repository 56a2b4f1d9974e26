/*
 * Carries update details on top of BaseResult: a title, a package name, a version code and name, a
 * file size, update text, a download URL and a need-update code, plus a separate popup title and
 * text for new users. Every field is a String or a boxed Long, so any of them may be null when not
 * set.
 */
package com.telmerex.locker.api.dtd;

public class GetQQUpdateInfoResult extends BaseResult {

    private static final long serialVersionUID = 203665126966348164L;

    private String title;

    private String packageName;

    /**
     * versionCode and needUpdateCode are kept as separate Longs, and unboxing either in a
     * comparison with a long throws NullPointerException when it is null.
     */
    private Long versionCode;

    /**
     * A display string held independently of versionCode; nothing here keeps the two in step.
     */
    private String versionName;

    /**
     * A boxed Long that the class stores as given, with no unit or range check.
     */
    private Long fileSize;

    private String updateInfo;

    /**
     * Stored as a plain String; nothing here checks that it is a well-formed URL.
     */
    private String downUrl;

    private Long needUpdateCode;
    
    /** 用户首次更新时的弹窗标题 **/
    private String newUserTitle;
    
    /** 用户首次更新时的弹窗内容 **/
    private String newUserInfo;

    public String getDownUrl() {
        return downUrl;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public Long getNeedUpdateCode() {
        return needUpdateCode;
    }
    
    public String getNewUserInfo() {
        return newUserInfo;
    }

    public String getNewUserTitle() {
        return newUserTitle;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public Long getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public void setNeedUpdateCode(Long needUpdateCode) {
        this.needUpdateCode = needUpdateCode;
    }
    
    public void setNewUserInfo(String newUserInfo) {
        this.newUserInfo = newUserInfo;
    }

    public void setNewUserTitle(String newUserTitle) {
        this.newUserTitle = newUserTitle;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public void setVersionCode(Long versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

}
