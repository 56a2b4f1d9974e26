/*
 * Relays broadcasts to the lamp widget that created it. A function-change action re-reads the
 * stored enabled flag into the widget. A lamp-change action makes the widget re-sync its state
 * with the torch.
 */
package com.brilezo.lock.object.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LampChangeReceiver2 extends BroadcastReceiver {
	final LampObject2 owner;

    LampChangeReceiver2(LampObject2 parent) {
		owner = parent;
    }

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			if (intent.getAction().equals("com.brilezo.lock.function.change")) {
				owner.functionEnabled = LampObject2.isFunctionEnabled();
			} else if ("com.brilezo.lock.lamp.change".equals(intent.getAction())) {
				owner.refreshLamp();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
   }
}
