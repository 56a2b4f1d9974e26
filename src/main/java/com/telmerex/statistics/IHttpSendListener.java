/*
 * Callbacks for a send's success result, failure result or exception.
 */
package com.telmerex.statistics;

public interface IHttpSendListener {

	void receiveSuccessResult(final Object res);

	void receiveFailResult(final Object res);

	void receiveException(final Exception mException);

}
