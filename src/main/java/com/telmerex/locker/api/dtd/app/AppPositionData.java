package com.telmerex.locker.api.dtd.app;

import java.util.List;

/**
 * Holds the same app fields as AppData plus position, but without id, versionCode, remark or
 * detail.
 */
public class AppPositionData {
    /**
     * A primitive int, so it is 0 when absent.
     */
    private int position;
    private String packageName;
    private String appName;
    private String appSize;
    private String appUrl;
    private String icon;
    /**
     * Null when absent. The getter returns this same list.
     */
    private List<String> images;
    private String introduction;
    private String title;
    private String versionName;

    public String getAppName() {
        return appName;
    }

    public String getAppSize() {
        return appSize;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getIcon() {
        return icon;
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

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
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

    public void setIcon(String icon) {
        this.icon = icon;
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

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
