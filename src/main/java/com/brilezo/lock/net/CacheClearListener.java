/*
 * Task listener that calls SubscribeManager.refreshSubActive each time its countdown task fires,
 * printing rather than propagating any exception.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.TaskListener;

@SuppressWarnings("unused")
final class CacheClearListener implements TaskListener
{
    /** 所属的 ExitHandler */
    private final ExitHandler owner;

    /**
     * 构造方法
     */
    CacheClearListener(ExitHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public void onTrigger(CountdownTask task)
    {
        try
        {
            SubscribeManager.refreshSubActive();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
