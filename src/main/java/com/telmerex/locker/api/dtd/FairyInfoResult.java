/*
 * Wraps a list of FairyInfoData on top of BaseResult. The setter stores the given list itself, and
 * the getter returns that list, which is null until set.
 */
package com.telmerex.locker.api.dtd;

import java.util.List;

public class FairyInfoResult extends BaseResult {
	
	private static final long serialVersionUID = -8510669914505143325L;
	
	private List<FairyInfoData> fairyInfoDataList;

    public List<FairyInfoData> getFairyInfoDataList() {
        return fairyInfoDataList;
    }

    public void setFairyInfoDataList(List<FairyInfoData> fairyInfoDataList) {
        this.fairyInfoDataList = fairyInfoDataList;
    }

}
