/*
 * Single daemon thread with its own fair queue of up to ten Runners, filled either directly by
 * postRunner2 or by pulling from its RunnerQueue. The thread loops in takeRunner, which polls the
 * local queue, asks the pool for more when the queue is empty, and otherwise waits on the queue's
 * monitor until postRunner2 or stop notifies it. The busy flag tells the pool whether this worker
 * is idle; stop ends the loop and briefly joins the thread.
 */
package com.brilezo.lock.task;

import com.brilezo.lock.util.Logger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public final class Worker {
    /**
     * holds at most 10 runners
     */
    final BlockingQueue<Runner> runners = new ArrayBlockingQueue<Runner>(10, true);
    /**
     * Assigned after the thread has already started, so an early takeRunner may see null and
     * simply wait for a posted runner.
     */
    RunnerQueue pool;
    boolean stopped = false;
    private Thread thread;
    private String threadName;
    /**
     * 0 idle, 1 working
     */
    byte busy = 0;

    /**
     * The thread name is unique only to the current millisecond, so workers created together can
     * share it.
     */
    public Worker() {
        thread = new WorkerThread(this);
        thread.setName("DaemonThread-" + System.currentTimeMillis());
        thread.setDaemon(true);
        thread.start();
        this.threadName = thread.getName();
    }

    public Worker(RunnerQueue pool) {
        this();
        this.pool = pool;
    }

    /**
     * Blocks the worker thread and returns the next Runner, or null once the worker is stopped.
     */
    final Runner takeRunner() {
        synchronized (runners) {
            Runner runner = null;

            while (!stopped) {
                // When the local queue is empty, a successful dispatchTo puts a runner into it and
                // the next pass polls it; only when the pool has nothing does the worker mark
                // itself idle and wait. dispatchTo re-enters the runners monitor already held
                // here, which Java allows.
                if (runners.size() == 0 || (runner = runners.poll()) == null) {
                    //1.queue empty
                    try {
                        //2.pool has more runner to do.
                        if (pool == null || pool.pendingCount() <= 0 || !pool.dispatchTo(this)) {
                            //3.if no pending runner take for execute
                            //idle
                            busy = 0;
                            // wait releases the monitor so that postRunner2 and stop can take it
                            // and notify.
                            runners.wait();
                        }
                    } catch (Exception ex) {
                        Logger.logError("DaemoThread has a serious Exception in nextRunner()");
                        Logger.logException(ex);
                    }
                } else {
                    break;//run one
                }
            }
            // A runner polled just as stop is set is discarded, and null is returned.
            return stopped ? null : runner;
        }
    }

    protected final boolean isIdle() {
        return busy == 0;
    }

    //pool in
    protected final synchronized boolean postRunner2(Runner run) {
        // Does not block: a full queue of ten marks the runner 4 and returns false, and after stop
        // it returns false without touching the runner's state. The waiting thread is woken
        // whether or not the offer succeeded.
        try {
            synchronized (runners) {
                if (!stopped) {
                    boolean offered = runners.offer(run);
                    run.state = offered ? (byte) 1 : (byte) 4;
                    runners.notifyAll();
                    return offered;
                }
            }
        } catch (Exception ex) {
            Logger.logError("DaemoThread has a serious Exception in postRunner()");
            Logger.logError("DaemoThread run.name:" + run.name);
            Logger.logException(ex);
        }
        return false;
    }

    /**
     * Nulling pool first stops the run in progress from pulling more work; the join waits at most
     * 100 ms, so the thread may still be running a callback when this returns.
     */
    protected final synchronized void stop() {
        pool = null;
        stopped = true;
        synchronized (runners) {
            runners.notifyAll();
        }
        if (thread != null) {
            try {
                thread.join(100);
            } catch (InterruptedException ignore) {
                // ignore exception for life cycle ended
            }
            thread = null;
        }
    }


}
