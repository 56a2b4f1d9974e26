/*
 * When the periodic reapp task fires, schedules a retry task that calls ReappTasks.refreshFetcher,
 * unless one is already pending.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.DelayedTask;
import com.brilezo.lock.event.TaskListener;
import com.brilezo.lock.event.TaskManager;

final class ReappFinishListener implements TaskListener
{
    @Override
    public void onTrigger(CountdownTask task)
    {
        final TaskManager manager = TaskManager.getInstance();
        final String id = "task_request_temp_reapp_data";
        if (manager.findTask(id) == null)
        {
            final CountdownTask task1 = new DelayedTask(id);
            task1.setUnlimited(false);
            // The task gets a remaining count of 3 and first fires after 10 seconds, then every
            // two minutes. AppPositionCallback calls its onFinish once a result arrives.
            task1.setRemaining(3);
            task1.scheduleAfterSeconds(10);
            task1.setInterval(2 * 60 * 1000L);//两分钟
            task1.onTick();
            manager.schedule(task1, new TempReappFinishListener());
        }
    }
}
