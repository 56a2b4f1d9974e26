/*
 * Runs off the UI thread after a password match. It plays the open sound when enabled, resolves
 * the open links, and advances the lock's slot counter. It then calls
 * slideListener.onToggle(true), either after a short pause when the code mode is non-zero or after
 * the open delay otherwise.
 */
package com.brilezo.lock.object.unlock;

import com.telmerex.flocker.common.PrefsUtil;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.json.ActionLinkBean;
import com.brilezo.lock.storage.LockSettings;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.brilezo.lock.util.Logger;

final class UnlockCallback implements RunnerCallback {
	final PasswordLockView owner;

	UnlockCallback(PasswordLockView view) {
		owner = view;
	}

	@Override
	public final void execute(Pair pair) {
		try {
			byte tries = 0;
			if (owner.storage != null) {
				try {
					if (PrefsUtil.isSoundEnabled()) {
						owner.storage.play();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (owner.openLinks != null) {
				ActionLinkBean[] actions = owner.openLinks;
				if (owner.getActionHandler() != null && actions != null) {
					owner.getActionHandler().resolveActionMap(actions);
				}
			}
			LockSettings settings = new LockSettings(AppConfig.context);
			int mode = LockSettings.getCodeMode();
			// The counter goes up by one, and the slot stays enabled only while the new value is
			// zero or less. Example: -3 becomes -2 and stays enabled; 0 becomes 1 and is disabled.
			if (settings.isSlotEnabled(owner.getResourceType())) {
				int count = settings.getSlotValue(owner.getResourceType());
				settings.setSlotEnabled(owner.getResourceType(), (count + 1) <= 0);
				settings.setSlotValue(owner.getResourceType(), count + 1);
			}

			if (mode != 0) {
				try {
					Thread.sleep(50L);
				} catch (Exception e) {
				}
				owner.slideListener.onToggle(true);
				settings.release();
				return;
			}

			settings.release();
			// running is set again only by a touch down on the view while unlocking.
			owner.running = false;
			if (owner.openDelay > 0) {
				try {
					long start = System.currentTimeMillis();
					// Waits in 10 ms steps up to openDelay. The first three steps clear running,
					// so any later touch down ends the wait early. Example: with a 500 ms delay, a
					// touch at 100 ms stops the loop at the next check.
					while ((!owner.running || owner.running && tries < 3)
							&& System.currentTimeMillis() - start < owner.openDelay) {
						Thread.sleep(10);
						if (tries < 3) {
							owner.running = false;
							++tries;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			owner.slideListener.onToggle(true);
			owner.endTime = System.currentTimeMillis();
		} catch (Exception e) {
			Logger.logException(e);
			e.printStackTrace();
		}
	}
}
