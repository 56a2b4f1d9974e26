/*
 * Routes the two weather broadcasts to the owning widget: the live action reloads the current
 * temperature and the forecast action reloads the prediction; any other action is ignored.
 */
package com.brilezo.lock.object.d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WeatherWidgetReceiver extends BroadcastReceiver {
    final WeatherWidget owner;

    WeatherWidgetReceiver(WeatherWidget widget) {
        owner = widget;
    }

    @Override
	public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.brilezo.lock.object.livewether")) {
            owner.loadCurrentTemperature();
        } else if (intent.getAction().equals("com.brilezo.lock.object.prewether")) {
        	owner.loadPredictionTemperatures();
        }
    }
}
