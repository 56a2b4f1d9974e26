/*
 * Runs submitted runnables one at a time, in submission order, on
 * BackgroundTask.THREAD_POOL_EXECUTOR. execute wraps each runnable in a SerialRunnable and queues
 * it, and each wrapper calls scheduleNext when it ends, which hands the next one to the pool. Both
 * methods synchronize on the executor, which guards tasks and active.
 */
package com.telmerex.flocker.common;

import android.annotation.SuppressLint;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

@SuppressLint("NewApi")
final class SerialExecutor implements Executor {

    final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
    /**
     * The wrapper currently handed to the pool, or null when the executor is idle.
     */
    Runnable active;

    private SerialExecutor() {
    }

    SerialExecutor(byte byte0) {
        this();
    }

    protected final synchronized void scheduleNext() {
        // Sets active to null when the queue is empty, so the next execute call starts its task at
        // once.
        if ((active = (Runnable) tasks.poll()) != null)
            BackgroundTask.THREAD_POOL_EXECUTOR.execute(active);
    }

    @Override
    public synchronized void execute(Runnable runnable) {
        tasks.offer(new SerialRunnable(this, runnable));
        // When a task is already running it is left in the queue; the running wrapper's finally
        // block schedules it.
        if (active == null)
            scheduleNext();
    }
}
