/*
 * Runs one app-position request when the task pool calls execute. AppPositionCallback receives the
 * network result, and execute reports a failure itself when LockerApi.prepareHostConfig returns
 * false. ReappTasks.refreshFetcher uses isBusy to avoid starting a new request too soon after the
 * last one.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.telmerex.locker.api.dtd.app.AppPositionResult;

public final class AppPositionFetcher implements RunnerCallback
{
    /** 应用位置结果监听者 */
    AppPositionListener listener;

    /** 是否已经忙碌 */
    private boolean busy;

    /** 最近开始时间 */
    private long lastStart;

    /**
     * 构造方法,保存比调回调对象
     */
    public AppPositionFetcher(AppPositionListener listener)
    {
        super();
        this.listener = listener;
    }

    @Override
    public void execute(Pair pair)
    {
        busy = true;
        lastStart = System.currentTimeMillis();
        final ResultCallback callback = new AppPositionCallback(this);
        try
        {
            if (LockerApi.prepareHostConfig())
            {
                LockerApi.getAppPositionList(callback,
                        AppPositionResult.class);
            }
            else
            {
                if (listener != null)
                {
                    listener.onPositionResult(false, null);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reset outside the try block, so it clears even when the request throws.
        busy = false;
    }

    /** 是否仍然占用独立网络资源 */
    public boolean isBusy()
    {
        // True while execute runs and for 15000 ms after lastStart. A fetcher whose execute has
        // not yet run still has lastStart 0, so it reports false.
        boolean available = busy
                || (System.currentTimeMillis() - lastStart) < 15000;
        return available;
    }
}
