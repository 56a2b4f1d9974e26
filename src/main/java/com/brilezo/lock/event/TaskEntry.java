/*
 * Advances one task by a single step each time runStep is called, according to the task's state.
 * It notifies the optional listener when the trigger time passes and calls onCheck when the check
 * is due. States 2 and 3 mark the entry dead, and TaskQueue.removeFinished then drops it.
 */
package com.brilezo.lock.event;

final class TaskEntry
{

    public TaskEntry(CountdownTask task, TaskListener tasklistener)
    {
        this.task = null;
        this.listener = null;
        this.alive = true;
        this.task = task;
        this.listener = tasklistener;
        this.alive = true;
    }

    public final CountdownTask getTask()
    {
        return this.task;
    }

    public final boolean isDead()
    {
        return !this.alive;
    }

    public final synchronized void runStep()
    {
        // Locks the task itself, which is the same monitor that DelayedTask's synchronized methods
        // use.
        synchronized (this.task)
        {
	        switch(this.task.getState())
	        {
		        case 0: // waiting for the trigger time
			        if(this.task.isTriggerDue())
			        {
				        this.task.setState(1);
				        if(this.listener != null)
				        	this.listener.onTrigger(this.task);
			        }
			        break;
		
		        case 1: // triggered, waiting for the next check
			        if(this.task.isCheckDue())
				        this.task.onCheck();
			        break;
		
		        case 2:
		        case 3:
			        this.alive = false;
			        // Only state 2 calls onFinish; DelayedTask then moves to state 3, so onFinish
			        // runs once.
			        if(2 == this.task.getState())
			        	this.task.onFinish();
			        break;

		        default:
			        break;
	        }
        }
    }

    private CountdownTask task;
    private TaskListener listener;
    private boolean alive;
}
