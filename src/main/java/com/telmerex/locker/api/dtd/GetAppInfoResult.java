/*
 * Carries a single AppData on top of BaseResult; app is null until set.
 */
package com.telmerex.locker.api.dtd;

public class GetAppInfoResult extends BaseResult {

    private AppData app;

    public AppData getApp() {
        return app;
    }

    public void setApp(AppData app) {
        this.app = app;
    }

}
