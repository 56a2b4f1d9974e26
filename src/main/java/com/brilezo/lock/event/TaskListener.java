/*
 * Receives a task when TaskEntry first sees its trigger time pass.
 */
package com.brilezo.lock.event;

public interface TaskListener
{
    public abstract void onTrigger(CountdownTask countdowntask);
}
