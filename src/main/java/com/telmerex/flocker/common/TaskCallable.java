/*
 * Runs the owner's doInBackground with the stored params on a pool thread and passes its result to
 * postResult. taskInvoked is set and the thread priority lowered before the work starts.
 */
package com.telmerex.flocker.common;

final class TaskCallable extends AsyncWorker {

    final BackgroundTask owner;

    TaskCallable(BackgroundTask backgroundtask) {
        super((byte) 0);
        owner = backgroundtask;
    }

    @Override
    public final Object call() {
        owner.taskInvoked.set(true);
        android.os.Process.setThreadPriority(10);
        return BackgroundTask.postResult(owner, owner.doInBackground(params));
    }
}
