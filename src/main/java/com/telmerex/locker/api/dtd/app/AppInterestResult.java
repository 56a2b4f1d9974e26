/*
 * Extends BaseResult with one page of AppInterestData entries and a total page count.
 */
package com.telmerex.locker.api.dtd.app;

import com.telmerex.locker.api.dtd.BaseResult;

import java.util.List;

public class AppInterestResult extends BaseResult {
    private static final long serialVersionUID = 4282764507070584173L;
    /**总页数*/
    private Integer totalPages;
    /**
     * Null until setAppInterestList runs; totalPages above is a boxed Integer that may also be
     * null, and unboxing it unchecked throws NullPointerException.
     */
    private List<AppInterestData> appInterestList;
    
    public List<AppInterestData> getAppInterestList() {
        return appInterestList;
    }
    public Integer getTotalPages() {
        return totalPages;
    }
    public void setAppInterestList(List<AppInterestData> appInterestList) {
        this.appInterestList = appInterestList;
    }
    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }
}
