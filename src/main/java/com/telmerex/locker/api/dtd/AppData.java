/*
 * Describes one app entry: its identity, name, images, description, URL and version, flags for
 * enabled and top placement, a position, two timestamps and an id. AppResult holds a list of
 * these, and GetAppInfoResult holds a single one.
 */
package com.telmerex.locker.api.dtd;

import java.util.Date;

public class AppData {
    private String appId;
    private String appName;
    private String appImage;
    private String appDesc;
    private String appUrl;
    private String appVersion;
    /**
     * Boxed Booleans allow a third, null state, so code that tests them with if (getEnabled())
     * throws NullPointerException when the value is unset.
     */
    private Boolean enabled;
    /**
     * Because the field itself is named isTop, its accessors are getIsTop and setIsTop, and bean
     * tools see a property named isTop.
     */
    private Boolean isTop;
    private String detailImage;
    private String previewImage;
    /**
     * A primitive int, so it reads 0 when never set, unlike the boxed fields around it.
     */
    private int position;
    /**
     * Date is mutable, and the setter and getter pass the same reference through, so changing a
     * Date after setting or reading it also changes this object.
     */
    private Date createTime;
    private Date updateTime;
    /**
     * A boxed Long, so it is null until set.
     */
    private Long id;
    public String getAppDesc() {
        return appDesc;
    }
    public String getAppId() {
        return appId;
    }
    public String getAppImage() {
        return appImage;
    }
    public String getAppName() {
        return appName;
    }
    public String getAppUrl() {
        return appUrl;
    }
    public String getAppVersion() {
        return appVersion;
    }
    public Date getCreateTime() {
        return createTime;
    }
    public String getDetailImage() {
        return detailImage;
    }
    public Boolean getEnabled() {
        return enabled;
    }
    public Long getId() {
        return id;
    }
    public Boolean getIsTop() {
        return isTop;
    }
    public int getPosition() {
        return position;
    }
    public String getPreviewImage() {
        return previewImage;
    }
    public Date getUpdateTime() {
        return updateTime;
    }
    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public void setAppImage(String appImage) {
        this.appImage = appImage;
    }
    public void setAppName(String appName) {
        this.appName = appName;
    }
    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
    public void setDetailImage(String detailImage) {
        this.detailImage = detailImage;
    }
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setIsTop(Boolean isTop) {
        this.isTop = isTop;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
    
}
