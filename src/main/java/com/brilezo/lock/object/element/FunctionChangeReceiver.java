/*
 * Rebuilds the dock's visible items when the function change broadcast arrives, and cancels any
 * pending or deferred guide if none remain.
 */
package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FunctionChangeReceiver extends BroadcastReceiver {
    final BubbleDockLayer dock;

    FunctionChangeReceiver(BubbleDockLayer bubbleDockLayer) {
        super();
        dock = bubbleDockLayer;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // A null action makes equals throw, which the catch below logs.
            if (intent.getAction().equals("com.brilezo.lock.function.change")) {
                dock.reloadItems();
                if (dock.visibleItems == null || dock.visibleItems.size() == 0) {
                    dock.showGuide = false;
                    dock.pendingStart = false;
                    dock.showGuideLater = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
