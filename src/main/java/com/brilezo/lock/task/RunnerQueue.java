package com.brilezo.lock.task;

public interface RunnerQueue {

    /**
     * number of runners waiting in the pool
     */
    int pendingCount();

    /**
     * hands the next pending runner to the given worker, returns whether it was accepted
     */
    boolean dispatchTo(Worker thread);
}
