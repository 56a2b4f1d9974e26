/*
 * Receives one boolean per update check: whether a newer version is needed.
 */
package com.brilezo.lock.net;

public interface UpdateListener {
    void onCheckResult(boolean needUpdate);
}
