/*
 * When a task triggers, updates LockTracker's daily report flag and then runs the daily report.
 * Any exception is printed and swallowed, so the caller's step carries on.
 */
package com.brilezo.lock.statistics;

import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.TaskListener;

final class StatsTaskListener
    implements TaskListener
{

    StatsTaskListener()
    {
    }

    @Override
    public final void onTrigger(CountdownTask countdowntask)
    {
    	try {
	        LockTracker.updateDailyReportFlag();
	        LockTracker.reportDaily();
    	} catch (Exception e) {
    		e.printStackTrace();
    		return;
    	}
    }
}
