/*
 * Lifecycle states of a background task: pending, running and finished.
 */
package com.telmerex.flocker.common;

public enum AsyncStatus {

    PENDING, RUNNING, FINISHED;
}
