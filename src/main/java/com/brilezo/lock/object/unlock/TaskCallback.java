/*
 * Package-private callback interface with three no-argument notification methods for start, stop
 * and finish.
 */
package com.brilezo.lock.object.unlock;

interface TaskCallback {
    void onStart();
    void onStop();
    void onFinish();
}
