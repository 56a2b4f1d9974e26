/*
 * Callback interface with a single method that receives a Task.
 */
package com.brilezo.lock.cache;

public interface LoadCallback {
    void onLoaded(final Task task);
}
