/*
 * Loop body of a Worker's daemon thread: it takes runners one at a time, runs each callback with
 * the runner's Pair, moves the runner to state 2 and then 3 and sets the busy flag, and after each
 * run asks the pool for the next runner. It exits once the worker is stopped and then empties the
 * local queue.
 */
package com.brilezo.lock.task;

import com.brilezo.lock.util.Logger;

final class WorkerThread extends Thread {
    final Worker worker;

    WorkerThread(Worker p) {
        worker = p;
    }

    @Override
    public final void run() {
        while (!worker.stopped) {
            Runner runner = worker.takeRunner();
            // A null runner only arrives once the worker is stopped; a runner with no callback is
            // skipped after a 20 ms pause and stays in state 1.
            if (runner == null || runner.callback == null) {
                try {
                    sleep(20);
                } catch (InterruptedException ignore) {
                }
            } else {
                //if the runner is ready
                worker.busy = 1;
                runner.state = 2;
                // Catching Throwable keeps one failing callback from ending the thread.
                try {//try here for actual work
                    runner.callback.execute(runner.tag);
                } catch (Throwable ex) {//catch fatal exception for safe
                    Logger.logError("DaemoThread run has a serious exc:");
                    Logger.logError("DaemoThread run.name:" + runner.name);
                    Logger.logException(ex);
                } finally {
                    //completed
                    runner.state = 3;
                    worker.busy = 0;
                    if (worker.pool != null) {
                        try {
                            // Pulls the next pending runner into this worker's queue so that
                            // takeRunner finds it without waiting.
                            worker.pool.dispatchTo(worker);
                        } catch (Exception ignore) {
                            // ignore exception for life cycle ended
                        }
                    }
                }
            }
        }
        if (worker.runners != null) {
            worker.runners.clear();
        }

    }
}
