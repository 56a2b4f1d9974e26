package com.telmerex.locker.api.dtd.app;

import java.util.List;

/**
 * One app entry from AppResult. Every getter returns the field as stored, with no defaults
 * applied.
 */
public class AppData {
    /**
     * Boxed, so it is null when the response has no id.
     */
    private Long id;
    private String appName;
    /**
     * Size is kept as the response's text; no unit conversion happens here.
     */
    private String appSize;
    private String appUrl;
    private String packageName;
    private String versionName;
    /**
     * A primitive int, so it is 0 when absent.
     */
    private int versionCode;
    private String introduction;
    private String icon;
    private String remark;
    private String title;
    private String detail;
    /**
     * Null when absent. The getter returns this same list.
     */
    private List<String> images;

    public String getAppName() {
        return appName;
    }

    public String getAppSize() {
        return appSize;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getDetail() {
        return detail;
    }

    public String getIcon() {
        return icon;
    }

    public Long getId() {
        return id;
    }

    public List<String> getImages() {
        return images;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getRemark() {
        return remark;
    }

    public String getTitle() {
        return title;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
