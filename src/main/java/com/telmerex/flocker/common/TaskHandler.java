/*
 * Turns messages carrying a TaskResult into task callbacks: what 1 finishes the owner with the
 * first data element, what 2 calls onProgressUpdate, and other codes are ignored. The no-argument
 * Handler constructor binds to the Looper of the constructing thread, so callbacks run there.
 */
package com.telmerex.flocker.common;

import android.os.Handler;
import android.os.Message;

final class TaskHandler extends Handler {

    private TaskHandler() {
    }

    TaskHandler(byte byte0) {
        this();
    }

    @Override
    public final void handleMessage(Message message) {
        // message.obj must be a TaskResult, or this cast throws.
        TaskResult taskresult = (TaskResult) message.obj;
        switch (message.what) {
            case 1:
                BackgroundTask.finish(taskresult.owner,
                        taskresult.data[0]);
                break;
            case 2:
                BackgroundTask.onProgressUpdate();
                break;
        }
    }
}
