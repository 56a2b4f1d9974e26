/*
 * Each trigger of the retry task asks ReappTasks.refreshFetcher for a new position fetch.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.TaskListener;

final class TempReappFinishListener implements TaskListener
{

    @Override
    public void onTrigger(CountdownTask task)
    {
        ReappTasks.refreshFetcher();
    }

}
