/*
 * Lazily created singleton that owns one TaskQueue. schedule wraps a task with its listener, runs
 * onTick to set the first check time, then queues the entry. runDueTasks steps each entry once and
 * removes dead ones, so it must be called repeatedly to drive the tasks forward.
 */
package com.brilezo.lock.event;

public final class TaskManager
{

    public TaskManager()
    {
        queue = new TaskQueue();
    }

    public static TaskManager getInstance()
    {
        if(instance == null)
            instance = new TaskManager();
        return instance;
    }

    public final CountdownTask findTask(String name)
    {
        return queue.findByName(name);
    }

    public final void schedule(CountdownTask countdowntask, TaskListener tasklistener)
    {
        TaskEntry taskentry = new TaskEntry(countdowntask, tasklistener);
        taskentry.getTask().onTick();
        queue.add(taskentry);
    }

    public final void runDueTasks()
    {
    	try {
	        // An exception in one step ends the pass before removeFinished runs.
	        for(queue.resetCursor(); queue.hasNext(); ((TaskEntry)queue.next()).runStep());
	        queue.removeFinished();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    public final void cancelTask(String name)
    {
        queue.removeByName(name);
    }

    public final void finishAllTasks()
    {
    	try {
	        TaskEntry taskentry;
	        // Entries die only inside runStep, so removeFinished here drops only the entries that
	        // were already dead.
	        for(queue.resetCursor(); queue.hasNext(); taskentry.getTask().onFinish())
	            taskentry = queue.next();
    	} catch (Exception e) {
    	} finally {
        queue.removeFinished();
    	}
    }

    public final int getTaskSize()
    {
        return queue.size();
    }

    private static TaskManager instance;
    private TaskQueue queue;
}
