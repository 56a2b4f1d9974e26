/*
 * Receives a result code with an order serial, or a request to retry.
 */
package com.telmerex.flocker.settings.widget;

public interface ResultCallback {
    void onResult(int resultCode, String orderSerial);
    void onRetry();
}
