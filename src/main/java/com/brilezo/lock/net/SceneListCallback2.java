/*
 * Adapts scene-list results to a SceneListCallback. A successful BaseResult is converted with Gson
 * into GetSceneListResultV2, and its scenes and total page count go to onMoreScenesLoaded. Every
 * other outcome ends in onNoData, including business errors, network failures, non-BaseResult
 * input and conversion exceptions. A null listener drops them all.
 */
package com.brilezo.lock.net;

import com.google.gson.Gson;
import com.telmerex.locker.api.dtd.BaseResult;
import com.telmerex.locker.api.dtd.GetSceneListResultV2;

import java.net.SocketTimeoutException;

public final class SceneListCallback2 implements ResultCallback {

    SceneListCallback listener;

    public SceneListCallback2(SceneListCallback listener) {
        this.listener = listener;
    }

    /**
     * 网络连接成功
     */
    @Override
    public final void onSuccess(Object result) {
        try {
            if (result instanceof BaseResult) {
                BaseResult baseResult = (BaseResult) result;
                // Convert JsonObject to Result object
                Gson gson = new Gson();
                // Round-tripping through JSON rebuilds the result as GetSceneListResultV2 without
                // a cast; fields that class lacks are dropped.
                String jsonString = gson.toJson(baseResult);
                GetSceneListResultV2 mResult = gson.fromJson(jsonString,
                        GetSceneListResultV2.class);

                if (mResult == null) {
                    if (listener != null) {
                        listener.onNoData();
                    }
                } else {
                    if (listener != null) {
                        listener.onMoreScenesLoaded(mResult.getSceneList(), mResult.getTotalPage());
                    }
                }
            } else {
                if (listener != null) {
                    listener.onNoData();
                }
            }
        } catch (Exception e) {
            // The nested try keeps an exception from the listener's own onNoData from leaving
            // onSuccess; the original exception is not printed.
            try {
                if (listener != null) {
                    listener.onNoData();
                }
            } catch (Exception e1) {
            }
        }
    }

    /**
     * 网络连接成功
     */
    @Override
    public final void onBusinessError(Object result) {
        try {
            if (listener != null) {
                listener.onNoData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络连接失败
     */
    @Override
    public final void onFailure(Exception ex) {
        try {
            // A timeout and any other failure both report onNoData.
            if (ex instanceof SocketTimeoutException) {
                if (listener != null) {
                    listener.onNoData();
                }
            } else {
                if (listener != null) {
                    listener.onNoData();
                }
            }
        } catch (Exception e) {
            // The same guard as in onSuccess: an exception from the listener is ignored.
            try {
                if (listener != null) {
                    listener.onNoData();
                }
            } catch (Exception e1) {
            }
        }
    }
}
