/*
 * Picks an empty state for the pop-app screen: SERVER_ERROR when the network is reachable,
 * NETWORK_ERROR when it is not.
 */
package com.telmerex.flocker.settings;

import com.brilezo.lock.net.NetworkUtils;
import com.telmerex.flocker.settings.widget.LoadingState;

final class NetworkErrorNotifier implements Runnable {
    final PopAppScreenActivity activity;

    NetworkErrorNotifier(PopAppScreenActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.updateEmptyState(NetworkUtils.isNetworkAvailable(activity) ? LoadingState.SERVER_ERROR
                : LoadingState.NETWORK_ERROR);
    }	
}
