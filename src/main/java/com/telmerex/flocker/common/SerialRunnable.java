/*
 * Wraps a command so that its executor's scheduleNext runs after it even when it throws, which
 * keeps the serial queue moving.
 */
package com.telmerex.flocker.common;

final class SerialRunnable implements Runnable {

    final SerialExecutor executor;
    final Runnable command;

    SerialRunnable(SerialExecutor serialexecutor, Runnable runnable) {
        executor = serialexecutor;
        command = runnable;
    }

    @Override
    public final void run() {
        try {
            command.run();
            return;
        } finally {
            executor.scheduleNext();
        }
    }
}
