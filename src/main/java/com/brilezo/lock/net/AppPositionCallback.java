/*
 * Receives the outcome of the app-position request started by AppPositionFetcher and reports it to
 * that fetcher's listener. Failures and business errors report false with no result. A success
 * first ends the pending retry task, then stores the result as JSON with a timestamp before
 * reporting true. Every path catches and prints its own exceptions, so nothing propagates back
 * into the network layer.
 */
package com.brilezo.lock.net;

import com.google.gson.Gson;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.TaskManager;
import com.brilezo.lock.storage.ReAppStore;
import com.telmerex.locker.api.dtd.app.AppPositionResult;

/**
 * 网络请求结果的回调器
 */
final class AppPositionCallback implements ResultCallback
{
    /** 关键的回调对象 */
    private final AppPositionFetcher owner;

    /**
     * 构造方法
     */
    AppPositionCallback(AppPositionFetcher owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFailure(Exception e)
    {
        try
        {
            // The fetcher's listener can be null, so each report is guarded.
            if (owner.listener != null)
            {
                owner.listener.onPositionResult(false, null);
            }
        } catch (Exception e1)
        {
            e1.printStackTrace();
        }
    }

    @Override
    public void onSuccess(Object result)
    {
        try
        {
            final TaskManager taskManager = TaskManager.getInstance();
            // Ends the retry task that ReappFinishListener schedules, whether or not the result
            // below is usable.
            final CountdownTask task = taskManager.findTask("task_request_temp_reapp_data");
            if (task != null)
            {
                task.onFinish();
            }

            /* 返回值是AppPositionResult对象 */
            if (result instanceof AppPositionResult)
            {
                final AppPositionResult jsResult = (AppPositionResult) result;
                final String json = new Gson().toJson(jsResult);
                // Storing comes before the listener call inside one try block, so if serializing
                // or saving throws, the listener is never told of this success.
                final ReAppStore reApp = new ReAppStore(AppConfig.context);
                reApp.saveRe(System.currentTimeMillis(), json);
                reApp.release();
                if (owner.listener != null)
                {
                    owner.listener.onPositionResult(true, jsResult);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBusinessError(Object result)
    {
        try
        {
            if (owner.listener != null)
            {
                owner.listener.onPositionResult(false, null);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
