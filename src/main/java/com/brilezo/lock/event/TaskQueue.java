/*
 * Ordered list of task entries with an index cursor that TaskManager uses as a manual iterator:
 * resetCursor first, then hasNext and next. Name lookups compare each task's name with equals, so
 * a task whose name is null throws. Removing entries while a pass is under way shifts the indices
 * that the cursor walks.
 */
package com.brilezo.lock.event;

import java.util.ArrayList;
import java.util.Iterator;

public final class TaskQueue
{

    public TaskQueue()
    {
        tasks = null;
        cursor = 0;
        tasks = new ArrayList<TaskEntry>();
        cursor = 0;
    }

    public final void add(TaskEntry taskentry)
    {
        tasks.add(taskentry);
    }

    public final void removeByName(String name)
    {
        for(Iterator<TaskEntry> iterator = tasks.iterator(); iterator.hasNext();)
        {
        	TaskEntry taskentry = iterator.next();
            // Removes every entry with a matching name, not only the first one.
            if(taskentry.getTask().name.equals(name))
                iterator.remove();
        }
    }

    public final void resetCursor()
    {
        cursor = 0;
    }

    public final CountdownTask findByName(String name)
    {
        CountdownTask countdowntask = null;
        for (Iterator<TaskEntry> iterator = tasks.iterator(); iterator.hasNext();)
        {
        	TaskEntry taskentry = (TaskEntry)iterator.next();
            // Returns the first match, or null when no entry matches.
            if(taskentry.getTask().name.equals(name))
            {
                countdowntask = taskentry.getTask();
                break;
            }
        }
        return countdowntask;
    }

    public final boolean hasNext()
    {
        return cursor < tasks.size();
    }

    public final TaskEntry next()
    {
        // Has no bound check, so call it only after hasNext returns true.
        return tasks.get(cursor++);
    }

    public final void removeFinished()
    {
    	try {
	        if (null != tasks) {
		        for(Iterator<TaskEntry> iter = tasks.iterator(); iter.hasNext();) {
		        	TaskEntry taskEntry = iter.next();
		        	if(taskEntry.isDead()) {
		        		iter.remove();
		        		tasks.remove(taskEntry);
		        	}
		        } 
	        }
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    public final int size()
    {
        return tasks.size();
    }

    private ArrayList<TaskEntry> tasks;
    private int cursor;
}
