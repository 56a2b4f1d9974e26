/*
 * Broadcast receiver for MusicWidget that, on the function-change action, re-reads the stored flag
 * and writes it into the widget's musicEnabled field.
 */
package com.brilezo.lock.object.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ChangeReceiver extends BroadcastReceiver {
	final MusicWidget owner;

	ChangeReceiver(MusicWidget musicWidget) {
		this.owner = musicWidget;
	}

	@Override
	public final void onReceive(final Context ctx, final Intent rcvIntent) {
		if (rcvIntent.getAction().equals("com.brilezo.lock.function.change")) {
			owner.musicEnabled = MusicWidget.updateScheduledActions();
		}
	}

}
