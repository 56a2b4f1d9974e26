/*
 * Callback that receives whether a single app-detail request succeeded, with its data.
 */
package com.brilezo.lock.net;

import com.telmerex.locker.api.dtd.app.AppData;

public interface AppDataCallback {

	void onAppData(boolean success, AppData appData);
}
