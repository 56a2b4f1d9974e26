/*
 * Fetches the valid greeting types and caches the raw answer. requestSystemGreeting checks the
 * context and network, then submits SystemGreetingCallback to the task pool, which calls LockerApi
 * with this manager as receiver. onSuccess serializes the result with Gson and saves it, with the
 * current time, in SpriteStore.
 */
package com.brilezo.lock.net;

import com.google.gson.Gson;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.storage.SpriteStore;
import com.telmerex.locker.api.dtd.BaseResult;

/**
 * 管理系统问候数据。
 */
public final class SystemGreetingManager implements ResultCallback {
    private static SystemGreetingManager instance = null;

    public static SystemGreetingManager getInstance() {
        if (instance == null)
            instance = new SystemGreetingManager();
        return instance;
    }

    @Override
    public void onSuccess(Object result) {
        try {
            if (result instanceof BaseResult) {
                BaseResult base = (BaseResult) result;
                // The whole response is kept as JSON without parsing and saved through setName,
                // together with the fetch time.
                String baseJson = new Gson().toJson(base);
                SpriteStore store = new SpriteStore(AppConfig.context);
                store.setTime(System.currentTimeMillis());
                store.setName(baseJson);
                store.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Failures and business errors leave the earlier cached JSON and time as they were.
     */
    @Override
    public void onFailure(Exception e) {
    }

    @Override
    public void onBusinessError(Object error) {
    }

    /**
     * Returns without a request when AppConfig.context is null or no network is available.
     */
    public void requestSystemGreeting() {
        if (AppConfig.context == null
                || !NetworkUtils.isNetworkAvailable(AppConfig.context)) {
            return;
        }
        if (AppConfig.taskPool != null) {
            AppConfig.taskPool.submit(null, null, new SystemGreetingCallback(this));
        }
    }
}
