/*
 * Wraps a list of AdvertisingData on top of BaseResult. The list is null until set, and the setter
 * keeps the caller's list rather than a copy.
 */
package com.telmerex.locker.api.dtd;

import java.util.List;

public class AdvertisingResult extends BaseResult {

    private static final long serialVersionUID = 8444855557620057922L;
    
    private List<AdvertisingData> advertisingDataList;

    public List<AdvertisingData> getAdvertisingDataList() {
        return advertisingDataList;
    }

    public void setAdvertisingDataList(List<AdvertisingData> advertisingDataList) {
        this.advertisingDataList = advertisingDataList;
    }
}
