/*
 * Receives the outcome of a file download started through ReappTasks.requestAppPosition.
 */
package com.brilezo.lock.net;

public interface PositionCallback
{
    public void onPosition(boolean success, int requestIndex, String saveDir);
}
