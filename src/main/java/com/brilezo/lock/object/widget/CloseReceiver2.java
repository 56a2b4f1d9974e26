/*
 * On the close-message broadcast, asks its MessageSprite to send its removal request through
 * resetState; any exception, such as one from a null action, is printed.
 */
package com.brilezo.lock.object.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CloseReceiver2 extends BroadcastReceiver {

	final MessageSprite owner;

	CloseReceiver2(MessageSprite owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context arg0, Intent arg1) {
		try {
			if (arg1.getAction().equals("com.brilezo.lock.close.sprite.message")) {
				owner.resetState();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
