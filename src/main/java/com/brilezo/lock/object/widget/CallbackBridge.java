/*
 * Countdown listener whose trigger, whatever task fired, calls QQMusicWidget's static method that
 * sends the remove broadcast.
 */
package com.brilezo.lock.object.widget;

import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.TaskListener;

final class CallbackBridge implements TaskListener {
	final QQMusicWidget owner;

	CallbackBridge(QQMusicWidget owner) {
		this.owner = owner;
	}

	@Override
	public final void onTrigger(CountdownTask task) {
		QQMusicWidget.sendRemoveBroadcast();
	}
}
