/*
 * Mutable holder for an object payload and an int code, passed to a RunnerCallback.
 */
package com.brilezo.lock.task;

public final class Pair {
    public Object payload;
    public int code;
}
