/*
 * A Callable base that carries the parameter array its call() reads; TaskCallable builds it
 * through the byte constructor.
 */
package com.telmerex.flocker.common;

import java.util.concurrent.Callable;

abstract class AsyncWorker<Params, Result> implements Callable<Result> {

    Params params[];

    private AsyncWorker() {
    }

    AsyncWorker(byte byte0) {
        this();
    }
}
