package com.brilezo.lock.net;

/**
 * Receives the outcome of AppDataLoader.refreshAppData. Neither method may be called at all.
 */
public interface LoaderListener {

	void onFailure();
	
	void onSuccess();
}
