/*
 * Repeating countdown: each due check spends one run, moves the trigger one interval past the
 * check time and calls onTick. When the runs are used up the state becomes 2, and onFinish then
 * sets it to 3.
 */
package com.brilezo.lock.event;

public final class DelayedTask
    extends CountdownTask
{

    public DelayedTask(final String name) {
        super(name);
    }

    public DelayedTask() {
    }

    @Override
	public final synchronized void onCheck() {
        int remaining = getRemaining();
        if (isUnlimited() || remaining > 1) {
            if (!isUnlimited() && remaining > 0)
                setRemaining(remaining - 1);
            this.setState(0);
            // getElapsed stays 0 in CountdownTask, so this equals the interval, and an interval of
            // zero or less ends the task.
            long elapsed = this.getElapsed() + this.getInterval();
            if (elapsed <= 0L) {
            	this.setState(2);
            }
            else
            {
	            // Clamping the check time to now keeps a late check from scheduling the next
	            // trigger in the past.
	            if ( this.getCheckTime() < System.currentTimeMillis() )
	            	this.setCheckTime(System.currentTimeMillis() );
	            this.setInterval(elapsed);
	            this.setTriggerTime( elapsed + getCheckTime() );
	            this.onTick();
            }
        }
        else
        {
        	this.setRemaining(0);
        	this.setState(2);
        }
	}

	@Override
	public final synchronized void onTick() {
        this.setCheckTime(this.getTriggerTime() + 50L);
        if (runCount < 0) {
        	runCount = 0;
        }
        runCount++;          
	}

	@Override
	public final void onFinish() {
		this.setState(3);
	}
}
