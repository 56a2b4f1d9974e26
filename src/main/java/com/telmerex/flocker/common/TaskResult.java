/*
 * Pairs a BackgroundTask with varargs data so TaskHandler can route results back to it.
 */
package com.telmerex.flocker.common;

final class TaskResult<Data> {

    final BackgroundTask owner;
    final Data[] data;

    TaskResult(BackgroundTask backgroundtask, Data... data) {
        owner = backgroundtask;
        this.data = data;
    }
}
