/*
 * Four states: loading, no data, server error and network error.
 */
package com.telmerex.flocker.settings.widget;

public enum LoadingState {
	LOADING, NO_DATA, SERVER_ERROR, NETWORK_ERROR
}
