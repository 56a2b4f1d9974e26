package com.telmerex.locker.api.dtd.app;

import com.telmerex.locker.api.dtd.BaseResult;

import java.util.List;

public class AppResult extends BaseResult {
    private static final long serialVersionUID = -1733580862418394027L;

    /**
     * Null when absent. The getter returns this same list.
     */
    private List<AppData> appList;

    public List<AppData> getAppList() {
        return appList;
    }

    public void setAppList(List<AppData> appList) {
        this.appList = appList;
    }
}
