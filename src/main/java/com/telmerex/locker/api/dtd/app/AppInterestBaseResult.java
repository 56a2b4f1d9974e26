/*
 * Extends BaseResult with two lists, AppPositionAdData ads and AppInterestBaseData infos, plus a
 * version string.
 */
package com.telmerex.locker.api.dtd.app;

import com.telmerex.locker.api.dtd.BaseResult;

import java.util.List;

public class AppInterestBaseResult extends BaseResult {
    private static final long serialVersionUID = -3936475812811742686L;
    /**
     * Both lists are held by reference and stay null until their setters run, so an absent list
     * reads as null, not as empty.
     */
    private List<AppPositionAdData> ads;
    /**
     * Kept as a String, so comparing two values with equals tests exact text rather than numeric
     * order.
     */
    private String currVersion;
    private List<AppInterestBaseData> infos;
    
    public List<AppPositionAdData> getAds() {
        return ads;
    }
    public String getCurrVersion() {
        return currVersion;
    }
    public List<AppInterestBaseData> getInfos() {
        return infos;
    }
    
    public void setAds(List<AppPositionAdData> ads) {
        this.ads = ads;
    }
    public void setCurrVersion(String currVersion) {
        this.currVersion = currVersion;
    }
    public void setInfos(List<AppInterestBaseData> infos) {
        this.infos = infos;
    }
}
