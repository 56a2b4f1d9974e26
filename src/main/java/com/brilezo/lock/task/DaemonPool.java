/*
 * Fixed pool of Worker threads fed from a shared pending list of Runners. submit hands a new
 * Runner straight to the first idle Worker, and otherwise appends it to the list, dropping the
 * existing backlog once a limit is reached. Workers pull the next Runner through dispatchTo when
 * they finish a run or find their own queue empty, and shutdown empties the list and stops every
 * Worker. The list object also serves as the lock for the idle scan.
 */
package com.brilezo.lock.task;

import com.brilezo.lock.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public final class DaemonPool implements RunnerQueue {
    private ArrayList<Runner> queue;
    private ArrayList<Worker> threads;
    /**
     * A negative value means no limit, and a non-negative value below 3 is raised to 3; for
     * example, DaemonPool(4, 1) keeps at most 3 pending.
     */
    private int maxQueued = 12;

    /**
     * 默认创建2个线程  队列大小不限
     */
    public DaemonPool() {
        this(2, -1);
    }

    /**
     * 1.queued in pool or pending is limited to 12
     * 2.using count threads to dispatch the run to batch
     */
    public DaemonPool(int count) {
        this(count, 12);
    }


    public DaemonPool(int count, int queued) {
        this.maxQueued = queued;
        if (maxQueued < 3 && maxQueued >= 0) {
            maxQueued = 3;
        }
        // Each Worker starts its thread as it is created, so the pool is running once the
        // constructor returns.
        threads = new ArrayList<Worker>(count << 1);
        if (maxQueued > 0) {
            queue = new ArrayList<Runner>(maxQueued << 1);
        } else {
            queue = new ArrayList<Runner>();
        }
        createThreads(count);
    }

    /**
     * use for daemon thread create
     */
    private void createThreads(int count) {
        for (int i = 0; i < count; i++) {
            threads.add(new Worker(DaemonPool.this));
        }
    }

    @Override
    public final int pendingCount() {
        return queue.size();
    }

    /**
     * Returns the new Runner, or null if building or queueing it threw, which includes calls made
     * after shutdown.
     */
    public final Runner submit(Pair param, String name, RunnerCallback callback) {
        Runner runner = null;
        try {
            runner = new Runner();
            runner.callback = callback;
            runner.tag = param;
            runner.name = name;
            //find the idle threads first
            synchronized (queue) {
                int size = threads.size();
                for (int i = 0; i < size; i++) {
                    Worker t_thread = threads.get(i);
                    // Idle means busy is 0; a Worker sets this just before it waits and again
                    // after each run.
                    if (t_thread.isIdle()) {
                        t_thread.postRunner2(runner);
                        return runner;
                    }
                }
            }
            synchronized (queue) {
                //check queue pending count for limiting
                if (maxQueued > 0) {
                    // Once the list is full, every pending Runner not in state 1 or 2 is removed;
                    // runners here are normally still in state 0, so with a limit of 12 and 12
                    // pending, all 12 are dropped and the list then holds only the new one.
                    if (queue.size() >= maxQueued) {
                        ArrayList<Runner> tobeDel = new ArrayList<Runner>();
                        Runner temp;
                        for (Iterator<Runner> iter = queue.iterator(); iter.hasNext(); ) {
                            temp = iter.next();
                            if (temp.state != 1 && temp.state != 2) {
                                String message = ">>>> DaemonPool remove the run:" + temp.name;
                                Logger.flush();
                                tobeDel.add(temp);
                            }
                        }
                        if (tobeDel.size() > 0) {
                            queue.removeAll(tobeDel);
                        }
                    }
                }
                queue.add(runner);
            }
        } catch (Exception e) {
            runner = null;
        }
        return runner;

    }

    /**
     * Only removes a Runner still waiting in the pool; one already handed to a Worker is not
     * affected.
     */
    public final void removeRunner(Runner run) {
        if (queue != null) {
            synchronized (queue) {
                if (queue.size() > 0) {
                    queue.remove(run);
                }
            }
        }
    }

    @Override
    public final boolean dispatchTo(Worker worker) {
        // Workers can still call in after shutdown has nulled the list; they then get false and go
        // idle.
        if (queue == null) {
            return false;
        }
        Runner runner = null;
        synchronized (queue) {
            if (queue.size() > 0) {
                // The oldest pending Runner is taken first.
                runner = queue.remove(0);
            }
        }
        if (runner != null) {
            // Returns the worker's answer; either way the runner has already left the pending
            // list.
            return worker.postRunner2(runner);
        } else {
            return false;
        }
    }

    /**
     * After this the pool cannot be reused: pendingCount throws NullPointerException, submit
     * returns null, and dispatchTo and removeRunner do nothing.
     */
    public final void shutdown() {
        synchronized (queue) {
            queue.clear();
        }
        queue = null;
        synchronized (threads) {
            for (int i = 0; i < threads.size(); i++) {
                try {
                    threads.get(i).stop();
                } catch (Exception ignore) {
                    // ignore exception for life cycle ended
                }
            }
            threads.clear();
        }
        threads = null;
    }

}
