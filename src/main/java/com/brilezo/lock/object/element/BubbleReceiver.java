/*
 * Relays the function-change broadcast to its BubbleContainer, which re-reads the item order; any
 * exception from that refresh is logged.
 */
package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BubbleReceiver extends BroadcastReceiver {
	final BubbleContainer container;
	BubbleReceiver(BubbleContainer container){
		this.container = container;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if(intent.getAction()
					.equals("com.brilezo.lock.function.change")){
				container.applyFilter();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
