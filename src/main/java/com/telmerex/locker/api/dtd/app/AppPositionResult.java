/*
 * Extends BaseResult with one page of AppPositionData entries and a total page count, matching the
 * shape of AppInterestResult.
 */
package com.telmerex.locker.api.dtd.app;

import com.telmerex.locker.api.dtd.BaseResult;

import java.util.List;

public class AppPositionResult extends BaseResult {
    private static final long serialVersionUID = 4282764507070584173L;
    /**总页数*/
    private Integer totalPages;
    /**
     * Null until setAppPositionList runs; totalPages above is a boxed Integer that may also be
     * null, so unboxing it unchecked throws NullPointerException.
     */
    private List<AppPositionData> appPositionList;
    
    public List<AppPositionData> getAppPositionList() {
        return appPositionList;
    }
    public Integer getTotalPages() {
        return totalPages;
    }
    public void setAppPositionList(List<AppPositionData> appPositionList) {
        this.appPositionList = appPositionList;
    }
    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }
    
}
