package com.brilezo.lock.task;

public final class Runner {
    /**
     * 0 created, 1 queued on a worker, 2 running, 3 finished, 4 rejected because the worker queue was full
     */
    protected byte state = 0;
    protected RunnerCallback callback;
    protected Pair tag;
    protected String name;

}
