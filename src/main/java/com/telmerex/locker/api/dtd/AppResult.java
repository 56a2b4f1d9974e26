/*
 * Returns a list of AppData on top of BaseResult, with totalPages giving a page count.
 */
package com.telmerex.locker.api.dtd;

import java.util.List;

public class AppResult extends BaseResult {
    private static final long serialVersionUID = -8510669914505143325L;
    
    private List<AppData> appList;
    
    /**
     * A boxed Integer, so it is null until set, unlike the primitive long totalPage in
     * GetSceneListResult, which reads 0.
     */
    private Integer totalPages;

    public List<AppData> getAppList() {
        return appList;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setAppList(List<AppData> appList) {
        this.appList = appList;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }
    
}
