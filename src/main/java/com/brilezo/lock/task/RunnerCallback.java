/*
 * Callback whose execute receives a Runner's Pair on a worker thread.
 */
package com.brilezo.lock.task;

public interface RunnerCallback {

    public void execute(Pair param);
}
