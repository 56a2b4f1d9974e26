/*
 * Receives a request's success, server-reported error or transport/parse failure.
 */
package com.brilezo.lock.net;

public interface ResultCallback {
    void onSuccess(Object result);

    void onFailure(Exception e);

    void onBusinessError(Object error);
}
