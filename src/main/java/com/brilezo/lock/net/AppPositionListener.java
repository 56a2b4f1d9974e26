package com.brilezo.lock.net;

import com.telmerex.locker.api.dtd.app.AppPositionResult;

/** 网络异步返回调结果回调器 */
public interface AppPositionListener
{
    /* success表示请求是否成功,失败时result为空 */
    void onPositionResult(boolean success, AppPositionResult result);
}
