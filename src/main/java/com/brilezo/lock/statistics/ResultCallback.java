/*
 * Callback interface that receives one integer result per call.
 */
package com.brilezo.lock.statistics;

public interface ResultCallback
{
    public abstract void onResult(int result);
}
