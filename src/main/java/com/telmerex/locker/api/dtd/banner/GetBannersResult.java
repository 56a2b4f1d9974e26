/*
 * Extends BaseResult with an int position and a list of BannerData. Each BannerData also has its
 * own position field, and nothing here checks that the two agree.
 */
package com.telmerex.locker.api.dtd.banner;

import com.telmerex.locker.api.dtd.BaseResult;

import java.util.List;

public class GetBannersResult extends BaseResult {
    private static final long serialVersionUID = -8934471835849987205L;
    private int position;
    private List<BannerData> bannerList;
    
    public List<BannerData> getBannerList() {
        return bannerList;
    }
    public int getPosition() {
        return position;
    }
    public void setBannerList(List<BannerData> bannerList) {
        this.bannerList = bannerList;
    }
    public void setPosition(int position) {
        this.position = position;
    }
}
