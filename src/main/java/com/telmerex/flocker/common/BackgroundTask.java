package com.telmerex.flocker.common;

import android.os.Message;

import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A small AsyncTask: doInBackground runs on a pool thread (TaskCallable), its result is posted to the main thread
 * (TaskHandler) and handed to onPostExecute. Tasks given to execute(Runnable) run one after another (SerialExecutor).
 */
public abstract class BackgroundTask<Params, Result> {
    /**
     * 5 core threads, at most 128, extra threads stop after 1 s idle; extra threads start only
     * when the 10-slot queue is full, and beyond 128 running plus 10 queued execute throws
     * RejectedExecutionException.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(10));
    private static final Executor SERIAL_EXECUTOR = new SerialExecutor((byte) 0);
    private static TaskHandler handler;

    final AtomicBoolean taskInvoked = new AtomicBoolean();
    private final TaskCallable worker = new TaskCallable(this);
    private final FutureTask<Object> future = new FutureTask<Object>(worker);
    private volatile AsyncStatus status = AsyncStatus.PENDING;

    public BackgroundTask() {
        // Created once, under the class lock so two tasks constructed at the same time don't make
        // two handlers.
        synchronized (BackgroundTask.class) {
            if (handler == null) {
                handler = new TaskHandler((byte) 0);
            }
        }
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    static void onProgressUpdate() {
    }

    public static void execute(Runnable runnable) {
        SERIAL_EXECUTOR.execute(runnable);
    }

    public static void runAsync(Runnable runnable) {
        THREAD_POOL_EXECUTOR.execute(runnable);
    }

    public final AsyncStatus getStatus() {
        return status;
    }

    @SuppressWarnings("unchecked")
    public final BackgroundTask<Params, Result> execute(Params... params) {
        // A task runs once: execute while running or after finishing throws.
        switch (StatusSwitchMap.map[status.ordinal()]) {
            case 1:
                throw new IllegalStateException("Cannot execute task: the task is already running.");
            case 2:
                throw new IllegalStateException("Cannot execute task: the task has already been executed");
        }
        status = AsyncStatus.RUNNING;
        worker.params = params;
        // This path runs tasks one at a time on the serial executor, not the thread pool.
        SERIAL_EXECUTOR.execute(future);
        return this;
    }

    /** Posts the result of doInBackground to the main thread. */
    @SuppressWarnings("unchecked")
    static Object postResult(BackgroundTask task, Object result) {
        Message message = handler.obtainMessage(1, new TaskResult(task, result));
        message.sendToTarget();
        return result;
    }

    /** On the main thread: the task is done. */
    @SuppressWarnings("unchecked")
    static void finish(BackgroundTask task, Object result) {
        task.onPostExecute(result);
        // FINISHED is set only after onPostExecute returns; during it getStatus still reports
        // RUNNING.
        task.status = AsyncStatus.FINISHED;
    }

    public final boolean isCancelled() {
        return future.isCancelled();
    }

    /**
     * With true, a task already running on a pool thread is interrupted.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }
}
