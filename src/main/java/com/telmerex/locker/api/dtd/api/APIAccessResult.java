/*
 * Extends BaseResult with a list of ApiData entries, each pairing an access code with a URL,
 * version and period; the list is null until set.
 */
package com.telmerex.locker.api.dtd.api;

import com.telmerex.locker.api.dtd.BaseResult;

import java.util.List;

public class APIAccessResult extends BaseResult {
    private static final long serialVersionUID = -2118166824920769012L;
    private List<ApiData> apiList;
    
    public List<ApiData> getApiList() {
        return apiList;
    }
    public void setApiList(List<ApiData> apiList) {
        this.apiList = apiList;
    }
}
