/*
 * Starts a greetings download for one type on AppConfig.taskPool when the network is up; otherwise
 * it reschedules the downhertwords task five minutes out.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.TaskManager;

public final class GreetingsLoader
{
    /**
     * Number of words asked for in each request.
     */
    static int pageSize = 20;

    public GreetingsLoader()
    {

    }

    /**
     * 请求祝福语
     * 
     * @param type
     */
    public static void requestGreetings(int type)
    {
        final GreetingsLoader loader = new GreetingsLoader();
        if (NetworkUtils.isNetworkAvailable(AppConfig.context))
        {
            // With the network up but no task pool, nothing is submitted and nothing is
            // rescheduled.
            if (AppConfig.taskPool != null)
            {
                AppConfig.taskPool.submit(null, null, new GreetingsRequest(loader, type));
            }
        }
        else /* 重设闹钟 */
        {
            final CountdownTask task = TaskManager.getInstance().findTask(
                    "downhertwords");
            if (task != null)
            {
                task.scheduleAfterMinutes(5);
                task.onTick();
            }
        }
    }
}
